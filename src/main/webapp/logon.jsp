<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="cn.norrira.jar.logon.*,cn.norrira.jar.dao.IBaseDao,cn.norrira.jar.context.SpringWebApplicationContext,cn.norrira.jar.authority.hibernate.pojo.TAuthUser,cn.norrira.jar.authority.*,cn.norrira.jar.authority.service.*"%><%
	// The host's logon page: method=getValidateNumber draws the captcha, method=logon checks the form, method=logout leaves.
	String method = request.getParameter("method");
	LogonSession ls = new LogonSession(request);
	if ("getValidateNumber".equals(method)) {
		out.clear();
		out = pageContext.pushBody();
		ls.generateValidate(request, response, 4, 60, 20, true);
		return;
	}
	if ("logout".equals(method)) {
		ls.logout(response, request.getContextPath() + "/logon.jsp");
		return;
	}
	if ("logon".equals(method)) {
		LogonForm form = new LogonForm();
		form.setUsername(request.getParameter("username"));
		form.setPassword(request.getParameter("password"));
		form.setValidate(request.getParameter("validate"));
		form.setState(request.getParameter("state"));
		Object user = LogonUtil.template(request, form, (IBaseDao) SpringWebApplicationContext.getBean("baseDao"),
				TAuthUser.class, "userNetId", null, null);
		// an unknown user is added when auth.properties says addifusernotexist=true
		if (LogonUtil.UsernameError.equals(user) && AuthorityEnviroment.addifusernotexist) {
			user = ((UserService) SpringWebApplicationContext.getBean("userService")).saveAUser(form.getUsername());
		}
		if (user instanceof TAuthUser) {
			ls.logon(user);
			AuthoritySession.setAuthUser(request, (TAuthUser) user);
			AuthoritySession.setNewRoot(request, ((AuthenticationManagement) SpringWebApplicationContext
					.getBean("authenticationManagement")).lookupAuthBean((TAuthUser) user));
			response.sendRedirect(request.getContextPath() + "/index.jsp");
			return;
		}
	}
%><html><body>
<p id="result"><%=request.getAttribute("result") == null ? "" : request.getAttribute("result")%></p>
<form method="post" action="logon.jsp?method=logon">
用户名 <input name="username"/> 验证码 <input name="validate"/> <img src="logon.jsp?method=getValidateNumber"/>
<input type="submit" value="登录"/>
</form>
</body></html>
