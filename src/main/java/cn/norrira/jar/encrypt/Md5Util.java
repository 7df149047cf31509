/*
 * Eager singleton that delegates to MD5DigestUtil.md5Digest, so it returns exactly the same hex.
 */
package cn.norrira.jar.encrypt;

/**
 * MD5摘要的单例入口，与{@link MD5DigestUtil}结果相同
 */
public class Md5Util {

	private static final Md5Util INSTANCE = new Md5Util();

	private Md5Util() {
	}

	public static Md5Util getInstance() {
		return INSTANCE;
	}

	public String getMd5FromString(String source) throws Exception {
		return MD5DigestUtil.md5Digest(source);
	}
}
