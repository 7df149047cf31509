/*
 * Unit tests for the hyt codec helpers. They check ByteUtil conversions and hex dump, ByteBuffer
 * put/get round trips and overflow, and encoding and decoding of TCPIP_MEET_PACK and UDP_DNS_PACK.
 * XmlUtil lookups, MiscUtil string helpers and ErrorCode messages are checked too. Each test
 * builds its inputs locally, and one temporarily redirects System.out.
 */
package cn.norrira.hyt.mtcp;

import static org.junit.Assert.*;

import java.nio.BufferOverflowException;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import org.junit.Test;

import cn.norrira.hyt.socket.ErrorCode;

/** hyt的编解码：字节工具、缓冲区、会议包与DNS包、XML取值、杂项与错误码 */
public class CodecTest {

	@Test
	public void bytesAndBuffer() {
		// The same number gives reversed byte order for big and little endian.
		assertArrayEquals(new byte[] { 0x12, 0x34 }, ByteUtil.numToBytes(0x1234, 2, ByteUtil.BIG_ENDIAN));
		assertArrayEquals(new byte[] { 0x34, 0x12 }, ByteUtil.numToBytes(0x1234, 2, ByteUtil.LITTLE_ENDIAN));
		assertEquals(255, ByteUtil.bytesToNum(new byte[] { (byte) 0xFF }, 0, 1, ByteUtil.BIG_ENDIAN));
		// "中" is written into a fixed 6-byte field and read back over the same 6 bytes as just
		// "中".
		assertEquals("中", ByteUtil.bytesToStr(ByteUtil.strToByte("中", 6), 0, 6));

		byte[] buf = new byte[32];
		// Backed by the 32-byte array; reset below rewinds to where writing began, so reads see
		// the same values.
		ByteBuffer b = new ByteBuffer(buf, 2);
		b.putInt(-7);
		b.putShort((short) 300);
		b.putLong(1L << 40);
		b.putCString("会议");
		// Four bytes for the int, two for the short and eight for the long. The C string takes 5
		// bytes, which is two bytes per character plus one terminating byte.
		assertEquals(4 + 2 + 8 + 5, b.count());
		// A string that would not fit returns false instead of throwing.
		assertFalse(b.tryPutString("x", 100));
		b.reset();
		assertEquals(-7, b.getInt());
		assertEquals(300, b.getShort());
		assertEquals(1L << 40, b.getLong());
		assertEquals("会议", b.getString());
		// 从偏移处开始的一段
		java.io.PrintStream old = System.out;
		java.io.ByteArrayOutputStream dump = new java.io.ByteArrayOutputStream();
		// System.out is captured to read dumpBin's output and restored in finally, even if dumpBin
		// throws.
		System.setOut(new java.io.PrintStream(dump, true));
		try {
			byte[] d = new byte[30];
			d[25] = 'Q';
			ByteUtil.dumpBin(d, 21, 5);
		} finally {
			System.setOut(old);
		}
		// The dump line starts with the offset 0021, and the 'Q' at index 25 shows as hex 51 in
		// the fifth column.
		assertTrue(dump.toString(), dump.toString().startsWith("0021 00 00 00 00 51"));
		try {
			// A 4-byte int into a 2-byte array must raise BufferOverflowException.
			new ByteBuffer(new byte[2]).putInt(1);
			fail();
		} catch (BufferOverflowException e) {
		}
	}

	@Test
	public void packsRoundTrip() {
		TCPIP_MEET_PACK p = new TCPIP_MEET_PACK();
		p.setCommand(12);
		p.setMsgid(99);
		p.setServerID(3);
		p.setStatus('N');
		p.setParambuf("张三#a");
		byte[] buf = new byte[128];
		int n = p.copyTo(buf, 4);
		// Size is a 16-byte header, 4 more bytes, the parameter bytes in the platform encoding and
		// one terminator.
		assertEquals(16 + 4 + "张三#a".getBytes().length + 1, n);
		// Decoding starts at the same offset 4 that copyTo wrote at.
		TCPIP_MEET_PACK q = new TCPIP_MEET_PACK(buf, 4);
		assertEquals(12, q.getCommand());
		assertEquals(99, q.getMsgid());
		assertEquals(3, q.getServerID());
		// getString renders command, status and parameters joined and ended by '#'.
		assertEquals("12#N#张三#a#", q.getString());

		UDP_DNS_PACK d = new UDP_DNS_PACK();
		d.setType(1);
		d.setStatus(2);
		d.setParambuf("host");
		n = d.copyTo(buf, 0);
		UDP_DNS_PACK e = new UDP_DNS_PACK(buf);
		assertEquals(1, e.getType());
		assertEquals(2, e.getStatus());
		assertEquals("host", e.getParambuf());
		// A 16-byte header plus "host" and its terminator gives 21.
		assertEquals(16 + 5, n);
	}

	@Test(timeout = 10000)
	public void xmlMiscAndErrorCodes() throws Exception {
		// The jifei variant reads a value written as <fee=12> instead of an element body.
		assertEquals("12", XmlUtil.jifeigetxmlstr("<a><fee=12></a>", "fee"));
		assertEquals("x", XmlUtil.getxmlstr("<r><a>x</a></r>", "a"));
		// A missing element gives null, not an empty string.
		assertNull(XmlUtil.getxmlstr("<r></r>", "a"));

		assertEquals("ab ", MiscUtil.strPad("ab", 3));
		assertEquals("aba", MiscUtil.strDup("ab", 3));
		// Duplicating an empty string yields spaces of the requested length.
		assertEquals("   ", MiscUtil.strDup("", 3));
		assertEquals("String[][]", MiscUtil.className(String[][].class));
		assertEquals("int[]", MiscUtil.className(int[].class));
		assertEquals("", MiscUtil.notNull(null));
		TreeMap<String, String> m = new TreeMap<String, String>();
		m.put("k", "v");
		// Columns are padded to widths 3 and 5. "Key" and "Value" fill them exactly, while "k" and
		// "v" are space-padded.
		assertEquals("Key Value\nk   v    \n", MiscUtil.mapToStr(m, 3, 5));
		Date[] region = MiscUtil.parseDateRegion("2001", "2002");
		Calendar c = Calendar.getInstance();
		c.setTime(region[1]);
		// yyMM：2020年2月的整个月，终止于3月
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));

		assertEquals("系统故障，请稍后再试", ErrorCode.getError("<r><errorcode>2</errorcode></r>"));
		assertEquals("未知错误", ErrorCode.getError("<r></r>"));
	}
}
