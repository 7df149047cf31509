/*
 * Integration tests for TcpModule and ModuAddr. A shared temporary address book maps the names
 * alice, bob and meet to local ports, and its path is published through the mtcp4j.addrbook
 * property before ModuAddr starts watching the file. Tests cover peers exchanging messages by
 * name, reloading the book after the file changes, and MEETCLIENT mode against a local MeetServer.
 * The reload test rewrites the book, so it restores the entries the other tests need.
 */
package cn.norrira.hyt.mtcp;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.norrira.hyt.socket.PackageEnv;
import meet.MeetServer;

/** 两个TcpModule按通讯录的名字互发消息；通讯录文件改动后重新载入；MEETCLIENT模式对会议服务器的替身 */
public class TcpModuleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by all tests; ModuAddr watches this file for changes.
	 */
	private static File book;
	/**
	 * Port named "meet" in the book, where meetClientGetsReplies starts the server.
	 */
	private static int meetPort;

	@BeforeClass
	public static void addressBook() throws Exception {
		book = File.createTempFile("moduaddr", ".txt");
		book.deleteOnExit();
		meetPort = freePort();
		write("alice=127.0.0.1," + freePort() + "\nbob=127.0.0.1," + freePort() + "\nmeet=127.0.0.1," + meetPort + "\n");
		// Must be set before loadAndWatch so the book is read from this file.
		System.setProperty("mtcp4j.addrbook", book.getPath());
		ModuAddr.loadAndWatch();
	}

	private static void write(String text) throws Exception {
		FileWriter w = new FileWriter(book);
		w.write(text);
		w.close();
	}

	/**
	 * Binding to port 0 lets the system pick a free port, which is released again before use.
	 */
	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	@Test
	public void namedPeersExchangeMessages() throws Exception {
		TcpModule alice = new TcpModule("alice", 11, 100);
		TcpModule bob = new TcpModule("bob", 22, 100);
		// Only alice listens; bob reaches her by looking up her name in the book.
		alice.listen();
		try {
			assertTrue(bob.send("alice", "你好".getBytes(), 11, 1000));
			TcpModule.RecvStruct rs = alice.recv(3000);
			assertNotNull(rs);
			assertEquals("bob", rs.remoteName);
			// The receiver learns the sender's name and the numeric id bob was constructed with.
			assertEquals(22, rs.remoteID);
			assertEquals("你好", new String(rs.data));
			assertTrue(bob.isconected("alice"));

			// 回复走同一条链路
			assertTrue(alice.send("bob", "ok".getBytes(), 0, 2, 22, 1000));
			assertEquals("ok", new String(bob.recv(3000).data));
			// A name absent from the book makes send return false.
			assertFalse(bob.send("nobody", "x".getBytes()));

			// 对方把名字和第一帧一次写出：名字之后的字节不能丢
			Socket raw = new Socket("127.0.0.1", ModuAddr.getAddr("alice").getPort());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			// Length-prefixed name followed directly by a frame, all in one write. The test
			// expects 33 back as remoteID and "hi" as the data.
			out.writeInt(4);
			out.write("carl".getBytes());
			out.writeInt(10);
			out.writeInt(11);
			out.writeInt(33);
			out.write("hi".getBytes());
			raw.getOutputStream().write(bos.toByteArray());
			rs = alice.recv(3000);
			assertEquals("carl", rs.remoteName);
			assertEquals(33, rs.remoteID);
			assertEquals("hi", new String(rs.data));
			raw.close();

			bob.disconect("alice");
			assertFalse(bob.isconected("alice"));
			// Polls up to 50 times 20 ms for alice to notice the closed link.
			for (int i = 0; i < 50 && alice.isconected("bob"); i++)
				Thread.sleep(20);
			assertFalse(alice.isconected("bob"));
		} finally {
			long t = System.currentTimeMillis();
			alice.close();
			bob.close();
			// 关闭不等待新的连接
			assertTrue(System.currentTimeMillis() - t < 2000);
		}
	}

	@Test
	public void addressBookReloadsItsFile() throws Exception {
		assertNull(ModuAddr.getAddr("carol"));
		// Waits past one second so the file's modification time can differ from the loaded one.
		Thread.sleep(1100);
		write("alice=127.0.0.1,1\ncarol=127.0.0.1,4321\nmeet=127.0.0.1," + meetPort + "\n");
		// Pushing the timestamp into the future makes the change visible even with coarse
		// file-time resolution.
		book.setLastModified(System.currentTimeMillis() + 2000);
		// Polls up to 40 times 100 ms for the watcher to reload.
		for (int i = 0; i < 40 && ModuAddr.getAddr("carol") == null; i++)
			Thread.sleep(100);
		assertEquals(4321, ModuAddr.getAddr("carol").getPort());
		// Restores bob and meet for other tests; alice now points at port 1.
		write("alice=127.0.0.1,1\nbob=127.0.0.1," + freePort() + "\nmeet=127.0.0.1," + meetPort + "\n");
	}

	@Test
	public void meetClientGetsReplies() throws Exception {
		// Serves on the port the book gives for "meet".
		MeetServer server = new MeetServer(meetPort).start();
		TcpModule m = new TcpModule("meetclient", 77, 100, TcpModule.TcpType.MEETCLIENT);
		try {
			TCPIP_MEET_PACK p = new TCPIP_MEET_PACK();
			p.setCommand(PackageEnv.AccountLogin);
			p.setParambuf("user#pwd");
			byte[] buf = new byte[256];
			int len = p.copyTo(buf, 0);
			assertTrue(m.send("meet", buf, 0, len, 1, 1000));
			TcpModule.RecvStruct rs = m.recv(3000);
			assertEquals("meet", rs.remoteName);
			TCPIP_MEET_PACK reply = new TCPIP_MEET_PACK(rs.data);
			// The reply shows status N and echoes the parameters sent in the login pack.
			assertEquals("2#N#user#pwd#", reply.getString());
		} finally {
			m.close();
			server.close();
		}
	}
}
