/*
 * File utilities built on java.io.File and NIO: read and write text, replace text, count lines and
 * sizes, copy files and trees, delete, search names and contents, and list or rename. Directory
 * operations recurse through listFile with hidden entries included, and most of them go through
 * existing(), so a missing path fails with MyException instead of returning quietly. Text reads
 * and writes default to the platform charset.
 */
package cn.norrira.jar.file;

import cn.norrira.jar.io.MyStream;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件处理的实现，路径全采用绝对路径(或者相对当前目录的路径)，读写不指定编码时用默认编码
 */
public class FileProcessor implements IFileProcessor {

	/**
	 * searchFile返回多个路径时的分隔符
	 */
	public static final String SPLIT = ";";

	/**
	 * Used for line reading and for opening the output stream in copyF2F(InputStream, String).
	 */
	private MyStream ms = new MyStream();

	public boolean pathExist(String path, boolean bool) {
		// An existing directory returns true at once; otherwise the result of FU.mkDir is returned
		// only when bool is true, and false otherwise.
		return new File(path).isDirectory() || (bool && FU.mkDir(path));
	}

	/**
	 * 取JVM的属性配置(-Dkey=value)
	 */
	public String property(String key) throws MyException {
		return System.getProperty(key);
	}

	public boolean replace(String path, String oldStr, String newStr) throws MyException {
		String content = read(path);
		// Plain substring check; with no occurrence the file is not rewritten.
		if (content.indexOf(oldStr) < 0) {
			return false;
		}
		// Rewrites the whole file through write(path, content, null, false), so it is saved in the
		// default charset even if read differently.
		return write(path, CU.replace(content, oldStr, newStr), MODE.WRITE_COVER_MODE);
	}

	public int replaces(String[] paths, String oldStr, String newStr) throws MyException {
		int count = 0;
		for (int i = 0; paths != null && i < paths.length; i++) {
			if (replace(paths[i], oldStr, newStr))
				count++;
		}
		return count;
	}

	public String read(String path) throws MyException {
		return read(path, Charset.defaultCharset().name());
	}

	public String read(String path, String charset) throws MyException {
		try {
			// Checks existence first so a missing file fails with a message naming the path; the
			// whole file is read into memory.
			return new String(Files.readAllBytes(existing(path).toPath()), charset);
		} catch (IOException e) {
			throw new MyException("读取文件失败：" + path, e);
		}
	}

	public List<String> readList(File file) throws MyException {
		return readList(file.getPath());
	}

	public List<String> readList(String path) throws MyException {
		return ms.readAsList(ms.loadIs(path));
	}

	/**
	 * WRITE_APPEND_MODE追加，WRITE_COVER_MODE覆盖，WRITE_CREATE_MODE只写入不存在或者空的文件；不存在的目录自动建立
	 * @return 是否写入
	 */
	public boolean write(String path, String content, MODE mode) throws MyException {
		File f = new File(path);
		// length() is 0 for a missing file, so WRITE_CREATE_MODE writes to both missing and empty
		// files; any mode other than append overwrites.
		if (mode == MODE.WRITE_CREATE_MODE && f.length() > 0) {
			return false;
		}
		return write(path, content, null, mode == MODE.WRITE_APPEND_MODE);
	}

	public boolean write(String path, List lines) throws MyException {
		return write(path, AU.toString(lines, ENTER), MODE.WRITE_COVER_MODE);
	}

	public boolean write(String path, String content, String charset, boolean append) throws MyException {
		FU.isExist(path, true);
		OutputStream os = null;
		try {
			os = new FileOutputStream(path, append);
			// A null charset means the platform default.
			os.write(charset == null ? content.getBytes() : content.getBytes(charset));
			return true;
		} catch (IOException e) {
			throw new MyException("写入文件失败：" + path, e);
		} finally {
			close(os);
		}
	}

	public long lineCount(String path, boolean probe) throws MyException {
		File f = existing(path);
		long count = 0;
		if (f.isDirectory()) {
			// Recurses through every entry, hidden ones included, and sums the counts of the files
			// below.
			for (File o : listFile(f, true)) {
				count += lineCount(o.getPath(), probe);
			}
			return count;
		}
		for (String line : readList(f)) {
			// With probe true only non-blank lines count: lines "a", "  ", "b" give 2; with probe
			// false they give 3.
			if (!probe || line.trim().length() > 0)
				count++;
		}
		return count;
	}

	public long sizeLong(String path) throws MyException {
		File f = existing(path);
		if (!f.isDirectory())
			return f.length();
		long size = 0;
		// Directory size is the sum of all file lengths below it, hidden files included.
		for (File o : listFile(f, true)) {
			size += sizeLong(o.getPath());
		}
		return size;
	}

	public String sizeString(String path) throws MyException {
		return CU.getStringSize(sizeLong(path));
	}

	/**
	 * 目标已存在时：COPY_INOGORE_MODE不拷贝，返回false；COPY_COVER_MODE覆盖；COPY_DELETE_MODE先删除再拷贝
	 */
	public boolean copyF2F(String src, String dest, MODE mode) throws MyException {
		File s = existing(src);
		File d = new File(dest);
		if (d.exists()) {
			if (mode == MODE.COPY_INOGORE_MODE)
				return false;
			// If the old target can't be deleted, nothing is copied and false is returned.
			if (mode == MODE.COPY_DELETE_MODE && !d.delete())
				return false;
		}
		try {
			// Creates missing parent directories so a copy into a new folder succeeds.
			if (d.getAbsoluteFile().getParentFile() != null)
				d.getAbsoluteFile().getParentFile().mkdirs();
			// REPLACE_EXISTING lets any mode other than the ignore mode overwrite an existing
			// target.
			Files.copy(s.toPath(), d.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			throw new MyException("拷贝文件失败：" + src + "->" + dest, e);
		}
	}

	public void copyP2P(String src, String dest, MODE mode) throws MyException {
		File s = existing(src);
		// The source is copied into dest as a child: source /a/x with dest /b yields /b/x.
		File target = new File(dest, s.getName());
		if (mode == MODE.WRITE_COVER_MODE || mode == MODE.COPY_DELETE_MODE) {
			// deletePath returns false without acting when the target is not a directory, so a
			// file target is left for copyF2F to handle by mode.
			deletePath(target.getPath());
		}
		copyInto(s, target, mode);
	}

	private void copyInto(File src, File dest, MODE mode) throws MyException {
		if (!src.isDirectory()) {
			copyF2F(src.getPath(), dest.getPath(), mode);
			return;
		}
		// Recreates the directory and copies each child with the same mode, so the mode's rule
		// applies per file.
		dest.mkdirs();
		for (File o : listFile(src, true)) {
			copyInto(o, new File(dest, o.getName()), mode);
		}
	}

	public boolean deleteFile(String path) throws MyException {
		File f = new File(path);
		// Only regular files are deleted here; a directory path returns false.
		return f.isFile() && f.delete();
	}

	public boolean deletePath(String path) throws MyException {
		File f = new File(path);
		if (!f.isDirectory())
			return false;
		for (File o : listFile(f, true)) {
			// Deletes depth-first; the first child that can't be removed throws, and children
			// already deleted stay deleted.
			if (!delete(o.getPath()))
				throw new MyException("删除目录失败：" + o.getPath(), null);
		}
		return f.delete();
	}

	public boolean delete(String path) throws MyException {
		return new File(path).isDirectory() ? deletePath(path) : deleteFile(path);
	}

	/**
	 * SEARCH_EXACT_MODE文件名等于key，SEARCH_BLURRY_MODE文件名包含key(*代表任意字符)，
	 * SEARCH_TYPE_MODE后缀等于key，SEARCH_FOLDER_BLURRY_MODE目录名包含key
	 */
	public List<File> search(String path, String key, MODE mode, long depth) {
		List<File> result = new ArrayList<File>();
		// Level starts at 1; depth 0 means no limit and depth 1 searches only the given
		// directory's own entries.
		search(new File(path), key, mode, depth, 1, result);
		return result;
	}

	private void search(File dir, String key, MODE mode, long depth, long level, List<File> result) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			String name = f.getName();
			boolean hit;
			if (mode == MODE.SEARCH_FOLDER_BLURRY_MODE) {
				hit = f.isDirectory() && blurry(name, key);
			} else if (mode == MODE.SEARCH_TYPE_MODE) {
				hit = f.isFile() && FU.getSuffix(name).equalsIgnoreCase(CU.getAfterLastDot("." + key));
			} else if (mode == MODE.SEARCH_EXACT_MODE) {
				hit = f.isFile() && name.equals(key);
			} else {
				hit = f.isFile() && blurry(name, key);
			}
			if (hit)
				result.add(f);
			// Directories are descended into whether or not they matched.
			if (f.isDirectory() && (depth == 0 || level < depth))
				search(f, key, mode, depth, level + 1, result);
		}
	}

	private boolean blurry(String name, String key) {
		int from = 0;
		// Parts split on * must appear in order but are not anchored: key "a*c" matches "xabyc"
		// because "a" is found at 1 and "c" after it at 4.
		for (String part : key.split("\\*")) {
			int at = name.indexOf(part, from);
			if (at < 0)
				return false;
			from = at + part.length();
		}
		return true;
	}

	public String searchFile(String path, String key, MODE mode) throws MyException {
		StringBuffer sb = new StringBuffer();
		// Depth 0 searches the whole tree; paths are joined with SPLIT, and nothing found gives an
		// empty string.
		for (File f : search(path, key, mode, 0)) {
			if (sb.length() > 0)
				sb.append(SPLIT);
			sb.append(f.getPath());
		}
		return sb.toString();
	}

	public String searchFile(String[] paths, String[] keys, MODE[] modes) throws MyException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; paths != null && i < paths.length; i++) {
			// keys and modes are read at the same index as paths and must be at least as long.
			String found = searchFile(paths[i], keys[i], modes[i]);
			// Adds the separator only between non-empty results, so a path with no hits leaves no
			// stray ;.
			if (sb.length() > 0 && found.length() > 0)
				sb.append(SPLIT);
			sb.append(found);
		}
		return sb.toString();
	}

	/**
	 * 在input.path下后缀为input.suffix(为空时不限)的文件中搜索：SEARCH_CONTENT_LINE逐行交给input.search，
	 * 返回true的行成为结果；SEARCH_CONTENT_ALL把整个文件的行交给input.search，返回true的文件成为结果
	 */
	public List<Output> searchContent(Input input) throws MyException {
		List<Output> result = new ArrayList<Output>();
		List<File> files = input.getSuffix() == null ? search(input.getPath(), "", MODE.SEARCH_BLURRY_MODE, 0)
				: search(input.getPath(), input.getSuffix(), MODE.SEARCH_TYPE_MODE, 0);
		for (File f : files) {
			List<String> lines = readList(f);
			if (input.getMode() == MODE.SEARCH_CONTENT_ALL) {
				if (input.search(f.getPath(), lines))
					result.add(output(f, AU.toString(lines, ENTER), 0));
				continue;
			}
			for (int i = 0; i < lines.size(); i++) {
				if (input.search(f.getPath(), lines.get(i)))
					result.add(output(f, lines.get(i), i + 1));
			}
		}
		return result;
	}

	private Output output(File f, String content, long line) {
		Output o = new Output();
		o.setFName(f.getPath());
		o.setContent(content);
		o.setLine(line);
		o.setSize(f.length());
		o.setFileSize(CU.getStringSize(f.length()));
		return o;
	}

	/**
	 * OPERATE_DELETE_MODE删除目录下的文件，OPERATE_SET_READ_ONLY_MODE把目录下的文件设为只读
	 */
	public boolean operateFileList(String path, MODE mode) throws MyException {
		boolean ok = true;
		// Only direct children that are files are touched; subdirectories are skipped, and a
		// single failure makes the result false while the loop goes on.
		for (File f : listFile(path, true)) {
			if (!f.isFile())
				continue;
			if (mode == MODE.OPERATE_DELETE_MODE)
				ok &= f.delete();
			else if (mode == MODE.OPERATE_SET_READ_ONLY_MODE)
				ok &= f.setReadOnly();
		}
		return ok;
	}

	public int deleteFiles(String[] paths) throws MyException {
		int count = 0;
		for (int i = 0; paths != null && i < paths.length; i++) {
			if (delete(paths[i]))
				count++;
		}
		return count;
	}

	public void copyF2F(InputStream in, OutputStream out) throws MyException {
		try {
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream; neither stream is closed here, so the caller owns
			// both.
			for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
			out.flush();
		} catch (IOException e) {
			throw new MyException("拷贝流失败", e);
		}
	}

	public void copyF2F(InputStream in, String path) throws MyException {
		OutputStream out = ms.loadOutputStream(path, true);
		try {
			// Only the output opened here is closed; the input stream stays open for the caller.
			copyF2F(in, out);
		} finally {
			close(out);
		}
	}

	public List<File> listFile(String path, boolean containSpecial) throws MyException {
		return listFile(existing(path), containSpecial);
	}

	public List<File> listFile(File dir, boolean containSpecial) throws MyException {
		List<File> list = new ArrayList<File>();
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// With containSpecial false, hidden entries are left out.
			if (containSpecial || !files[i].isHidden())
				list.add(files[i]);
		}
		return list;
	}

	public boolean rename(String path, String newName) throws MyException {
		File f = existing(path);
		// The new name is resolved in the same parent directory, so this renames in place and does
		// not move the file.
		return f.renameTo(new File(f.getAbsoluteFile().getParentFile(), newName));
	}

	private void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// 关闭失败不影响已完成的读写
		}
	}

	private File existing(String path) throws MyException {
		File f = new File(path);
		if (!f.exists())
			throw new MyException("文件不存在，请查证，root3path3name=" + path, null);
		return f;
	}
}
