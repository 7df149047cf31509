/*
 * Holds a URL string and downloads what it returns into a file. The URL is parsed only when getURL
 * or download is called. download opens the stream and hands it to FileProcessor.copyF2F, and the
 * input stream is closed whatever the outcome.
 */
package cn.norrira.jar.net;

import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.util.MyException;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络地址，可以把地址的内容下载到文件
 */
public class Url {

	private String address;

	public Url(String address) {
		this.address = address;
	}

	public URL getURL() throws MalformedURLException {
		// A malformed address fails here, at call time, not in the constructor.
		return new URL(address);
	}

	/**
	 * 把地址返回的内容保存到path，不存在的目录自动建立
	 */
	public void download(String path) throws MyException {
		InputStream in = null;
		try {
			in = getURL().openStream();
			new FileProcessor().copyF2F(in, path);
		} catch (MyException e) {
			// MyException from the copy is rethrown unchanged so it is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			// Any other failure, including a malformed URL or I/O error, is wrapped with the
			// address in the message.
			throw new MyException("下载失败：" + address, e);
		} finally {
			// Errors while closing are swallowed so they do not hide the result of the copy.
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
