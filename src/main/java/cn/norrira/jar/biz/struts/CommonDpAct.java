/*
 * Struts dispatch actions shared across the application: sending the user back to where they came
 * from, reloading an environment class by name, and running the configured startup biz bean.
 * DispatchAction picks the method from a request parameter. goback tries a chain of targets in
 * order: an explicit return URI, then the stored pagination forward, then the last pagination
 * forward, and finally a script that steps the browser two pages back.
 */
package cn.norrira.jar.biz.struts;

import cn.norrira.jar.biz.IEnv;
import cn.norrira.jar.biz.ListenerInitBiz;
import cn.norrira.jar.context.SpringWebApplicationContext;
import cn.norrira.jar.env.Env;
import cn.norrira.jar.pagination.PaginationBiz;
import cn.norrira.jar.pagination.PaginationEnv;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * 公共部分dispatch 的action
 * 
 */
public class CommonDpAct extends DispatchAction {

	private Log log = LogFactory.getLog(this.getClass());

	/**
	 * 返回结果页面了
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward goback(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		Object tmp = request.getParameter(PaginationEnv.SPECIAL_URI);
		if (tmp != null && !"".equals(tmp)) {
			try {
				// The return target arrives with '^^' in place of '&' so its own query string
				// survives inside this request's parameter, e.g. list.do?a=1^^page=2 becomes
				// list.do?a=1&page=2; leading slashes or backslashes are then stripped before the
				// context path is prefixed.
				String tmp1 = CU.replace(tmp.toString(), "^^", "&");
				// 重定向而不是转发，返回的页面仍要经过登录和权限的过滤；只去本应用内的路径
				response.sendRedirect(request.getContextPath() + "/" + tmp1.replaceFirst("^[/\\\\]+", ""));
				// Returning null tells Struts the response is already handled, so no forward is
				// processed.
				return null;
			} catch (IOException e) {
				// If the redirect fails, only a log entry is written and control moves on to the
				// pagination fallbacks.
				log.error("", e);
			}
		}
		// 如果返回中包含返回到分页列表页面信息，则重定向到列表页面上
		try {
			// A MyException here means no stored pagination forward is available, which moves
			// control to the last-forward fallback.
			ActionForward af = PaginationBiz.getPaginationActionForward(request);
			PaginationBiz.setPaginationRecordInValidate(request);// 返回且取到值后，则设置让其重新加载下
			return af;
		} catch (MyException e) {
			try {
				// If this also fails, the empty catch lets control fall through to the
				// browser-history script below.
				return PaginationBiz.getPaginationActionForwardOfLast(request);
			} catch (MyException e1) {
			}
		}
		// This is the last resort: a script that moves the browser back two history entries,
		// written straight to the output stream.
		StringBuffer string = new StringBuffer("<script>").append("history.go(-2);").append("</script>");
		try {
			response.getOutputStream().print(string.toString());
		} catch (IOException e1) {
			log.error(e1);
		}
		return null;
	}

	/**
	 * 重新load环境信息
	 */
	public ActionForward loadEnv(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		// envclass must be a fully qualified class name visible to this class's loader.
		String envclass = request.getParameter("envclass");
		IEnv env;
		try {
			// 只加载实现了IEnv的类，其他类不初始化也不实例化
			Class<?> c = Class.forName(envclass, false, CommonDpAct.class.getClassLoader());
			if (!IEnv.class.isAssignableFrom(c)) {
				log.error(envclass + "不是IEnv，不加载");
				return null;
			}
			// Needs an accessible no-arg constructor; failures here and a missing class are only
			// logged, and the method returns null in every case.
			env = (IEnv) c.newInstance();
			env.load();
		} catch (InstantiationException e) {
			log.error("", e);
		} catch (IllegalAccessException e) {
			log.error("", e);
		} catch (ClassNotFoundException e) {
			log.error("", e);
		}
		return null;
	}

	/**
	 * 处理做初始化的biz 配置了调用其exe方法
	 */
	public ActionForward loadInitBiz(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		// getBean returns null when no bean named listenerInitBiz is defined, which selects the
		// error branch.
		Object obj = SpringWebApplicationContext.getBean("listenerInitBiz");
		if (obj != null) {
			log.info("配置了做初始化的biz，调用进行初始化");
			ListenerInitBiz biz = (ListenerInitBiz) obj;
			// The success message is set only when exe returns non-null, but the success forward
			// is used either way.
			if (biz.exe(this.getServlet().getServletContext()) != null) {
				request.setAttribute(Env.RESULT, "加载完成！");
			}
			return mapping.findForward("success");
		} else {
			request.setAttribute(Env.RESULT, "没有配置做初始化的biz，不做初始化");
			log.info("没有配置做初始化的biz，不做初始化");
			return mapping.findForward("error");
		}
	}
}
