/*
 * Servlet filter that, on each request, sets the request character encoding, logs the URL unless
 * it matches the configured exclusion list, and records pagination settings from the request. It
 * then passes the request on in every case. The encoding comes from the "encoding" init parameter,
 * defaults to GBK, and stays in a static field that getEncoding reads.
 */
package cn.norrira.jar.filter;

import cn.norrira.jar.context.SpringWebApplicationContext;
import cn.norrira.jar.env.LogonEnv;
import cn.norrira.jar.logon.RequestUtil;
import cn.norrira.jar.pagination.PaginationBiz;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MU;
import cn.norrira.jar.util.MyException;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通用过滤器<br>
 * 主要用于：编码的设置;分页记录的设置;请求日志<br>
 */
public class CommonFilter implements Filter {

    private Log log = LogFactory.getLog(getClass());

    /**
     * Static, so the filter instance initialized last sets the value every getEncoding caller
     * sees.
     */
    private static String encoding = "GBK";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        String temp = filterConfig.getInitParameter("encoding");
        if (StringUtils.isNotBlank(temp)) {
            encoding = temp;
        }
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        // The encoding has to be set before any request parameter is read, so it comes before
        // RequestUtil.getUrl.
        request.setCharacterEncoding(encoding);
        // 在这里就开启log
        try {
            String url = RequestUtil.getUrl(request, new String[] { "do" }, new String[] { "attribute" });
            // When LOG_FILTER is null every URL is logged; otherwise URLs that
            // CU.isStringContainAnyOne matches against it are not.
            if (LogonEnv.LOG_FILTER == null || !CU.isStringContainAnyOne(url, LogonEnv.LOG_FILTER)) {
                log.info(SpringWebApplicationContext.getConnMessage() + "@" + MU.getMemString() + "@" + url);
            }
            PaginationBiz.setPaginationRecord(request);
        } catch (MyException e) {
            // A MyException is only logged, so the chain below still runs.
            log.error("", e.getException());
        }
        chain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy() {
    }

    public static String getEncoding() {
        return encoding;
    }
}
