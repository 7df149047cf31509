/*
 * A servlet filter that lets requests marked special by SecurityFilterHelper through unchecked.
 * Every other request needs a logged-in TAuthUser in the session and permission from
 * AuthenticationManagement for the request URL. Anonymous or denied requests are redirected to
 * /auth/AuthFail.jsp. init must run before doFilter, because it fetches the management bean from
 * the Spring context.
 */
package cn.norrira.jar.authority;

import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;
import cn.norrira.jar.authority.service.AuthenticationManagement;
import cn.norrira.jar.context.SpringWebApplicationContext;
import cn.norrira.jar.filter.SecurityFilterHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 安全过滤类，需要得到权限的过滤类必须在本过滤类后面<br>
 *
 */
public class AuthorityFilter implements Filter{
 	
	private Log log=LogFactory.getLog(getClass());
	
	private AuthenticationManagement authenticationManagement;
		
	public void destroy() {
		this.authenticationManagement =null;
	}

	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request=(HttpServletRequest)servletRequest;
		HttpServletResponse response=(HttpServletResponse)servletResponse;
				
		// Special requests skip both the login check and the permission check.
		if(SecurityFilterHelper.especialCondition(request)){
			chain.doFilter(request, response);
		}else{
			TAuthUser user=AuthoritySession.getAuthUser(request);
			
			if(user!=null){
				String url=request.getServletPath();
				// With a method parameter, the URL becomes the dispatch form: servlet path
				// "/user.do" and method=list give "/user.do?method=list". Without it, the raw
				// servlet path is checked.
				String method=request.getParameter("method");
				if(method!=null ){
					// indexOf > 0 means a ".do" at position 0 is not stripped.
					if(url.indexOf(".do")>0){
						url=url.substring(0, url.indexOf(".do"));	
					}
					
					url=String.format(AuthorityEnviroment.URL_DISPATCH_ACTION,url, method);
				}
				
				if(authenticationManagement.isPermit(request,user, url)){
					chain.doFilter(request, response);
				}else{
					// Denied access is logged with the user's net id and the URL that was checked.
					this.log.info(user.getUserNetId()+"越权访问"+url);
					request.setAttribute(AuthorityEnviroment.DATA_NAME, "你没有该项操作的权限，请勿越权使用");
					response.sendRedirect(request.getContextPath()+"/auth/AuthFail.jsp");
				}
			}else{
				request.setAttribute(AuthorityEnviroment.DATA_NAME, "你还没有登陆，或者登陆已经超时，请重新登陆");
				
				response.sendRedirect(request.getContextPath()+"/auth/AuthFail.jsp");
			}
		}
		
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		// The Spring application context must already be available when the filter is initialized;
		// destroy clears this reference.
		this.authenticationManagement=(AuthenticationManagement) SpringWebApplicationContext.getBean("authenticationManagement");
		
	}
}
