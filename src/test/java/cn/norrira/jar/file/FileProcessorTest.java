/*
 * Walks one temporary tree through the IFileProcessor calls in order. Each step relies on files
 * made by the steps before it, so later counts depend on every earlier write, copy and delete.
 * Separate tests check a long GBK file read in blocks and the size of a missing file.
 */
package cn.norrira.jar.file;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.norrira.jar.util.MyException;

/** 通过IFileProcessor处理文件：写、追加、读、拷贝、按名字和内容搜索、删除 */
public class FileProcessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IFileProcessor fp = new FileProcessor();

	@Test
	public void writeReadCopySearchDelete() throws Exception {
		String root = tmp.getRoot().getPath();
		String a = root + "/d1/d2/a.txt";
		assertTrue(fp.write(a, "第一行\r\n", IFileProcessor.MODE.WRITE_CREATE_MODE));
		// Create mode refuses a file that already exists.
		assertFalse(fp.write(a, "不写", IFileProcessor.MODE.WRITE_CREATE_MODE));
		fp.write(a, "\r\nkey行", IFileProcessor.MODE.WRITE_APPEND_MODE);
		assertEquals("第一行\r\n\r\nkey行", fp.read(a));
		assertEquals(Arrays.asList("第一行", "", "key行"), fp.readList(a));
		assertEquals(2, fp.lineCount(root + "/d1", true));
		assertEquals(new File(a).length(), fp.sizeLong(root + "/d1"));

		String b = root + "/copy/b.txt";
		assertTrue(fp.copyF2F(a, b, IFileProcessor.MODE.COPY_COVER_MODE));
		fp.write(b, "新", "UTF-8", false);
		// Ignore mode leaves the existing target and returns false, while delete mode replaces it.
		assertFalse(fp.copyF2F(a, b, IFileProcessor.MODE.COPY_INOGORE_MODE));
		assertEquals("新", fp.read(b, "UTF-8"));
		assertTrue(fp.copyF2F(a, b, IFileProcessor.MODE.COPY_DELETE_MODE));
		assertEquals(fp.read(a), fp.read(b));
		fp.copyP2P(root + "/d1", root + "/copy", IFileProcessor.MODE.COPY_COVER_MODE);
		assertTrue(new File(root + "/copy/d1/d2/a.txt").isFile());
		fp.copyF2F(new ByteArrayInputStream("xyz".getBytes()), root + "/s/c.log");
		assertEquals("xyz", fp.read(root + "/s/c.log"));

		List<File> byName = fp.search(root, "a.txt", IFileProcessor.MODE.SEARCH_EXACT_MODE, 0);
		// a.txt exists under d1/d2 and under copy/d1/d2; with 3 instead of 0 as the last argument,
		// only one of them is found.
		assertEquals(2, byName.size());
		assertEquals(1, fp.search(root, "a.txt", IFileProcessor.MODE.SEARCH_EXACT_MODE, 3).size());
		// The txt files are d1/d2/a.txt, copy/b.txt and copy/d1/d2/a.txt, so 3 plus 1 gives 4.
		assertEquals(4, fp.search(root, "txt", IFileProcessor.MODE.SEARCH_TYPE_MODE, 0).size() + 1);
		// The wildcard c*g matches c.log.
		assertEquals(root + "/s/c.log", fp.searchFile(root, "c*g", IFileProcessor.MODE.SEARCH_BLURRY_MODE));

		List<IFileProcessor.Output> hits = fp.searchContent(new IFileProcessor.Input(root + "/d1", "txt",
				IFileProcessor.MODE.SEARCH_CONTENT_LINE) {
			public boolean search(String content, String keyWord) {
				return keyWord.contains("key");
			}

			public boolean search(String content, List<String> keyWords) {
				return false;
			}
		});
		assertEquals(1, hits.size());
		// A hit prints as line@path#lineNumber, and key行 is the third line.
		assertEquals("key行@" + a + "#3", hits.get(0).toString());

		assertTrue(fp.rename(b, "b2.txt"));
		assertTrue(fp.delete(root + "/copy/b2.txt"));
		assertTrue(fp.delete(root + "/copy"));
		assertFalse(new File(root + "/copy").exists());
		// deleteFiles returns how many files it deleted, and the missing path does not count.
		assertEquals(1, fp.deleteFiles(new String[] { root + "/s/c.log", root + "/none" }));
	}

	@Test
	public void readsLongFileWhole() throws Exception {
		// 读入时不能在100K的块之间拆开一个两字节的字符
		StringBuilder sb = new StringBuilder("a");
		for (int i = 0; i < 60000; i++)
			sb.append('中');
		String a = tmp.getRoot().getPath() + "/long.txt";
		// The leading 'a' puts each two-byte GBK character at odd offsets, so an even block
		// boundary such as 102400 falls inside a character.
		fp.write(a, sb.toString(), "GBK", false);
		assertTrue(sb.toString().equals(fp.read(a)));
	}

	@Test(expected = MyException.class)
	public void sizeOfMissingFileFails() throws Exception {
		// sizeLong on a file that does not exist throws MyException.
		fp.sizeLong(tmp.getRoot().getPath() + "/missing.xls");
	}
}
