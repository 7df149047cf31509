/*
 * Servlet context listener that gives Spring's web application context to
 * SpringWebApplicationContext at startup. It then runs an optional bean named listenerInitBiz,
 * calling exe on startup and destory on shutdown, each with the ServletContext. If the lookup
 * returns null, either phase only logs.
 */
package cn.norrira.jar.filter;

import cn.norrira.jar.biz.ListenerInitBiz;
import cn.norrira.jar.context.SpringWebApplicationContext;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 应用启动和关闭时调用配置的listenerInitBiz进行初始化和销毁
 */
public class GlobalListener implements ServletContextListener {
    
    private static final Log logger = LogFactory.getLog(GlobalListener.class);
    
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        // Shutdown looks up the same bean name as startup; the cast fails with ClassCastException
        // if that bean is not a ListenerInitBiz.
        Object obj = SpringWebApplicationContext.getBean("listenerInitBiz");
        if (obj != null) {
            logger.info("配置了做初始化的biz，调用进行destroy");
            ListenerInitBiz biz = (ListenerInitBiz) obj;
            biz.destory(servletContextEvent.getServletContext());
        }else{
            logger.info("没有配置做初始化的biz，不做destroy");
        }
    }

    public void contextInitialized(ServletContextEvent servletContextEvent) {
        ServletContext context = servletContextEvent.getServletContext();

        if (context == null) {
            logger.error("初始化失败");
        }
        // Spring returns null here if its root web application context has not been started before
        // this listener runs.
        WebApplicationContext webApplicationContext = WebApplicationContextUtils
                .getWebApplicationContext(context);
        // The context is stored before the listenerInitBiz lookup below, which goes through the
        // same SpringWebApplicationContext class.
        SpringWebApplicationContext.setContext(webApplicationContext);
        Object obj = SpringWebApplicationContext.getBean("listenerInitBiz");
        if (obj != null) {
            logger.info("配置了做初始化的biz，调用进行初始化");
            ListenerInitBiz biz = (ListenerInitBiz) obj;
            biz.exe(context);
        }else{
            logger.info("没有配置做初始化的biz，不做初始化");
        }
    }
}
