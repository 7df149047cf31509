/*
 * Static helpers that store and read authority data in the HTTP session under the keys from
 * AuthorityEnviroment: the permission root DynaBean, the logged-in TAuthUser and the set of the
 * user's role ids. Every method calls request.getSession(), which by the servlet API creates a
 * session when none exists. Getters therefore return null, rather than failing, when nothing was
 * stored.
 */
package cn.norrira.jar.authority;

import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * 该类可以作为公共类，禁止非静态方法<br>
 *
 */
public class AuthoritySession {

	/**
	 * Reads the nested property "<authUrl>.value" from the root bean in the session, so authUrl
	 * "x" resolves bean.x and then its value. A missing root bean or URL raises
	 * IllegalArgumentException, which is reported as not permitted.
	 */
	public static boolean value(HttpServletRequest request,String authUrl){
		try {
			HttpSession session=request.getSession();
			return (Boolean)PropertyUtils.getProperty(session.getAttribute(AuthorityEnviroment.AUTH_BEAN_SESSION_KEY), authUrl+".value");
		} catch (IllegalAccessException e) {
			return false;
		} catch (InvocationTargetException e) {
			return false;
		} catch (NoSuchMethodException e) {
			return false;
		} catch (IllegalArgumentException e) {// 没有权限bean，或其中没有该url
			return false;
		}
	}
	
	/**
	 * 将新生成的AuthBean放入session中
	 * @param request
	 * @param newRoot
	 */
	public static void setNewRoot(HttpServletRequest request,DynaBean newRoot){
		HttpSession session=request.getSession();
		session.setAttribute(AuthorityEnviroment.AUTH_BEAN_SESSION_KEY, newRoot);
	}
	
	/**
	 * 将session中新生成的AuthBean取出来
	 * @param request
	 */
	public static DynaBean getNewRoot(HttpServletRequest request){
		HttpSession session=request.getSession();
		return (DynaBean) session.getAttribute(AuthorityEnviroment.AUTH_BEAN_SESSION_KEY);
	}
	
	public static boolean isSuperUser(TAuthUser user){
		// Compares against the id loaded from auth.properties (default "superUser"); user must not
		// be null.
		return AuthorityEnviroment.SUPER_USER_NET_ID.equals(user.getUserNetId());
	}
	
	
	/**
	 * 将登陆用户放入session中
	 * @param request
	 * @param user
	 */
	public static void setAuthUser(HttpServletRequest request,TAuthUser user){
		
		HttpSession session=request.getSession();
		session.setAttribute(AuthorityEnviroment.AUTH_USER_SESSION_KEY, user);
	}
	
	/**
	 *从session中取得登陆用户的信息
	 * @param request
	 * @return
	 */
	public static TAuthUser getAuthUser(HttpServletRequest request){
		HttpSession session=request.getSession();
		return (TAuthUser) session.getAttribute(AuthorityEnviroment.AUTH_USER_SESSION_KEY);
	}
	
	/**
	 * 取得角色ID
	 * @param request
	 * @param userId
	 * @return
	 */
	public static Set<Long> getRoleIdsOfUser(HttpServletRequest request,Long userId){
		HttpSession session=request.getSession();
		// Returns whatever set setRoleIdsOfUser last stored in this session; the lookup uses only
		// the session key.
		return (Set<Long>) session.getAttribute(AuthorityEnviroment.ROLE_OF_USER_SESSION_KEY);
	}
	
	/**
	 * 放入角色ID
	 * @param request
	 * @param roleIds
	 */
	public static void setRoleIdsOfUser(HttpServletRequest request,Set<Long> roleIds){
		HttpSession session=request.getSession();
		session.setAttribute(AuthorityEnviroment.ROLE_OF_USER_SESSION_KEY, roleIds);
	}
}
