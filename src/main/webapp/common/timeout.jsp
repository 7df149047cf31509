<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><body>
<p id="timeout">没有登录或者登录已超时，请<a href="<%=request.getContextPath()%>/logon.jsp">重新登录</a>。</p>
</body></html>
