/*
 * Re-decodes text whose bytes were read as ISO-8859-1, using the charset they were really written
 * in. Null input, text that already holds wider characters and an unknown charset are all returned
 * unchanged.
 */
package cn.norrira.jar.util;

import java.io.UnsupportedEncodingException;

/**
 * 邮件文本按ISO-8859-1读入后，用原来的字符集重新解码
 */
public class Decode {

	/**
	 * @param text 按ISO-8859-1读入的文本
	 * @param charset 原来的字符集，为空时原样返回；已含ISO-8859-1以外字符的文本也原样返回
	 */
	public static String deCode(String text, String charset) {
		if (text == null || charset == null) {
			return text;
		}
		for (int i = 0; i < text.length(); i++) {
			// A character above 0xFF cannot come from ISO-8859-1 decoding, so the text is taken as
			// already decoded.
			if (text.charAt(i) > 0xFF) {
				return text;
			}
		}
		try {
			// Each char maps back to exactly one byte, restoring the original bytes before they
			// are decoded with charset.
			return new String(text.getBytes("ISO-8859-1"), charset);
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
