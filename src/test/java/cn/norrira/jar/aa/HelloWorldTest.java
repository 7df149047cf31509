/*
 * Starts HelloWorld in a child JVM with java.library.path pointing at target/native. It expects a
 * zero exit code and exactly the greeting on output.
 */
package cn.norrira.jar.aa;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Scanner;

import org.junit.Test;

/** aa.HelloWorld以构建出的本地库运行 */
public class HelloWorldTest {

	@Test
	public void printsGreetingThroughNativeLibrary() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.library.path=" + new File("target/native").getAbsolutePath(), "-cp",
				System.getProperty("java.class.path"), HelloWorld.class.getName()).redirectErrorStream(true).start();
		String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
		assertEquals(0, p.waitFor());
		assertEquals("Hello World!", out.trim());
	}
}
