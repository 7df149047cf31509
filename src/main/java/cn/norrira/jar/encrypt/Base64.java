/*
 * Thin wrappers over java.util.Base64; encode converts text with the platform default charset, so
 * non-ASCII input can give different results on different platforms.
 */
package cn.norrira.jar.encrypt;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码，文本按默认编码转为字节
 */
public class Base64 {

	public static String encode(String source) {
		return java.util.Base64.getEncoder().encodeToString(source.getBytes());
	}

	public static byte[] decode(String encoded) throws UnsupportedEncodingException {
		return java.util.Base64.getDecoder().decode(encoded.getBytes("US-ASCII"));
	}
}
