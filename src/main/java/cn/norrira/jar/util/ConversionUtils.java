/*
 * Converts a value to a requested type. Strings and dates are handled here, and other targets go
 * through a commons-beanutils ConvertUtilsBean. A value that cannot be converted raises
 * ConversionException instead of becoming a default.
 */
package cn.norrira.jar.util;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.ConvertUtilsBean;

/**
 * 把值转换为目标类型：字符串转数字、Boolean、Character，字符串转Date/Timestamp(DT的格式)，任意值转字符串；
 * 不能转换的值抛出ConversionException
 */
public class ConversionUtils {

	private static final ConvertUtilsBean CONVERTER = new ConvertUtilsBean();
	static {
		// Registers the standard converters with throwException true and defaultNull false, so bad
		// input throws instead of yielding null or zero.
		CONVERTER.register(true, false, 0);
	}

	public static Object convert(Object value, Class targetType) {
		// null passes through for every target, and a value already of the target type is returned
		// as is. A Timestamp asked for as Date is therefore not copied.
		if (value == null || targetType.isInstance(value)) {
			return value;
		}
		if (String.class.equals(targetType)) {
			// Dates become "yyyy-MM-dd HH:mm:ss" text; everything else uses String.valueOf.
			return value instanceof Date ? DT.getYYYYMMDDHHMMSS((Date) value) : String.valueOf(value);
		}
		if (Date.class.equals(targetType) || Timestamp.class.equals(targetType)) {
			Date d = toDate(value);
			// A Timestamp is rebuilt from the millisecond value, so it matches the parsed Date to
			// the millisecond.
			return Date.class.equals(targetType) ? d : new Timestamp(d.getTime());
		}
		// String input is trimmed first, so " 42 " converted to Integer gives 42.
		return CONVERTER.convert(value instanceof String ? ((String) value).trim() : String.valueOf(value), targetType);
	}

	private static Date toDate(Object value) {
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Number) {
			// Numbers are taken as milliseconds since the epoch.
			return new Date(((Number) value).longValue());
		}
		String s = String.valueOf(value).trim();
		Date d = DT.getYYYYMMDDHHMMSS(s);
		// The full date-time pattern is tried first, then the date-only one. For example,
		// "2020-02-01" fails the first pattern and parses as midnight of that day.
		d = d != null ? d : DT.getYYYYMMDD(s);
		if (d == null) {
			throw new ConversionException("不能转换为日期：" + s);
		}
		return d;
	}
}
