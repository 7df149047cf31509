<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><body><p id="fail">没有该项操作的权限，或者还没有登录。</p></body></html>
