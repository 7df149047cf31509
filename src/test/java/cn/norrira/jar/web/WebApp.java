/*
 * Starts a single embedded Jetty server for the whole JVM on a free loopback port and gives tests
 * a small HTTP client. The server serves the built web app with the test web folder layered over
 * it. port() starts the server lazily on its first call, and every request and session lookup
 * calls it, so whichever test touches the app first pays for startup. Browser keeps the session
 * cookie plus the status, Location, content type and body of its last response. session() maps
 * that cookie back to the live server-side session so tests can read attributes such as the
 * captcha code.
 */
package cn.norrira.jar.web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.tomcat.util.scan.StandardJarScanner;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/** 测试用：在嵌入的Jetty中(空闲端口)启动target/dap下部署布局的web应用，和一个带cookie的HTTP客户端 */
public class WebApp {

	/**
	 * Created once and never stopped; later calls reuse it.
	 */
	private static Server server;
	private static WebAppContext ctx;
	private static int port;

	/**
	 * Synchronized so that concurrent first calls cannot start two servers.
	 */
	public static synchronized int port() throws Exception {
		if (server == null) {
			server = new Server();
			ServerConnector c = new ServerConnector(server);
			c.setHost("127.0.0.1");
			// Port 0 lets the system pick a free port; the real one is read after start.
			c.setPort(0);
			server.addConnector(c);
			// 测试作为宿主：src/test/webapp叠加在web应用上，override-web.xml加入宿主的bean和Struts动作
			ctx = new WebAppContext();
			ctx.setContextPath("/");
			// Resources are looked up in target/dap first, then in src/test/webapp, so the test
			// pages and host files fill in what the built app does not have.
			ctx.setBaseResource(new ResourceCollection(new String[] { "target/dap", "src/test/webapp" }));
			// The override descriptor is applied after the app's own web.xml, adding the host's
			// beans and actions.
			ctx.setOverrideDescriptor("src/test/webapp/WEB-INF/override-web.xml");
			// Classes come from the test classpath first, so the tests and the web app share
			// static fields such as HostEnv.loaded and LogonEnv.ALLOWED_HEAD.
			ctx.setParentLoaderPriority(true);
			// JSP compilation needs the Jasper initializer, a jar scanner and the starter bean
			// that runs the initializers when the context starts.
			ctx.setAttribute("org.eclipse.jetty.containerInitializers",
					Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			ctx.setAttribute("org.apache.tomcat.JarScanner", new StandardJarScanner());
			ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
			server.setHandler(ctx);
			server.start();
			// Read only after start, because the connector binds its port then.
			port = c.getLocalPort();
		}
		return port;
	}

	/** 服务端的session */
	public static javax.servlet.http.HttpSession session(Browser b) throws Exception {
		// Makes sure the server and context exist before ctx is used.
		port();
		// The cookie is kept as "JSESSIONID=value", so the id is everything after the first '='.
		String id = b.cookie.substring(b.cookie.indexOf('=') + 1);
		// The raw cookie value is converted to the id the session handler stores sessions under
		// before the lookup.
		return ctx.getSessionHandler().getSession(ctx.getSessionHandler().getSessionIdManager().getId(id));
	}

	/** 一个浏览器：保存JSESSIONID，不自动跟随重定向 */
	public static class Browser {
		/**
		 * Holds only the name=value part of the last Set-Cookie, sent back on every later request.
		 */
		private String cookie;
		public int status;
		public String location;
		public String type;
		public byte[] body;

		public String get(String path) throws Exception {
			return request("GET", path, null, null);
		}

		public String post(String path, String form) throws Exception {
			return request("POST", path, form.getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
		}

		/** multipart/form-data：parts为成对的 文件名(表单项名为f)、内容 */
		public String upload(String path, String... parts) throws Exception {
			// nanoTime makes the boundary unlikely to appear inside the content.
			String boundary = "----dap" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Parts come in pairs of file name and content; an odd count fails on parts[i + 1].
			for (int i = 0; i < parts.length; i += 2) {
				// Every file uses the field name "f", which HostAction reads.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"f\"; filename=\"" + parts[i]
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				body.write(parts[i + 1].getBytes("UTF-8"));
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary carries a trailing "--" to end the multipart body.
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			return request("POST", path, body.toByteArray(), "multipart/form-data; boundary=" + boundary);
		}

		public String request(String method, String path, byte[] content, String contentType) throws Exception {
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
			// Redirects are not followed, so tests can assert a 302 status and its Location.
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod(method);
			if (cookie != null)
				con.setRequestProperty("Cookie", cookie);
			if (content != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", contentType);
				OutputStream os = con.getOutputStream();
				os.write(content);
				os.close();
			}
			// Reading the response code sends the request; status, Location and type are kept for
			// the caller to check.
			status = con.getResponseCode();
			location = con.getHeaderField("Location");
			type = con.getContentType();
			String set = con.getHeaderField("Set-Cookie");
			if (set != null)
				cookie = set.split(";")[0];
			// Error statuses carry their body on the error stream, which can be null, so the loop
			// below starts at -1 in that case.
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n = in == null ? -1 : in.read(buf); n >= 0; n = in.read(buf))
				bos.write(buf, 0, n);
			body = bos.toByteArray();
			return new String(body, "UTF-8");
		}
	}
}
