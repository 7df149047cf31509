/*
 * Decides whether a user may reach a URL, and builds DynaBean permission objects from the item
 * identifiers of a user's roles. isPermit lets super users and unmapped URLs through, then looks
 * for an item id shared by the URL's mapped items and the items of any role the user holds; any
 * failed lookup denies. lookupAuthBean(user) gathers role ids from roleService and hands them to
 * lookupAuthBean(Set), which unions the roles' identifiers and builds a bean from the authority
 * root. init builds all-granted and none-granted default beans from authorityManagement's root and
 * identifier set, so it reads whatever that service has loaded; clear drops both beans.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.AuthoritySession;
import cn.norrira.jar.authority.helper.AuthBeanHelper;
import cn.norrira.jar.authority.helper.IdenComparison;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUserRole;
import cn.norrira.jar.authority.service.AuthenticationManagement;
import cn.norrira.jar.authority.service.AuthorityManagement;
import cn.norrira.jar.authority.service.RoleManagement;
import cn.norrira.jar.authority.service.RoleService;
import cn.norrira.jar.authority.service.UrlManagement;
import cn.norrira.jar.authority.service.UserRegistingManagement;
import cn.norrira.jar.util.MyException;
import cn.norrira.jar.util.SBU;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;

/**
 * 用于做权限认证的类
 */
public class AuthenticationManagementImpl implements AuthenticationManagement {
	
	private static final Logger log = Logger.getLogger(AuthenticationManagementImpl.class);
	
	private UrlManagement urlManagement;
	
	private RoleManagement roleManagement;
	
	private AuthorityManagement authorityManagement;
	
	private UserRegistingManagement userRegistingManagement;
	
	private RoleService roleService;
	
	/**
	 * Picks the fallback for a user with no role rows in lookupAuthBean: true returns
	 * defaultBeanOfTrue, false returns defaultBeanOfFalse.
	 */
	private boolean defaultBean = false;

	/** 拥有全部权限项的默认权限对象 */
	private DynaBean defaultBeanOfTrue = null;
	/** 不拥有任何权限项的默认权限对象 */
	private DynaBean defaultBeanOfFalse = null;

	/**
	 * 用于判断登录用户 request 是否能访问url
	 * @param request 封装登录用户登录信息的对象
	 * @param user    登录用户对象
	 * @param url     被访问的url
	 * @return    true用户具有白名单或者有url对应的权限 false没有
	 */
	 public boolean isPermit(HttpServletRequest request,TAuthUser user,String url){
		 //判断用户是否为具备超级管理员权限的话,直接返回true
		 if(AuthoritySession.isSuperUser(user)){
			 log.info("超级管理员帐号不受限");
			 return true;
		 }
		 Set<Long> roleIdsOfUser  = null;
		 Set<Long> itemIdsOfUrl   = null;
 		 try {
 			 //判断用户是否为未定义的url的话,返回true
 			 boolean notMapping  = !urlManagement.isMapping(url);
			 if (notMapping) {
				 log.info("URL("+url+")没有被任何权限所关联，视为无限制，可通过");
				 return true;
			 }
 		} catch (RuntimeException e) {
			 //出现异常,无法确认是否做了限制,拒绝访问该页面
			 log.error("检验url是否做了限制出现异常",e);
			 return false;
		}
		try {
			//查询所有能够访问该url的权限项集合 itemIdsOfUrl
			itemIdsOfUrl = urlManagement.queryMappingItem(url);
			//根据用户Id查出N条权限角色 
			roleIdsOfUser = userRegistingManagement.getRoleIdsOfUser(request,user.getId());	 
			// A null or empty role set takes the else branch and denies access; a non-empty set
			// goes on to the item check below.
			if (roleIdsOfUser != null && roleIdsOfUser.size() > 0) {
			} 
			else
			{
				log.error("登陆帐号(netid="+user.getUserNetId()+")角色为空!可能为异常现象");
				return false;
			}
		} catch (Exception e) {
			//如果出现异常，拦截
			log.error("检测账号所对应的角色出现异常",e);
			return false;
		}
		try {
			// Example: the URL maps to items {3,7}, the user holds roles 1 and 2, role 1 has {2}
			// and role 2 has {7,9}; the scan reaches 7 in role 2 and returns true. If no role
			// shares an item, control falls through to false, and roles whose item set is null are
			// skipped.
			for (Long roleId:roleIdsOfUser) {
				//查询权限角色拥有的权限项集合
				Set<Long> itemsIdsOfRole = roleManagement.getItemIdsOfRoleId(roleId);
				if (itemsIdsOfRole != null) {
					for (Long itemId:itemsIdsOfRole) {
						// If queryMappingItem returned null, this call throws a
						// NullPointerException, which the catch below turns into a denial.
						if(itemIdsOfUrl.contains(itemId)){
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("检测账号所持有的角色中是否有该url的权限出现异常",e);
			return false;
		}		
		return false;
	}	


	/**
	 * 为某个用户 生成其对应的权限对象
	 * 
	 * @param user     登录用户对象
	 * @return     权限对象
	 * @throws MyException
	 */
	public DynaBean lookupAuthBean(final TAuthUser user) throws MyException {
		// Super users get defaultBeanOfTrue, which is null until init has run and again after
		// clear.
		if (AuthoritySession.isSuperUser(user)) {
			log.info("超级管理员帐号不受限");
			return defaultBeanOfTrue;
		}
		
		// Only a user with role rows gets a bean built from those roles; otherwise the defaultBean
		// flag picks a prebuilt default.
		List<TAuthUserRole> rolesOfUser = roleService.userRoleList(user.getId());
		if (rolesOfUser != null && rolesOfUser.size() > 0) {
			Set<Long> roleIds = new HashSet<Long>();
			for (TAuthUserRole aRole : rolesOfUser) {
				roleIds.add(aRole.getRoleId());
			}
			
			return lookupAuthBean(roleIds);
		}

		return defaultBean ? defaultBeanOfTrue : defaultBeanOfFalse;
	}
	
	
	/**
	 * 为这几种权限关联的权限项 生成 权限对象
	 * @param roleIds 权限id集合
	 * @return  权限对象
	 * @throws MyException
	 */
	public DynaBean lookupAuthBean(final Set<Long> roleIds) throws MyException{
		DynaBean bean = null;
		// Identifiers from all roles go into one set, so duplicates collapse; an empty roleIds
		// gives an empty set, the same input init uses for defaultBeanOfFalse.
		Set<String> itemIdens = new HashSet<String>();
		for (Long roleId : roleIds) {
			itemIdens.addAll(roleManagement.getItemIdentifierByRoleId(roleId));
		}
		try {
			AuthBeanHelper abh = new AuthBeanHelper(new IdenComparison(
					itemIdens));
			// The tree is walked from the authority root with an empty prefix, with IdenComparison
			// holding the collected identifiers.
			bean = abh.createNode(authorityManagement.getAuthRoot(), "");
		
		} catch (Exception e) {
			throw new MyException("为[" + itemIdens + "]生成权限bean时异常:", e);
		}
		// Together with the catch above, this means the method either returns a non-null bean or
		// throws MyException carrying the identifier set.
		if (bean == null) {
			throw new MyException("为[" + itemIdens + "]生成权限bean为空:", null);
		}
		return bean;
	}
	
	/**
	 * Only the two default beans are dropped; the injected services and the defaultBean flag stay.
	 */
	public void clear() {
		defaultBeanOfTrue = null;
		defaultBeanOfFalse = null;	
	}


	public String display() {
		SBU sb = new SBU();
		sb.appendbr().append("当前Authentication Service的状态：").appendbr();
		sb.append("默认defaultBeanOfTrue  = "
				+ AuthBeanHelper.dynaBeanToString(this.defaultBeanOfTrue))
				.appendbr();
		sb.append("默认defaultBeanOfFalse = "
				+ AuthBeanHelper.dynaBeanToString(this.defaultBeanOfFalse))
				.appendbr();
		log.info(sb.toString());

		return sb.toString();
	}


	/**
	 * Clearing first means a failed rebuild leaves null defaults instead of stale beans from an
	 * earlier run.
	 */
	public void init() {
		log.info("开始初始化授权服务Authentication Service ...");
		// 清除 此类已经持有的状态
		clear();

		// Both beans share one try, so a MyException while building the false bean also leaves the
		// true bean null; exceptions other than MyException are not caught here.
		try {
			{
				// 准备默认的DefaultBeanOfFalse的属性
				IdenComparison idc = new IdenComparison(
						new HashSet<String>());
				AuthBeanHelper abh = new AuthBeanHelper(idc);
				// 从根节点 开始查找
				this.defaultBeanOfFalse = abh.createNode(authorityManagement
						.getAuthRoot(), "");
			}
			{
				// 准备默认的DefaultBeanOfTrue的属性
				IdenComparison idc2 = new IdenComparison(authorityManagement
						.getAllItemIden());
				AuthBeanHelper abh2 = new AuthBeanHelper(idc2);
				// 从根节点 开始查找
				this.defaultBeanOfTrue = abh2.createNode(authorityManagement
						.getAuthRoot(), "");
			}

		} catch (MyException e) {
			log.error(
					"初始化授权服务的时候出现异常：" + e.getAllMsg(), e.getException());
		}
		log.info("初始化授权服务Authentication Service completed");

		// 提醒显示
		display();
	}

	/**
	 * Injection setters; nothing here checks for null, so every collaborator must be set before
	 * init or the lookups are used.
	 */
	public void setAuthorityManagement(AuthorityManagement authorityManagement) {
		this.authorityManagement = authorityManagement;
	}

	public void setRoleManagement(RoleManagement roleManagement) {
		this.roleManagement = roleManagement;
	}

	public void setUrlManagement(UrlManagement urlManagement) {
		this.urlManagement = urlManagement;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public void setDefaultBean(boolean defaultBean) {
		this.defaultBean = defaultBean;
	}

	public void setUserRegistingManagement(
			UserRegistingManagement userRegistingManagement) {
		this.userRegistingManagement = userRegistingManagement;
	}
}
