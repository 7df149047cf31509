package cn.norrira.jar.aa;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** aa.Main：按字节截取，汉字不被截断 */
public class MainTest {

	@Test
	public void printsWholeCharactersAndEllipsis() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bos, true, "UTF-8"));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("a中华人…", bos.toString("UTF-8").trim());
		assertEquals("a中…", Main.subString("a中华", 4));
		assertEquals("ab", Main.subString("ab", 4));
		assertEquals("", Main.subString(" ", 4));
	}
}
