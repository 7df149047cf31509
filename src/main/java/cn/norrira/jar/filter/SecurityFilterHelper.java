/*
 * Static checks that decide which requests SecurityFilter lets through without a logon, driven by
 * comma-separated lists in LogonEnv: client IP, last URI segment, the "method" parameter, file
 * suffix and allowed path heads.
 */
package cn.norrira.jar.filter;

import cn.norrira.jar.env.LogonEnv;
import cn.norrira.jar.file.FU;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * 安全过滤帮助类<br>
 */
public class SecurityFilterHelper {

    /**
     * 无参私有构造方法，屏蔽外部实例化
     */
    private SecurityFilterHelper() {
    }

    /**
     * 挑选出符合验证过滤的url<br>
     * 1.IP在一定范围 2.允许的url 3.文件 4.允许的路径头
     */
    public static boolean especialCondition(HttpServletRequest request) {
        String ip = request.getRemoteAddr();
        String pathInfo = request.getPathInfo();
        // String.valueOf turns a null context or servlet path into "null"; for context /app,
        // servlet path /page.do and no path info, uri is /app/page.do.
        String uri = String.valueOf(request.getContextPath()) + String.valueOf(request.getServletPath())
                + (pathInfo == null ? "" : pathInfo);
        String method = request.getParameter("method");
        // The suffix is given a leading dot, so ALLOWED_FILE entries must include it, for example
        // .css.
        boolean isAllowFile = isListed(LogonEnv.ALLOWED_FILE, "." + FU.getSuffix(uri));
        /**
         * 不验证strtus的*.do，本系统是参数do=123456的形式
         */
        boolean isOpenUrl = false;
        // The last segment, for example page.do from /app/page.do, is checked against ALLOWED_URL,
        // and the method parameter against ALLOWED_METHOD.
        int lastSlash = uri.lastIndexOf("/");
        if (lastSlash >= 0) {
            String str = uri.substring(lastSlash + 1);
            isOpenUrl = isListed(LogonEnv.ALLOWED_URL, str) || isListed(LogonEnv.ALLOWED_METHOD, method);
        }
        
        boolean isAllowIp = isListed(LogonEnv.ALLOWED_IP, ip);
        // A URI under /context/head/ passes at once: with head static, /app/static/x.js is allowed
        // whatever the other checks say.
        for (int i = 0; LogonEnv.ALLOWED_HEAD != null && i < LogonEnv.ALLOWED_HEAD.length; i++) {
            String s = LogonEnv.ALLOWED_HEAD[i];

            if (uri.startsWith(String.valueOf(request.getContextPath()) + "/" + s + "/")) {
                return true;
            }
        }
        // Any one of an allowed IP, URL or method, or file suffix is enough.
        if (!isAllowIp && !isOpenUrl && !isAllowFile) {
            return false;
        }
        return true;
    }


    /**
     * value是否为以逗号分隔的list中的一项(各项两端的空白不计)
     */
    public static boolean isListed(String list, String value) {
        // A null list or a blank value never matches, so a missing method parameter cannot pass;
        // for list " a, b " the value "b" matches after trimming.
        if (list == null || StringUtils.isBlank(value)) {
            return false;
        }
        for (String s : list.split(",")) {
            if (s.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
