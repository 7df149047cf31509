/*
 * Tests file transfer and the common action over HTTP on the embedded web app. Uploads go through
 * HostAction, which calls FileLoad directly, while downloads, checks and deletes go through the
 * fileLoad action. Both download routes must refuse files outside the allowed places. The common
 * action is covered for goback, for returning to the host's paginated role list and for loading an
 * environment class by name. Each test first logs on as admin so the login gate lets its requests
 * through, and files are written to a JUnit temporary folder.
 */
package cn.norrira.jar.web;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.dao.Db;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.web.host.HostEnv;

/** 通过HTTP上传下载文件(宿主的动作调用FileLoad；FileLoadDpAct)，以及CommonDpAct */
public class FileWebTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void uploads() throws Exception {
		WebApp.Browser b = WebAppTest.logon("admin");
		String dir = tmp.getRoot().getPath();
		// smart allows only txt and jpg. It answers with the saved paths joined by CU.SPLIT_CHAR,
		// which are split back apart here.
		String[] saved = CU.splitString(b.upload("/hostSmart.do?method=smart&dir=" + enc(dir), "a.txt", "甲", "b.jpg", "乙"), CU.SPLIT_CHAR, false);
		assertEquals(2, saved.length);
		// Saved names keep the uploaded extension, but the rest of each name is not asserted.
		assertTrue(saved[0], saved[0].endsWith(".txt"));
		assertTrue(saved[1].endsWith(".jpg"));
		assertEquals("甲", new FileProcessor().read(saved[0], "UTF-8"));
		// 不允许的类型
		b.upload("/hostSmart.do?method=smart&dir=" + enc(dir), "c.exe", "x");
		// The exe type is not in the allowed list, so the request is expected to fail with status
		// 500.
		assertEquals(500, b.status);

		String paths = b.upload("/host.do?method=path&dir=" + enc(dir + "/p"), "d.txt", "丁");
		// uploadToPath returns a list whose text form wraps the single saved path in brackets,
		// under the requested subfolder p.
		assertEquals("[" + dir + "/p/d.txt]", paths);
		// The os method writes the upload into memory and echoes it back, so the reply equals the
		// content sent.
		assertEquals("戊", b.upload("/host.do?method=os", "e.txt", "戊"));
		b.upload("/host.do?method=file&dir=" + enc(dir), "f.txt", "己");
		// The file method saves under the fixed name fixed.txt whatever name was uploaded.
		assertEquals("己", new FileProcessor().read(dir + "/fixed.txt", "UTF-8"));
	}

	@Test
	public void downloadsChecksAndDeletes() throws Exception {
		WebApp.Browser b = WebAppTest.logon("admin");
		File f = tmp.newFile("down.txt");
		new FileProcessor().write(f.getPath(), "content", null, false);
		// A file can be named by a full path, by a directory plus name, or relative to the web
		// root; the first two are checked here.
		assertEquals("content", b.get("/fileLoad.do?method=download&root3path3name=" + enc(f.getPath())));
		// Downloads are sent with a download content type rather than as a page.
		assertTrue(b.type.startsWith("application/x-msdownload"));
		assertEquals("content", b.get("/fileLoad.do?method=download&root3path=" + enc(tmp.getRoot().getPath()) + "&name=down.txt"));
		// web根目录下的文件
		File w = new File("target/dap/down.txt");
		// target/dap is the web root of the embedded app, so a file written there is reachable as
		// "/down.txt".
		new FileProcessor().write(w.getPath(), "web", null, false);
		assertEquals("web", b.get("/fileLoad.do?method=download&webrootfile=" + enc("/down.txt")));
		w.delete();
		// 直接调用download也要经过宿主的检查
		assertTrue(b.get("/fileLoad.do?method=download&webrootfile=" + enc("/common/timeout.jsp")).contains("请勿越权下载"));
		// A full path outside the permitted places is refused with the same message.
		assertTrue(b.get("/fileLoad.do?method=download&root3path3name=" + enc("/etc/passwd")).contains("请勿越权下载"));
		// Calling FileLoad.download from the host action with a file in the temporary folder is
		// allowed.
		assertEquals("content", b.get("/host.do?method=plain&file=" + enc(f.getPath())));

		assertEquals("content", b.get("/fileLoad.do?method=doCheck&root3path3name=" + enc(f.getPath())));
		assertTrue(b.get("/fileLoad.do?method=doCheck&root3path3name=" + enc("/etc/passwd")).contains("请勿越权下载"));
		assertTrue(b.get("/fileLoad.do?method=doDelete&root3path3name=" + enc(f.getPath())).contains("alert('成功删除了文件！')"));
		assertFalse(f.exists());
		// Deleting the same file a second time reports that it does not exist.
		assertTrue(b.get("/fileLoad.do?method=doDelete&root3path3name=" + enc(f.getPath())).contains("没有这个文件"));
	}

	@Test
	public void commonActions() throws Exception {
		WebApp.Browser b = WebAppTest.logon("admin");
		// "^^" in specialUri stands for '&', so goback redirects to the query "x=1&y=2".
		b.get("/common.do?method=goback&specialUri=" + enc("/common/result.jsp?x=1^^y=2"));
		assertTrue(b.location, b.location.endsWith("/common/result.jsp?x=1&y=2"));
		assertTrue(b.get("/common/result.jsp?x=1&y=2").contains("id=\"result\""));
		// Without a specialUri and with no list in the session, goback writes a script that steps
		// two pages back.
		assertTrue(b.get("/common.do?method=goback").contains("history.go(-2)"));
		// 宿主的分页列表(每页10条)：第一页、下一页；存在分页列表时回到列表
		IBaseDao dao = (IBaseDao) Db.bean("baseDao");
		// The loop only tops roles up to 11, for example from 4 existing it saves page4 to page10,
		// so a 10-row page always leaves a second page.
		for (int i = dao.myCount(null, "select count(*) from TAuthRole", null); i < 11; i++) {
			TAuthRole role = new TAuthRole();
			role.setRoleName("page" + i);
			dao.mySave(null, role);
		}
		String first = b.get("/host.do?method=list");
		// The reply is one line of page links followed by ten role names, making eleven lines.
		assertTrue(first, first.contains("页次:1/") && first.split("\n").length == 11);
		assertTrue(b.get("/host.do?method=list&action=next").contains("页次:2/"));
		assertTrue(b.get("/common.do?method=goback").contains("页次:"));

		// The static flag is reset first so that only this request can set it to true.
		HostEnv.loaded = false;
		b.get("/common.do?method=loadEnv&envclass=" + HostEnv.class.getName());
		assertTrue(HostEnv.loaded);
		// 不是IEnv的类不加载
		b.get("/common.do?method=loadEnv&envclass=java.util.ArrayList");
		// The non-IEnv class is skipped without an error page.
		assertEquals(200, b.status);
	}
}
