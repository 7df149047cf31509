/*
 * Login gate for web requests. A request may first get a simulated login, when the clazz,
 * usernameSetter and passwordSetter init parameters are all non-blank and the session has no
 * logon. Requests from an address on the DENY_IP list are then only logged and go no further; the
 * rest go through checkSessionValid. There, a logged-on session or a request that
 * SecurityFilterHelper.especialCondition accepts continues down the chain. Any other request is
 * redirected to /common/timeout.jsp under the context path.
 */
package cn.norrira.jar.filter;

import cn.norrira.jar.env.LogonEnv;
import cn.norrira.jar.logon.LogonSession;
import cn.norrira.jar.logon.LogonUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 安全过滤器<br>
 * 
 * <ul>
 * <li>1.进行登录的验证</li>
 * <li>2.对于验证通过的url放行</li>
 * <li>3.对于验证不通过的url重定向到指定页面</li>
 * </ul>
 */
public class SecurityFilter implements Filter {

    private static final Log LOG = LogFactory.getLog(SecurityFilter.class);

    /** 模拟登录相关 */
    private String clazz;
    
    /** 模拟登录相关 */
    private String usernameSetter;
    
    /** 模拟登录相关 */
    private String usernamevalue;
    
    /** 模拟登录相关 */
    private String passwordSetter;
    
    /** 模拟登录相关 */
    private String passwordvalue;
    
    /**
     * Parameters are read once, and missing ones stay null; usernamevalue and passwordvalue may
     * stay null and simulation still runs, since only the other three are checked.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        // 模拟登录信息
        clazz = filterConfig.getInitParameter("clazz");
        usernameSetter = filterConfig.getInitParameter("usernameSetter");
        passwordSetter = filterConfig.getInitParameter("passwordSetter");
        usernamevalue = filterConfig.getInitParameter("usernamevalue");
        passwordvalue = filterConfig.getInitParameter("passwordvalue");
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
            FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        LogonSession logon = new LogonSession(request);

        // 模拟登陆的配置初始化
        if (StringUtils.isNotBlank(clazz) && StringUtils.isNotBlank(usernameSetter)
                && StringUtils.isNotBlank(passwordSetter)) {
            // Simulation is tried only for requests that are not logged on, so an existing login
            // is kept.
            if (!logon.isLogon()) {
                LogonUtil.simulate(request, clazz, usernameSetter, usernamevalue, passwordSetter,
                        passwordvalue);
            }
        }
        // For a denied address the filter returns without calling the chain or redirecting.
        if (SecurityFilterHelper.isListed(LogonEnv.DENY_IP, request.getRemoteAddr())) {
            LOG.info("禁止的IP进入访问，不做处理");
        }
        else {
            checkSessionValid(request, response, chain);
        }
    }

    /**
     * 验证session,没权限则重定向<br>
     * 1.已登录的用户直接放行 2.用户没有登录,判断是否是不需要安全验证的页面
     */
    private void checkSessionValid(HttpServletRequest request, HttpServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        LogonSession logon = new LogonSession(request);
        if (logon != null && logon.isLogon()) {
        	chain.doFilter(request, response);
        }
        else {//针对系统中不需要用户登录安全验证的页面,不需要登录验证的页面URL在配置中配置
            if (SecurityFilterHelper.especialCondition(request)) {
                chain.doFilter(request, response);
            }
            else {
                LOG.info(request.getRequestURI() + "，无权限访问");
                // The target is built from the context path, so it holds wherever the application
                // is deployed.
                response.sendRedirect(request.getContextPath() + "/common/timeout.jsp"); // 重定向到指定页面
            }
        }
    }

    public void destroy() {
    }
}
