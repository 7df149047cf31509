package cn.norrira.jar.email;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import cn.norrira.jar.env.MemoryEnv;
import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.task.ComplexMemoryTimerTask;
import cn.norrira.jar.task.MemoryTimerTask;
import cn.norrira.jar.util.MyException;

/** 发送(SMTP 25)与接收(POP3 110)邮件，服务端是127.0.0.1上的GreenMail；内存报警邮件 */
public class EmailTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GreenMail mail;

	@Before
	public void start() {
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(110, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
		mail.start();
		mail.setUser("to@localhost", "to", "pw");
		mail.setUser("from@localhost", "from", "pw");
		// This registers the account that the memory alarm mails use.
		mail.setUser(MemoryEnv.EMAIL_FROM, MemoryEnv.EMAIL_USER, MemoryEnv.EMAIL_PWD);
	}

	@After
	public void stop() {
		mail.stop();
	}

	private ASendEmail fromSettingsFile() throws Exception {
		String f = tmp.getRoot().getPath() + "/send.properties";
		// The properties file gives ASendEmail the host, sender, login user and password,
		// recipient and encoding.
		new FileProcessor().write(f, "host=127.0.0.1\nfrom=from@localhost\nuser=from\npwd=pw\nto=to@localhost\n"
				+ "encode=UTF-8\n", null, false);
		return new ASendEmail(f);
	}

	@Test
	public void sendsTextAndHtmlWithAttachment() throws Exception {
		ASendEmail text = fromSettingsFile();
		text.setSubject("纯文本");
		text.setContent("正文");
		assertTrue(new SendEmail().send(text));

		ASendEmail html = fromSettingsFile();
		html.setHtml(true);
		html.setSubject("网页");
		html.setContent("<b>粗体</b>");
		String att = tmp.getRoot().getPath() + "/附件.txt";
		new FileProcessor().write(att, "attached", null, false);
		html.addAdjunct(html.new Adjunct("附件.txt", att, "txt", 8));
		assertTrue(new SendEmail().send(html));

		MimeMessage[] got = mail.getReceivedMessages();
		// Both sends arrive in order. The HTML mail is multipart with the body first and the
		// attachment second, and its encoded attachment name is decoded with MimeUtility.
		assertEquals(2, got.length);
		assertEquals("纯文本", got[0].getSubject());
		assertEquals("正文", String.valueOf(got[0].getContent()).trim());
		MimeMultipart mp = (MimeMultipart) got[1].getContent();
		assertEquals("<b>粗体</b>", String.valueOf(mp.getBodyPart(0).getContent()));
		assertEquals("attached", String.valueOf(mp.getBodyPart(1).getContent()));
		assertEquals("附件.txt", javax.mail.internet.MimeUtility.decodeText(mp.getBodyPart(1).getFileName()));
	}

	@Test
	public void receivesNewMailsWithAttachments() throws Exception {
		ASendEmail send = fromSettingsFile();
		send.setSubject("subject one");
		send.setContent("body one");
		String att = tmp.getRoot().getPath() + "/a.txt";
		new FileProcessor().write(att, "payload", null, false);
		send.addAdjunct(send.new Adjunct("a.txt", att, "txt", 7));
		new SendEmail().send(send);
		send = fromSettingsFile();
		send.setSubject("subject two");
		send.setContent("body two");
		new SendEmail().send(send);

		final List<String> seen = new ArrayList<String>();
		ReceiveEmail re = new ReceiveEmail() {
			public boolean isNew(String uid, Date sentDate) throws MyException {
				// add on a list always returns true, so the result is size != 2: the first UID is
				// new, the second is old, and a third would be new again.
				return seen.add(uid) && seen.size() != 2;
			}

			public boolean saveARecvEmail(ARecvEmail email) throws MyException {
				return false;
			}
		};
		ARecvEmail box = new ARecvEmail();
		box.setHost("127.0.0.1");
		box.setUser("to");
		box.setPwd("pw");
		// Received attachments are written under this directory, which keeps its trailing slash.
		String dir = tmp.newFolder("recv").getPath() + "/";
		box.setAdjunctPath(dir);
		List<ARecvEmail> mails = re.getEmails(box);
		// 第二封被子类判为旧邮件
		assertEquals(2, seen.size());
		assertEquals(1, mails.size());
		ARecvEmail one = mails.get(0);
		assertEquals("subject one", one.getSubject());
		assertEquals("from@localhost", one.getFrom());
		assertEquals(seen.get(0), one.getUid());
		assertEquals("body one", one.getContent().trim());
		assertNotNull(one.getRecvTime());
		assertEquals(1, one.getAdjunctList().size());
		assertEquals("a.txt", one.getAdjunctList().get(0).getAdjunctName());
		assertEquals("payload", new FileProcessor().read(one.getAdjunctList().get(0).getRoot3path3name()));

		// 多个正文部分依次接上；inline而没有文件名的部分是正文，不是附件
		MimeMessage m = new MimeMessage((javax.mail.Session) null);
		m.setSubject("subject three");
		m.setFrom(new javax.mail.internet.InternetAddress("from@localhost"));
		m.setSentDate(new Date());
		MimeMultipart mixed = new MimeMultipart();
		MimeBodyPart a = new MimeBodyPart();
		a.setText("part a");
		MimeBodyPart b = new MimeBodyPart();
		b.setText("part b");
		b.setDisposition(MimeBodyPart.INLINE);
		mixed.addBodyPart(a);
		mixed.addBodyPart(b);
		m.setContent(mixed);
		m.saveChanges();
		// setUser returns the user, so the hand-built message goes straight into the to2 mailbox
		// without passing through SMTP.
		mail.setUser("to2@localhost", "to2", "pw").deliver(m);
		box.setUser("to2");
		// Clearing seen makes the next UID count as the first one, so it is treated as new.
		seen.clear();
		mails = re.getEmails(box);
		assertEquals(1, mails.size());
		// The two text parts are joined without a separator.
		assertEquals("part apart b", mails.get(0).getContent());
		assertTrue(mails.get(0).getAdjunctList().isEmpty());
		// toString leaves the password out.
		assertFalse(box.toString().contains("pw"));

		// A wrong password makes getEmails throw MyException.
		box.setPwd("wrong");
		try {
			re.getEmails(box);
			fail();
		} catch (MyException e) {
		}
	}

	@Test
	public void missingSettingsKeepDefaults() throws Exception {
		// EmailEnv和MemoryEnv从另一个目录载入，类路径上没有web应用的classes目录(配置文件在那里)
		File dir = tmp.newFolder("cls");
		List<URL> urls = new ArrayList<URL>();
		urls.add(dir.toURI().toURL());
		for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
			if (!p.replace('\\', '/').matches(".*/WEB-INF/classes/?"))
				urls.add(new File(p).toURI().toURL());
		for (Class<?> c : new Class<?>[] { EmailEnv.class, MemoryEnv.class }) {
			File f = new File(dir, c.getName().replace('.', '/') + ".class");
			f.getParentFile().mkdirs();
			// Copies of the two class files go into a fresh directory placed first on the path.
			// With the platform loader as parent, these copies are initialised, not the classes
			// already loaded.
			Files.copy(c.getResourceAsStream(c.getSimpleName() + ".class"), f.toPath());
		}
		ClassLoader cl = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		assertEquals(10, Class.forName(EmailEnv.class.getName(), true, cl).getField("RECORD").get(null));
		assertEquals(0, Class.forName(MemoryEnv.class.getName(), true, cl).getField("WARN").get(null));
	}

	@Test
	public void memoryAlarmGoesOutOncePerDay() throws Exception {
		new MemoryTimerTask().run();
		// 2048MB以上的阈值不溢出，不报警
		assertEquals(2048, MemoryEnv.WARN);
		// At the real threshold, the complex task sends no mail.
		new ComplexMemoryTimerTask().run();
		assertEquals(0, mail.getReceivedMessages().length);

		int warn = MemoryEnv.WARN;
		// A threshold of 0 forces the alarm, and clearing sendemailtime resets the daily record,
		// so only the first of the two runs sends mail.
		MemoryEnv.WARN = 0;
		try {
			ComplexMemoryTimerTask.sendemailtime = null;
			new ComplexMemoryTimerTask().run();
			new ComplexMemoryTimerTask().run();
		} finally {
			// This restores the static threshold so that later tests see the loaded value.
			MemoryEnv.WARN = warn;
		}
		assertEquals(1, mail.getReceivedMessages().length);
		assertTrue(mail.getReceivedMessages()[0].getSubject().contains("内存超出范围"));
		assertEquals("admin@localhost", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
	}
}
