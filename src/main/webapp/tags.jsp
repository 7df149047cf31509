<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="cn.norrira.jar.util.ext.areacode.Guangdong"%>
<%@ taglib uri="dap" prefix="dap"%><%
	request.setAttribute("areas", Guangdong.toABeanList());
	String q = request.getParameter("q") == null ? "" : request.getParameter("q");
%><html><body>
<div id="select"><dap:select listname="areas" name="area" width="100" value="0755" filter="000;020" first="请选择"/></div>
<div id="showonly"><dap:select listname="areas" name="area2" value="0755" showonly="true"/></div>
<div id="string"><dap:string value="<%=q%>" length="7"/></div>
<div id="url"><dap:urlencode value="<%=q%>"/></div>
</body></html>
