/*
 * Runs a SocketModule session against a local MeetServer started once for the class on the port
 * Helper supplies. The test covers send before init, replies to sent commands, and fire-and-forget
 * sends. It also covers commands registered for dealing being diverted into the pending-message
 * queue, and errors after the module is destroyed.
 */
package cn.norrira.hyt.socket;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import meet.MeetServer;

/** SocketModule与会议服务器(替身，地址来自server.properties)的会话 */
public class SocketModuleTest {

	private static MeetServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new MeetServer(Helper.getPort()).start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	@Test
	public void sessionSendsAndGetsReplies() throws Exception {
		SocketModule m = new SocketModule();
		// Before init, send fails without throwing.
		assertFalse(m.send("x", PackageEnv.AccountLogin, 1).result);
		assertTrue(m.init());
		try {
			SocketModule.RetInfo ret = m.send("user#pwd", PackageEnv.AccountLogin, 5);
			assertTrue(ret.content, ret.result);
			assertEquals("Y", ret.retcode);
			assertEquals(PackageEnv.AccountLogin + "#N#user#pwd#", ret.getContent());
			// RETURNNULL makes send return null instead of waiting for a reply.
			assertNull(m.send("a", PackageEnv.AccountLogout, SocketModule.RETURNNULL));
			// 没等到的返回不当作下一次同命令请求的返回
			assertNull(m.send("first", PackageEnv.AccountLogin, SocketModule.RETURNNULL));
			assertEquals(PackageEnv.AccountLogin + "#N#second#", m.send("second", PackageEnv.AccountLogin, 5).getContent());

			// 推送的命令进入待处理消息，发送方等不到返回
			m.setDealPackage(PackageEnv.ListUser);
			// With ListUser registered for dealing, its reply goes to the queue, so the sender
			// times out with ERROR_10004.
			ret = m.send("room1", PackageEnv.ListUser, 1);
			assertFalse(ret.result);
			assertEquals(ERROR.ERROR_10004, ret.retcode);
			assertEquals(PackageEnv.ListUser + "#N#room1#", m.getADealMsg());
			// An empty queue yields "" rather than null.
			assertEquals("", m.getADealMsg());
		} finally {
			m.destory();
		}
		assertFalse(m.isActive());
		// After destory the module is inactive and sends report ERROR_10001.
		assertEquals(ERROR.ERROR_10001, m.send("x", PackageEnv.AccountLogin, 1).retcode);
	}
}
