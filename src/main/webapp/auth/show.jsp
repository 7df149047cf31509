<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,org.apache.commons.beanutils.BeanUtils"%>
<html><body>
<%-- What the authority action put in the request: one line an attribute, list elements one a line. --%>
<%!
	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
%><%
	for (Enumeration e = request.getAttributeNames(); e.hasMoreElements();) {
		String name = (String) e.nextElement();
		if (name.startsWith("javax.") || name.startsWith("org.")) continue;
		Object v = request.getAttribute(name);
		out.println("<div class=\"attr\" id=\"" + name + "\">" + name + "=");
		if (v instanceof Collection) {
			for (Object o : (Collection) v) {
				out.println("<div class=\"row\">" + esc(o == null || o.getClass().getName().startsWith("java.") ? String.valueOf(o) : String.valueOf(new TreeMap(BeanUtils.describe(o)))) + "</div>");
			}
		} else {
			out.println(esc(String.valueOf(v)));
		}
		out.println("</div>");
	}
%>
</body></html>
