/*
 * Console check of the encryption helpers: it prints each source string, then its Base64 round
 * trip, a DES round trip with a key built from one password, two MD5 digests of the same text and
 * a SHA-1 digest of non-ASCII text, with dashed lines between sections.
 */
package cn.norrira.jar.encrypt;

import cn.norrira.jar.util.MyException;

import java.io.UnsupportedEncodingException;

public class Tester {
	public static void main(String[] args){
		System.out.println("--------------------------------");
		String source = "000000000000000";
		System.out.println(source);
		String dc =  Base64.encode(source);
		System.out.println(dc);
		try {
		System.out.println(new String(Base64.decode(dc)));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		System.out.println("--------------------------------");
		DESUtil du = new DESUtil();
		source = "111111111111111";
		System.out.println(source);
		try {
			// The same password goes to getKey for both encode and decode. If encode throws, dc
			// still holds the Base64 text from above, and that text is what gets printed and
			// decoded next.
			dc = du.encode(source, du.getKey("12346j"));
		} catch (MyException e1) {
			e1.printStackTrace();
		}
		System.out.println(dc);
		try {
			System.out.println(new String(du.decode(dc, du.getKey("12346j"))));
		} catch (MyException e) {
			e.printStackTrace();
		}
		System.out.println("--------------------------------");
		source = "3333333333333";
		System.out.println(source);
		try {
			System.out.println(MD5DigestUtil.md5Digest(source));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("--------------------------------");
		source = "3333333333333";
		System.out.println(source);
		try {
			System.out.println(Md5Util.getInstance().getMd5FromString(source));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("--------------------------------");
		SHA1Util su = new SHA1Util();
		source ="众多的撒中华人民共和国";
		System.out.println(source);
		try{
			System.out.println(su.getDigest(source));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
