/*
 * Encrypts text with DES and returns Base64 ciphertext, and reverses it back to raw bytes. A key
 * is derived from text by getKey and must be the same for both directions.
 */
package cn.norrira.jar.encrypt;

import cn.norrira.jar.util.MyException;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密解密，密文以Base64文本表示
 */
public class DESUtil {

	/**
	 * ECB takes no IV, so only the key is needed to decrypt; PKCS5 pads to a multiple of 8 bytes,
	 * so 5 plaintext bytes give 8 ciphertext bytes and 8 give 16.
	 */
	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

	/**
	 * 由密钥文本生成DES密钥：取文本(UTF-8)的MD5摘要前8个字节，同一文本在任何机器上得到同一密钥
	 */
	public Key getKey(String keyText) throws MyException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(keyText.getBytes("UTF-8"));
			// The MD5 digest is 16 bytes; DESKeySpec reads only its first 8.
			return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(digest));
		} catch (Exception e) {
			throw new MyException("生成DES密钥失败", e);
		}
	}

	/**
	 * 加密source(默认编码的字节)，返回Base64密文
	 */
	public String encode(String source, Key key) throws MyException {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(source.getBytes()));
		} catch (Exception e) {
			throw new MyException("DES加密失败", e);
		}
	}

	/**
	 * 解密Base64密文，返回原文的字节
	 */
	public byte[] decode(String encoded, Key key) throws MyException {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Uses this package's Base64.decode, which reads the text as US-ASCII; a wrong key or
			// damaged text ends up as MyException.
			return cipher.doFinal(Base64.decode(encoded));
		} catch (Exception e) {
			throw new MyException("DES解密失败", e);
		}
	}
}
