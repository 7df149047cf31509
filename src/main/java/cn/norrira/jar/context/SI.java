/*
 * AOP Alliance interceptor that logs one line before and one line after each intercepted call.
 * Both lines start with the same text built from the invocation's class, its string form and its
 * hash code. The before line adds connection pool figures, and the after line adds elapsed
 * milliseconds, the pool figures again and memory text from MU.
 */
package cn.norrira.jar.context;

import cn.norrira.jar.util.MU;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * spring 拦截器
 * 
 */
public class SI implements MethodInterceptor {
	private Log log = LogFactory.getLog(this.getClass());

	public Object invoke(MethodInvocation invocation) throws Throwable {
		// 执行前
		StringBuffer exe = new StringBuffer(invocation.getClass().getCanonicalName()).append(invocation.toString()).append(
				",h=").append(invocation.hashCode());
		String tmp = exe.toString();
		StringBuffer bg = new StringBuffer(tmp).append(";").append(SpringWebApplicationContext.getConnMessage());
		log.info(bg);
		long start = System.currentTimeMillis();
		// 执行
		Object obj = invocation.proceed();
		long end = System.currentTimeMillis();
		// 执行后
		StringBuffer nd = new StringBuffer(tmp).append(";t=").append(end - start).append(";").append(
				SpringWebApplicationContext.getConnMessage()).append(";").append(MU.getMemString());
		log.info(nd);
		return obj;
	}
}
