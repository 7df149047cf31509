package cn.norrira.jar.util;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.beanutils.ConvertUtils;

/**
 * 把值转换为目标类型：字符串转数字、Boolean、Character，字符串转Date/Timestamp(DT的格式)，任意值转字符串
 */
public class ConversionUtils {

	public static Object convert(Object value, Class targetType) {
		if (value == null || targetType.isInstance(value)) {
			return value;
		}
		if (String.class.equals(targetType)) {
			return value instanceof Date ? DT.getYYYYMMDDHHMMSS((Date) value) : String.valueOf(value);
		}
		if (Date.class.equals(targetType) || Timestamp.class.equals(targetType)) {
			Date d = toDate(value);
			return d == null || Date.class.equals(targetType) ? d : new Timestamp(d.getTime());
		}
		return ConvertUtils.convert(value instanceof String ? ((String) value).trim() : String.valueOf(value), targetType);
	}

	private static Date toDate(Object value) {
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		String s = String.valueOf(value).trim();
		Date d = DT.getYYYYMMDDHHMMSS(s);
		return d != null ? d : DT.getYYYYMMDD(s);
	}
}
