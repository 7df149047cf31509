/*
 * Checks that Main cuts strings by byte count without splitting a Chinese character and appends an
 * ellipsis when text is cut. Output is checked both in-process and from a child JVM whose platform
 * encoding is UTF-8.
 */
package cn.norrira.jar.aa;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Scanner;

import org.junit.Test;

/** aa.Main：按字节截取，汉字不被截断 */
public class MainTest {

	@Test
	public void printsWholeCharactersAndEllipsis() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Output is captured as UTF-8, so the expected Chinese text compares correctly.
		System.setOut(new PrintStream(bos, true, "UTF-8"));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("a中华人…", bos.toString("UTF-8").trim());
		// With a 4-byte limit, "a" plus "中" use 3 bytes and "华" would reach 5, so the cut lands
		// before it.
		assertEquals("a中…", Main.subString("a中华", 4));
		// Text within the limit comes back unchanged, with no ellipsis.
		assertEquals("ab", Main.subString("ab", 4));
		// A single space comes back as an empty string.
		assertEquals("", Main.subString(" ", 4));

		// 平台编码是UTF-8时也按GBK的字节截取
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
				"-Dsun.stdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), Main.class.getName()).start();
		assertEquals("a中华人…", new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next().trim());
	}
}
