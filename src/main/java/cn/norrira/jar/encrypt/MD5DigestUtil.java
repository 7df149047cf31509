/*
 * Hashes text with MD5 over its UTF-8 bytes and formats the digest as lowercase hex.
 */
package cn.norrira.jar.encrypt;

import java.security.MessageDigest;

/**
 * MD5摘要，文本按UTF-8转为字节，结果为32位小写十六进制
 */
public class MD5DigestUtil {

	public static String md5Digest(String source) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8")));
	}

	static String hex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// OR with 0x100 forces three hex digits and substring(1) drops the leading 1, keeping
			// the zero pad: 0x0A becomes 0x10A, "10a", then "0a".
			sb.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1));
		}
		return sb.toString();
	}
}
