<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><body><p id="result"><%=request.getAttribute("result") == null ? "" : request.getAttribute("result")%></p></body></html>
