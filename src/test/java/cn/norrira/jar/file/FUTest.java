/*
 * Checks FU's path helpers against the directory the classes were loaded from, including a
 * simulated deployment where FU is loaded from a jar under WEB-INF/lib. It also checks that
 * MyStream reads to the end of a stream and that Gbk2Utf8 re-encodes a directory tree. All created
 * files live in temporary folders.
 */
package cn.norrira.jar.file;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.norrira.jar.io.MyStream;

/** 路径与文件工具FU、流工具MyStream、GBK转UTF-8 */
public class FUTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pathsAndNames() throws Exception {
		// FU's code-source location is the classes directory; paths starting with / resolve under
		// it, and relative ones come back unchanged.
		String classes = new File(FU.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		assertEquals(classes + "/conf/norrira/beanutil.properties",
				FU.getClassesRoot3path3name("/conf/norrira/beanutil.properties"));
		assertEquals("relative.txt", FU.getClassesRoot3path3name("relative.txt"));
		assertEquals("txt", FU.getSuffix("a/b.txt"));
		assertEquals("b.txt", FU.getSimpleFileName("a/b.txt"));
		assertTrue(FU.getSerialFileName("x.jpg").endsWith(".jpg"));
		// Two calls keep the suffix but give different names.
		assertNotEquals(FU.getSerialFileName("x.jpg"), FU.getSerialFileName("x.jpg"));

		// 绝对路径下逐级建立多层目录
		String deep = tmp.getRoot().getPath() + "/a/b/c";
		assertTrue(FU.mkDir(deep));
		assertTrue(new File(deep).isDirectory());
		assertFalse(FU.isExist(deep + "/f.txt", false));
		// With true as the second argument, a missing file is created along with its parent
		// directories.
		assertTrue(FU.isExist(tmp.getRoot().getPath() + "/x/y/f.txt", true));
		assertTrue(FU.isFile(tmp.getRoot().getPath() + "/x/y/f.txt"));

		// 部署为.../usr/lib/app/WEB-INF/lib下的jar：classes在jar所在的WEB-INF下，不在第一个lib前
		File lib = tmp.newFolder("usr", "lib", "app", "WEB-INF", "lib");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "dap.jar")));
		// FU and its anonymous inner class go into the jar; the URLClassLoader searches the jar
		// first, and its platform parent does not hold FU, so FU loads from the jar.
		for (String c : new String[] { "FU", "FU$1" }) {
			jar.putNextEntry(new JarEntry("cn/norrira/jar/file/" + c + ".class"));
			jar.write(Files.readAllBytes(new File(classes + "/cn/norrira/jar/file/" + c + ".class").toPath()));
		}
		jar.close();
		List<URL> urls = new ArrayList<URL>();
		urls.add(new File(lib, "dap.jar").toURI().toURL());
		for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
			urls.add(new File(p).toURI().toURL());
		Class<?> fu = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()).loadClass(FU.class.getName());
		for (String name : new String[] { "/a.txt", "/WEB-INF/classes/a.txt" })
			assertEquals(lib.getParent() + "/classes/a.txt", fu.getMethod("getClassesRoot3path3name", String.class).invoke(null, name));
	}

	@Test
	public void streamReadsWholeBlocks() throws Exception {
		// 200 KB with a final z checks that reading does not stop at a buffer boundary.
		byte[] data = new byte[200 * 1024];
		java.util.Arrays.fill(data, (byte) 'a');
		data[data.length - 1] = 'z';
		String s = new MyStream().readAsString(new ByteArrayInputStream(data));
		assertEquals(data.length, s.length());
		assertTrue(s.endsWith("z"));
		// 读到流的末尾，不按available()的估计
		assertEquals("abc", new MyStream().readAsString(new java.io.SequenceInputStream(
				new ByteArrayInputStream("ab".getBytes()), new ByteArrayInputStream("c".getBytes()))));
		assertEquals("abc", new MyStream().readAsString(new ByteArrayInputStream("abc".getBytes()) {
			public synchronized int available() {
				return 0;
			}
		}));
		assertEquals(java.util.Arrays.asList("一", "二"),
				new MyStream().readAsList(new ByteArrayInputStream("一\n二".getBytes())));
	}

	@Test
	public void gbkTreeBecomesUtf8() throws Exception {
		File src = tmp.newFolder("src", "sub");
		FileOutputStream os = new FileOutputStream(new File(src, "a.txt"));
		// The file is written in GBK and read back as UTF-8 from the mirrored sub path.
		os.write("中文内容".getBytes("GBK"));
		os.close();
		String dest = tmp.getRoot().getPath() + "/dest";
		Gbk2Utf8.gbk2Utf8(tmp.getRoot().getPath() + "/src", dest);
		assertEquals("中文内容", new FileProcessor().read(dest + "/sub/a.txt", "UTF-8").trim());
	}
}
