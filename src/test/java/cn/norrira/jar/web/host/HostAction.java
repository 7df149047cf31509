/*
 * Host-side Struts dispatch action used by the web tests. Each method is chosen by the method
 * request parameter. It calls one FileLoad upload or download entry point, or the pagination
 * service, and writes the result as UTF-8 plain text. print returns null, so Struts forwards
 * nowhere and the written text is the whole response. pgBiz must be set through setPgBiz before
 * list is called.
 */
package cn.norrira.jar.web.host;

import java.io.ByteArrayOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.upload.FormFile;

import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.file.FileLoad;
import cn.norrira.jar.pagination.IPaginationBiz;
import cn.norrira.jar.pagination.PaginationBiz;

/** 测试的宿主的上传、下载和分页列表，调用FileLoad与PaginationBiz；dir参数为保存的目录 */
public class HostAction extends DispatchAction {
	private PaginationBiz pgBiz;

	public void setPgBiz(PaginationBiz pgBiz) {
		this.pgBiz = pgBiz;
	}

	private ActionForward print(HttpServletResponse rep, Object text) throws Exception {
		rep.setContentType("text/plain;charset=UTF-8");
		rep.getWriter().print(text);
		return null;
	}

	private FormFile file(ActionForm form) {
		// Reads the uploaded file under the field name "f", which the test client uses for every
		// part.
		return (FormFile) form.getMultipartRequestHandler().getFileElements().get("f");
	}

	public ActionForward smart(ActionMapping m, ActionForm form, HttpServletRequest req, HttpServletResponse rep) throws Exception {
		// Only the txt and jpg types are allowed; the trailing slash makes dir a folder prefix for
		// the saved names.
		return print(rep, new FileLoad().upload(req, rep, getServlet().getServletConfig(), "txt,jpg", req.getParameter("dir") + "/"));
	}

	public ActionForward path(ActionMapping m, ActionForm form, HttpServletRequest req, HttpServletResponse rep) throws Exception {
		return print(rep, new FileLoad().uploadToPath(form, req.getParameter("dir"), false));
	}

	public ActionForward os(ActionMapping m, ActionForm form, HttpServletRequest req, HttpServletResponse rep) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The upload is written into memory and echoed back as text.
		new FileLoad().uploadToOs(file(form), bos);
		return print(rep, bos.toString("UTF-8"));
	}

	public ActionForward file(ActionMapping m, ActionForm form, HttpServletRequest req, HttpServletResponse rep) throws Exception {
		// The file is always saved as fixed.txt in dir, whatever name was uploaded.
		new FileLoad().uploadToFile(file(form), req.getParameter("dir") + "/fixed.txt");
		return print(rep, "ok");
	}

	public ActionForward plain(ActionMapping m, ActionForm form, HttpServletRequest req, HttpServletResponse rep) throws Exception {
		// The file path comes straight from the request, so any refusal of a path is up to
		// FileLoad.
		new FileLoad().download(rep, req.getParameter("file"));
		return null;
	}

	/** 角色的分页列表：分页的链接，再一行一个本页的角色名；action=next等翻页 */
	public ActionForward list(ActionMapping m, ActionForm form, HttpServletRequest req, HttpServletResponse rep) throws Exception {
		// pagination must run first; the link and data getters below return the results of this
		// call.
		pgBiz.pagination(m, form, req, TAuthRole.class, null, IPaginationBiz.AutoMode.AUTO_ZWF, null);
		StringBuilder text = new StringBuilder(pgBiz.getLinkResult());
		for (Object role : pgBiz.getDataResult())
			text.append('\n').append(((TAuthRole) role).getRoleName());
		return print(rep, text);
	}
}
