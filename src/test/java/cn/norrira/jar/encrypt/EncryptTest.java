/*
 * Captures everything Tester.main prints by swapping System.out for a UTF-8 buffer, restores the
 * stream in finally, and checks chosen output lines. The second test checks that DESUtil gives the
 * same ciphertext for the same text and key name, and that decoding with another key fails.
 */
package cn.norrira.jar.encrypt;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import cn.norrira.jar.util.MyException;

/** encrypt.Tester的各段，以及DES密钥的稳定性与错误的密钥 */
public class EncryptTest {

	@Test
	public void testerPrintsInputsBackAndKnownDigests() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bos, true, "UTF-8"));
		try {
			Tester.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Splitting on an optional CR handles both line endings; the line indexes depend on the
		// exact order of Tester's output.
		String[] lines = bos.toString("UTF-8").split("\r?\n");
		assertEquals("000000000000000", lines[1]);
		assertEquals("MDAwMDAwMDAwMDAwMDAw", lines[2]);
		assertEquals("000000000000000", lines[3]);
		assertEquals("111111111111111", lines[5]);
		assertEquals("111111111111111", lines[7]);
		// md5sum与sha1sum算出的摘要
		assertEquals("e050df3853101290257255d94b028db2", lines[10]);
		assertEquals("e050df3853101290257255d94b028db2", lines[13]);
		assertEquals("37ce4b8713efe95cc83b48185ecfbefbd47dabad", lines[16]);
	}

	@Test
	public void desKeyIsStableAndWrongKeyFails() throws Exception {
		DESUtil du = new DESUtil();
		String sealed = du.encode("中文密文", du.getKey("k1"));
		assertEquals(sealed, new DESUtil().encode("中文密文", new DESUtil().getKey("k1")));
		assertEquals("中文密文", new String(du.decode(sealed, du.getKey("k1"))));
		try {
			du.decode(sealed, du.getKey("k2"));
			fail();
		} catch (MyException e) {
		}
	}
}
