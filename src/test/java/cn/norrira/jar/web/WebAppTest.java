/*
 * Tests the running web app end to end. It covers startup of the Spring context, the login gate,
 * captcha logon, JSP tags, a Struts action served as a Spring bean and the SI logging advice. The
 * package-level helpers are shared with the other web tests. user() inserts a TAuthUser only when
 * no user with that net id exists. logon() fetches a captcha, reads its code from the server
 * session and posts it, so any test can get a logged-on Browser in one call.
 */
package cn.norrira.jar.web;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;
import cn.norrira.jar.context.SI;
import cn.norrira.jar.context.SpringWebApplicationContext;
import cn.norrira.jar.dao.Db;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.env.LogonEnv;
import cn.norrira.jar.filter.SecurityFilter;
import cn.norrira.jar.filter.SecurityFilterHelper;
import cn.norrira.jar.logon.LogonSession;

/** web应用：启动、登录关卡、登录与验证码、JSP标签、Struts动作交给Spring的bean、SI */
public class WebAppTest {

	@BeforeClass
	public static void user() throws Exception {
		// Ensures the admin user exists before any test in this class logs on.
		user("admin");
	}

	static void user(String netId) throws Exception {
		IBaseDao dao = (IBaseDao) Db.bean("baseDao");
		// The insert runs only when the lookup finds no user, so repeated calls leave a single
		// row.
		if (dao.myList(null, TAuthUser.class, new String[] { "userNetId" }, new Object[] { netId }).isEmpty()) {
			TAuthUser u = new TAuthUser();
			u.setUserNetId(netId);
			dao.mySave(null, u);
		}
	}

	/** 取验证码图片，再用session中的验证码登录 */
	static WebApp.Browser logon(String user) throws Exception {
		user(user);
		WebApp.Browser b = new WebApp.Browser();
		// Fetching the image must come first: it opens the session that sets the cookie and stores
		// the code that session() reads next.
		b.get("/logon.jsp?method=getValidateNumber");
		String code = (String) WebApp.session(b).getAttribute(LogonSession.VALIDATE);
		b.post("/logon.jsp?method=logon", "username=" + user + "&validate=" + code);
		// A successful logon answers with a redirect, not a page.
		assertEquals(302, b.status);
		return b;
	}

	@Test
	public void startsWithSpringContextAndEncoding() throws Exception {
		assertNotNull(SpringWebApplicationContext.getContext());
		assertNotNull(SpringWebApplicationContext.getSessionFactory());
		// The connection message is expected to start with "[conn]m=".
		assertTrue(SpringWebApplicationContext.getConnMessage().startsWith("[conn]m="));
		WebApp.Browser b = logon("admin");
		String page = b.post("/tags.jsp", "q=" + java.net.URLEncoder.encode("中文abc", "UTF-8"));
		// Posted Chinese text must come back as character entities, which shows the request body
		// was decoded as UTF-8.
		assertTrue(page, page.contains("<div id=\"string\">&#20013;&#25991;abc</div>"));
	}

	@Test
	public void loginGate() throws Exception {
		WebApp.Browser b = new WebApp.Browser();
		b.get("/index.jsp");
		assertEquals(302, b.status);
		// Without a logon, pages are redirected to the timeout page.
		assertTrue(b.location.endsWith("/common/timeout.jsp"));
		b.get("/any.do?method=on");
		assertTrue(b.location, b.location.endsWith("/common/timeout.jsp"));
		b.get("/missing.js");
		// A missing script is answered 404 instead of being sent to the timeout page.
		assertEquals(404, b.status);
		b.get("/common/timeout.jsp");
		// The timeout page itself must be reachable without a logon, or the redirect would loop.
		assertEquals(200, b.status);
		b.get("/nothing.jsp?method=logout");
		// A logout request passes the gate and reaches the container, which answers 404 for the
		// missing page.
		assertEquals(404, b.status);

		// 允许的路径头只在路径开头才放行
		String[] head = LogonEnv.ALLOWED_HEAD;
		// The static list is replaced only inside the try block and restored in finally, so other
		// tests see the original value.
		LogonEnv.ALLOWED_HEAD = new String[] { "pub" };
		try {
			MockHttpServletRequest req = new MockHttpServletRequest();
			req.setServletPath("/pub/a.jsp");
			assertTrue(SecurityFilterHelper.especialCondition(req));
			req.setServletPath("/x/pub/a.jsp");
			// The same head inside the path does not count.
			assertFalse(SecurityFilterHelper.especialCondition(req));
		} finally {
			LogonEnv.ALLOWED_HEAD = head;
		}

		WebApp.Browser in = logon("admin");
		assertTrue(in.get("/index.jsp").contains("已登录"));
		assertEquals(200, in.status);
	}

	@Test
	public void simulatedLogonFromInitParams() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		// The filter is expected to build a TAuthUser from these class and setter parameters and
		// store it as the logon object, so a request without a logon still passes.
		config.addInitParameter("clazz", TAuthUser.class.getName());
		config.addInitParameter("usernameSetter", "setUserNetId");
		config.addInitParameter("usernamevalue", "robot");
		config.addInitParameter("passwordSetter", "setUserNetId");
		config.addInitParameter("passwordvalue", "robot");
		SecurityFilter f = new SecurityFilter();
		f.init(config);
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/index.jsp");
		MockFilterChain chain = new MockFilterChain();
		f.doFilter(req, new MockHttpServletResponse(), chain);
		// A request recorded by the chain means the filter passed it on.
		assertNotNull(chain.getRequest());
		assertEquals("robot", ((TAuthUser) new LogonSession(req).getLogonObject()).getUserNetId());
	}

	@Test
	public void logonWithCaptcha() throws Exception {
		WebApp.Browser b = new WebApp.Browser();
		b.get("/logon.jsp?method=getValidateNumber");
		assertEquals("image/jpeg", b.type);
		// The captcha image is a JPEG 60 pixels wide with a 4-character code.
		assertEquals(60, ImageIO.read(new ByteArrayInputStream(b.body)).getWidth());
		String code = (String) WebApp.session(b).getAttribute(LogonSession.VALIDATE);
		assertEquals(4, code.length());
		// A wrong code is rejected.
		assertTrue(b.post("/logon.jsp?method=logon", "username=admin&validate=x" + code).contains("验证码不正确"));
		// 核对过的验证码不能再用
		assertTrue(b.post("/logon.jsp?method=logon", "username=admin&validate=" + code).contains("验证码不正确"));
		b.get("/logon.jsp?method=getValidateNumber");
		code = (String) WebApp.session(b).getAttribute(LogonSession.VALIDATE);
		b.post("/logon.jsp?method=logon", "username=admin&validate=" + code);
		// A good code, taken from a freshly fetched image, redirects to the index page.
		assertTrue(b.location.endsWith("/index.jsp"));
		assertTrue(b.get("/index.jsp").contains("已登录"));
		b.get("/logon.jsp?method=logout");
		// After logout the next page request falls back to the timeout page.
		assertTrue(b.location.endsWith("/logon.jsp"));
		b.get("/index.jsp");
		assertTrue(b.location.endsWith("/common/timeout.jsp"));
	}

	@Test
	public void jspTags() throws Exception {
		WebApp.Browser b = logon("admin");
		String page = b.get("/tags.jsp?q=" + java.net.URLEncoder.encode("一二三四五", "UTF-8"));
		// 文字以HTML字符实体输出：深圳 = &#28145;&#22323;，请选择 = &#35831;&#36873;&#25321;
		assertTrue(page, page.contains("value='0755' selected='true'>&#28145;&#22323;</option>"));
		// filter去掉了000和020
		assertFalse(page.contains("value='020'"));
		assertTrue(page.contains("<option value=''>&#35831;&#36873;&#25321;</option>"));
		assertTrue(page, page.contains("<div id=\"showonly\">&#28145;&#22323;</div>"));
		// 按GBK字节截取
		assertTrue(page, page.contains("<div id=\"string\">&#19968;&#20108;&#19977;.....</div>"));
		// The url tag percent-encodes the text with two bytes per Chinese character, the same byte
		// encoding used for truncation above.
		assertTrue(page, page.contains("<div id=\"url\">%D2%BB%B6%FE%C8%FD%CB%C4%CE%E5</div>"));
		// The string tag escapes markup in the input.
		assertTrue(b.get("/tags.jsp?q=" + java.net.URLEncoder.encode("<b>", "UTF-8")).contains("<div id=\"string\">&lt;b&gt;</div>"));
	}

	@Test
	public void strutsActionIsSpringBeanAndSiLogs() throws Exception {
		WebApp.Browser b = logon("admin");
		// 宿主的listenerInitBiz：启动时GlobalListener调用过一次，这里CommonDpAct再调用一次
		int calls = cn.norrira.jar.web.host.HostListenerInitBiz.calls;
		assertTrue(calls >= 1);
		assertTrue(b.get("/common.do?method=loadInitBiz").contains("加载完成！"));
		// The direct call must add exactly one to the static counter.
		assertEquals(calls + 1, cn.norrira.jar.web.host.HostListenerInitBiz.calls);

		StringWriter w = new StringWriter();
		// An appender on the SI logger captures what the advice writes during the proxied call.
		WriterAppender a = new WriterAppender(new SimpleLayout(), w);
		Logger.getLogger(SI.class).addAppender(a);
		try {
			ProxyFactory pf = new ProxyFactory(new ArrayList<String>());
			pf.addAdvice(new SI());
			// Every call on the proxy list passes through the SI advice.
			List<String> list = (List<String>) pf.getProxy();
			assertTrue(list.add("x"));
		} finally {
			Logger.getLogger(SI.class).removeAppender(a);
		}
		assertTrue(w.toString(), w.toString().contains("add"));
		// The logged line is expected to name the called method and include ";t=".
		assertTrue(w.toString(), w.toString().contains(";t="));
		// 随附的log4j.properties：INFO写到控制台
		assertTrue(Logger.getRootLogger().getAllAppenders().nextElement() instanceof org.apache.log4j.ConsoleAppender);
		assertTrue(Logger.getLogger(cn.norrira.jar.filter.CommonFilter.class).isInfoEnabled());
	}
}
