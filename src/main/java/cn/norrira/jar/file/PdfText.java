/*
 * Builds a PdfReader from a stream, returning null instead of throwing when the stream is null or
 * reading fails.
 */
package cn.norrira.jar.file;

import com.lowagie.text.pdf.PdfReader;

import java.io.InputStream;

public class PdfText {
	/**
	 * 通过文件输入流获取pdf的对象
	 * @param is
	 * @return 读取失败或is为null时返回null
	 */
	public PdfReader getPdfReader(InputStream is){
		if(is==null)return null;
		try {
			return new PdfReader (is);
		} catch (Exception e){
			return null;
		}
	}
}
