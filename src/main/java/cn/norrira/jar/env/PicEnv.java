/*
 * MIME type strings used when checking an image's type. PNG is matched by two values, image/x-png
 * and the bare png.
 */
package cn.norrira.jar.env;

public class PicEnv {
	/**
	 * 用于判断图片类型时使用
	 */
	public static String IMAGE_PJPEG = "image/pjpeg";
	/**
	 * 用于判断图片类型时使用
	 */
	public static String IMAGE_GIF = "image/gif";
	/**
	 * 用于判断图片类型时使用
	 */
	public static String IMAGE_BMP = "image/bmp";
	/**
	 * 用于判断图片类型时使用
	 */
	public static String IMAGE_PNG = "image/x-png";
	/**
	 * 用于判断图片类型时使用
	 */
	public static String IMAGE_PNG_2 = "png";
}
