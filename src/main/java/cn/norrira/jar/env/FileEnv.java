/*
 * Byte size units: K=1024, so M=1,048,576 and G=1,073,741,824.
 */
package cn.norrira.jar.env;

/**
 * 文件操作使用的一些参数
 */
public class FileEnv {

	public static long K=1024;
	public static long M=K*K;
	public static long G=K*K*K;
}
