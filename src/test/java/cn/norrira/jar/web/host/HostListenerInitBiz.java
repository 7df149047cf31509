/*
 * Counts exe calls statically, stores the count as the servlet context attribute hostInit and
 * returns it; destory does nothing.
 */
package cn.norrira.jar.web.host;

import javax.servlet.ServletContext;

import cn.norrira.jar.biz.ListenerInitBiz;

/** 测试的宿主：记录被调用的次数 */
public class HostListenerInitBiz extends ListenerInitBiz {
	public static int calls;

	public Object exe(ServletContext sc) {
		calls++;
		sc.setAttribute("hostInit", calls);
		return calls;
	}

	public Object destory(ServletContext sc) {
		return null;
	}
}
