<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,cn.norrira.jar.reflect.ToString"%>
<html><body>
<%-- What the authority action put in the request: one line an attribute, list elements one a line. --%>
<%
	for (Enumeration e = request.getAttributeNames(); e.hasMoreElements();) {
		String name = (String) e.nextElement();
		if (name.startsWith("javax.") || name.startsWith("org.")) continue;
		Object v = request.getAttribute(name);
		out.println("<div class=\"attr\" id=\"" + name + "\">" + name + "=");
		if (v instanceof Collection) {
			for (Object o : (Collection) v) {
				out.println("<div class=\"row\">" + org.apache.commons.lang.StringEscapeUtils.escapeHtml(ToString.toString(o, false).replace("\n", " ")) + "</div>");
			}
		} else {
			out.println(org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(v)));
		}
		out.println("</div>");
	}
%>
</body></html>
