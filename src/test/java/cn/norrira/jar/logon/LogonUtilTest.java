/*
 * Drives LogonUtil.template through each failure and the success path with a stub DAO and a mock
 * request. The stub returns the single Account only for a query ending in ='tom', so changing the
 * username simulates an unknown user. Before each call the captcha 1234 is put back into the
 * session through LogonSession, because a successful check consumes it.
 */
package cn.norrira.jar.logon;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cn.norrira.jar.dao.JBaseDao;
import cn.norrira.jar.util.MyException;

/** LogonUtil.template的各个检查：验证码、用户、密码、状态 */
public class LogonUtilTest {

	/**
	 * Fixed account values that the form's password "pw" and state "1" are checked against.
	 */
	public static class Account {
		public String getPassword() { return "pw"; }
		public String getState() { return "1"; }
	}

	@Test
	public void templateChecksEachStep() throws Exception {
		final Account account = new Account();
		// Any query not ending in ='tom' gets an empty list, which is how an unknown user is
		// produced.
		JBaseDao dao = new JBaseDao() {
			public List myList(Object hSession, String hql) throws MyException {
				return hql.endsWith("='tom'") ? Arrays.asList(account) : Collections.emptyList();
			}
		};
		MockHttpServletRequest req = new MockHttpServletRequest();
		new LogonSession(req).setAttribute(LogonSession.VALIDATE, "1234");
		LogonForm f = new LogonForm();
		f.setUsername("tom");
		f.setPassword("pw");
		f.setState("1");
		f.setValidate("9999");
		// The captcha check fails first: 9999 against the stored 1234.
		assertEquals(LogonUtil.ValidateError, LogonUtil.template(req, f, dao, Account.class, "name", "password", "state"));
		f.setValidate("1234");
		new LogonSession(req).setAttribute(LogonSession.VALIDATE, "1234");
		assertSame(account, LogonUtil.template(req, f, dao, Account.class, "name", "password", "state"));
		// 验证码只用一次
		assertEquals(LogonUtil.ValidateError, LogonUtil.template(req, f, dao, Account.class, "name", "password", "state"));
		new LogonSession(req).setAttribute(LogonSession.VALIDATE, "1234");
		f.setState("0");
		// Captcha and password match, but the form's state 0 differs from the account's 1.
		assertEquals(LogonUtil.StatusError, LogonUtil.template(req, f, dao, Account.class, "name", "password", "state"));
		f.setPassword("bad");
		new LogonSession(req).setAttribute(LogonSession.VALIDATE, "1234");
		assertEquals(LogonUtil.PasswordError, LogonUtil.template(req, f, dao, Account.class, "name", "password", "state"));
		f.setUsername("O'Neil");
		new LogonSession(req).setAttribute(LogonSession.VALIDATE, "1234");
		// The query no longer ends with ='tom', so no row comes back; the result message is also
		// put into the request attribute "result".
		assertEquals(LogonUtil.UsernameError, LogonUtil.template(req, f, dao, Account.class, "name", null, null));
		assertEquals("用户名不存在", req.getAttribute("result"));
	}
}
