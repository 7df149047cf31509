/*
 * Hashes UTF-8 bytes with SHA-1 and reuses MD5DigestUtil's hex formatting, giving 40 lowercase
 * digits.
 */
package cn.norrira.jar.encrypt;

import java.security.MessageDigest;

/**
 * SHA-1摘要，文本按UTF-8转为字节，结果为40位小写十六进制
 */
public class SHA1Util {

	public String getDigest(String source) throws Exception {
		return MD5DigestUtil.hex(MessageDigest.getInstance("SHA-1").digest(source.getBytes("UTF-8")));
	}
}
