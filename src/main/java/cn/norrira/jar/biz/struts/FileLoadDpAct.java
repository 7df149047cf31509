/*
 * Struts dispatch actions for file download and deletion, delegating permission checks and
 * deletion to an injected AbstractFileLoadBiz. Both doCheck and download run the biz check before
 * send streams the file through FileLoad. doDelete reports its outcome with a browser alert
 * followed by a step back in history. The form passed in must be a CommonForm.
 */
package cn.norrira.jar.biz.struts;

import cn.norrira.jar.biz.AbstractFileLoadBiz;
import cn.norrira.jar.env.Env;
import cn.norrira.jar.file.FU;
import cn.norrira.jar.file.FileLoad;
import cn.norrira.jar.file.IFileLoad;
import cn.norrira.jar.util.MyException;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * 公共部分dispatch 文件上传下载有关的action
 * 
 */
public class FileLoadDpAct extends DispatchAction {

	private Log log = LogFactory.getLog(this.getClass());

	/**
	 * Injected through setFileLoadBiz; while it is null, every download is refused as
	 * unauthorised.
	 */
	private AbstractFileLoadBiz fileLoadBiz;

	public ActionForward doCheck(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		CommonForm cf = (CommonForm) form;
		// Only a true result from check lets send run; otherwise the attempt is logged with the
		// caller's address and the error forward is used.
		if (fileLoadBiz != null && fileLoadBiz.check(form, request)) {
			return send(form, request, response);
		} else {
			log.info(request.getRemoteAddr() + "越权下载文件：" + cf.getRoot3path3name());
			request.setAttribute(Env.DATA_NAME, "请勿越权下载");
			return mapping.findForward("error");
		}
	}

	public ActionForward download(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		return doCheck(mapping, form, request, response);// 直接调用download也要经过检查
	}

	private ActionForward send(ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		CommonForm cf = (CommonForm) form;
		IFileLoad fl = new FileLoad();
		try {
			// Path priority: a non-blank webrootfile is resolved through FU, else a non-blank
			// root3path3name is used as is, else root3path and name are joined with '//'; e.g.
			// root3path 'up' and name 'a.txt' give 'up//a.txt'.
			String file = StringUtils.isNotBlank(cf.getWebrootfile()) ? FU.getWebrootRoot3path3name(cf.getWebrootfile())
					: StringUtils.isNotBlank(cf.getRoot3path3name()) ? cf.getRoot3path3name() : cf.getRoot3path() + "//" + cf.getName();
			fl.download(request, response, this.servlet.getServletConfig(), file);
		} catch (MyException e) {
			log.error("下载文件操作出现错误" + e.getAllMsg());
		}
		// Returns null because download writes the response itself; a MyException is only logged.
		return null;
	}

	public ActionForward doDelete(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		// A blank result from delete is treated as success; any other text is shown to the user as
		// the alert message.
		String result = fileLoadBiz.delete(form, req);
		if (StringUtils.isBlank(result)) {
			result = "成功删除了文件";
		}
		try {
			rep.setCharacterEncoding("UTF-8");
			PrintWriter writer = rep.getWriter();
			writer.println("<script lanuage=\"javascript\">");
			writer.println("alert('" + result + "！');");
			writer.println("history.back();");
			writer.println("</script>");
		} catch (Exception e) {
			log.error(e);
		}
		return null;
	}

	public void setFileLoadBiz(AbstractFileLoadBiz fileLoadBiz) {
		this.fileLoadBiz = fileLoadBiz;
	}
}
