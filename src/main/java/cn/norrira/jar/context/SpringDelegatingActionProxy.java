/*
 * Struts proxy that looks up the Spring-managed action for a mapping and runs it.
 */
package cn.norrira.jar.context;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.web.struts.DelegatingActionProxy;

public class SpringDelegatingActionProxy extends DelegatingActionProxy {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Action delegateAction = getDelegateAction(mapping);
		// The delegate is given this proxy's ActionServlet before execute, so code in it that
		// calls getServlet, as the dispatch actions here do, finds a servlet.
		delegateAction.setServlet(servlet);
		return delegateAction.execute(mapping, form, request, response);
	}
}
