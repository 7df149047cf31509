/*
 * Runs CopyDap as a separate JVM whose working directory is a temporary folder holding a fake
 * source jar. The test checks the exit code, the count of success lines in its output and one of
 * the copied files.
 */
package cn.norrira.jar.aa;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** CopyDap在放着源jar的目录里运行，把jar拷贝到每个项目的lib下(这里Windows路径就是文件名) */
public class CopyDapTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesJarIntoEveryProject() throws Exception {
		// On non-Windows systems the backslashed path is a single file name inside the temporary
		// folder.
		FileOutputStream os = new FileOutputStream(new File(tmp.getRoot(), "E:\\web\\dap\\out\\dap1.0.1.jar"));
		os.write("jar".getBytes());
		os.close();
		// A child JVM with the test classpath, so CopyDap resolves its relative paths against the
		// temporary folder.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), CopyDap.class.getName()).directory(tmp.getRoot())
				.redirectErrorStream(true).start();
		String out = new java.util.Scanner(p.getInputStream()).useDelimiter("\\A").next();
		assertEquals(0, p.waitFor());
		// Expects 17 occurrences of "succes:" in the combined output.
		assertEquals(17, out.split("succes:").length - 1);
		File copy = new File(tmp.getRoot(), "E:\\web\\nhyt\\WebRoot\\WEB-INF\\lib\\dap1.0.1.jar");
		// The copy holds the 3 bytes "jar" written above.
		assertEquals(3, copy.length());
	}
}
