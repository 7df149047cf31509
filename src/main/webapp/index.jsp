<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="cn.norrira.jar.logon.LogonSession"%>
<html><body>
<p id="user">已登录：<%=new LogonSession(request).getLogonObject()%></p>
<p><a href="tags.jsp">标签</a> <a href="logon.jsp?method=logout">退出</a></p>
</body></html>
