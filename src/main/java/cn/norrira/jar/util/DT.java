/*
 * Static date helpers built around the patterns yyyy-MM-dd, yyyy-MM-dd HH:mm and yyyy-MM-dd
 * HH:mm:ss. Every public method funnels into the private format or parse. Formatting a null date
 * gives null, and parsing null or unparsable text also gives null, instead of throwing.
 */
package cn.norrira.jar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：日期格式为yyyy-MM-dd，时间格式为yyyy-MM-dd HH:mm:ss，解析失败返回null
 */
public class DT {

	public static final String YYYYMMDD = "yyyy-MM-dd";
	public static final String YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";
	public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

	public static Date getNow() {
		return new Date();
	}

	/**
	 * @return 今天，yyyy-MM-dd
	 */
	public static String getYYYYMMDD() {
		return format(new Date(), YYYYMMDD);
	}

	/**
	 * @param date yyyy-MM-dd格式的字符串
	 */
	public static Date getYYYYMMDD(String date) {
		return parse(date, YYYYMMDD);
	}

	public static String getYYYYMMDDHHMM(long time) {
		return format(new Date(time), YYYYMMDDHHMM);
	}

	/**
	 * @return 现在，yyyy-MM-dd HH:mm:ss
	 */
	public static String getYYYYMMDDHHMMSS() {
		return format(new Date(), YYYYMMDDHHMMSS);
	}

	public static String getYYYYMMDDHHMMSS(Date date) {
		return format(date, YYYYMMDDHHMMSS);
	}

	/**
	 * @param date yyyy-MM-dd HH:mm:ss格式的字符串
	 */
	public static Date getYYYYMMDDHHMMSS(String date) {
		return parse(date, YYYYMMDDHHMMSS);
	}

	/**
	 * @return d1比d2晚的秒数
	 */
	public static long getDistanceSec(Date d1, Date d2) {
		// Integer division truncates toward zero. For example, 1500 ms gives 1 and -1500 ms gives
		// -1, and the result is negative when d1 is earlier.
		return (d1.getTime() - d2.getTime()) / 1000;
	}

	/**
	 * @return d1比d2晚的分钟数
	 */
	public static int getDistanceMin(Date d1, Date d2) {
		// Built on the truncated seconds, so 119 seconds gives 1 minute.
		return (int) (getDistanceSec(d1, d2) / 60);
	}

	private static String format(Date date, String pattern) {
		// A new SimpleDateFormat is created per call, so no formatter state is shared between
		// callers.
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	private static Date parse(String date, String pattern) {
		try {
			// DateFormat.parse only needs a matching prefix. "2020-02-01 10:00:00" therefore
			// parses under yyyy-MM-dd to the date alone, and trailing text is ignored.
			return date == null ? null : new SimpleDateFormat(pattern).parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
