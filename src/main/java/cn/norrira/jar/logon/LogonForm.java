/*
 * Struts ActionForm that carries four submitted login fields as plain strings: username, password,
 * validate and state. Struts fills them through the setters, and the action reads them back
 * through the getters. The form adds no validation or reset logic of its own.
 */
package cn.norrira.jar.logon;

import org.apache.struts.action.ActionForm;

/**
 * 登录的表单：用户名、密码、验证码、状态
 */
public class LogonForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String validate;
	private String state;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
