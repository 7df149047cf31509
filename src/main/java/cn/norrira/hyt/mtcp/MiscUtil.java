package cn.norrira.hyt.mtcp;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

final public class MiscUtil
{	public static class AssertionFailException extends RuntimeException
	{	public AssertionFailException(String message)
		{	super(message);
		}
	}

	/**
	 * Throws an unchecked exception; it runs whether or not JVM assertions are enabled.
	 */
	public static void assertTrue(boolean b, String d) throws AssertionFailException
	{	if (!b)
			throw new AssertionFailException(d);
	}

	private static Logger logger = Logger.getLogger(MiscUtil.class);

	/**
	Duplicate a string by s while the length of result is range(0, len).

	@param s The string to be duplicated.
	@param len The result length, should >= 0.
	*/
	public static String strDup(String s, int len)
	{	if (s == null || s.length() == 0)
			s = " ";

		StringBuffer buf = new StringBuffer();
		buf.append(s);
		int sl = s.length();

		if (sl < len)
		{	while (buf.length() < len)
				buf.append(s);
		}

		s = buf.substring(0, len);

		return s;
	}

	/**
	Pad a string by blank if the length of the string is smaller than len, or truncate it if larger than len.

	@param s The string to be padding.
	@param len The result length.
	*/
	public static String strPad(String s, int len)
	{	if (s == null)
			s = " ";

		StringBuffer buf = new StringBuffer();
		buf.append(s);
		int sl = s.length();

		if (sl < len)
		{	for (int i = 0; i < len - sl; i++)
				buf.append(' ');

			s = buf.toString();
		}
		else if (sl > len)
		{	s = buf.substring(0, len);
		}

		return s;
	}

	/**
	 * Rows come from a TreeMap copy sorted by key, so keys must be mutually comparable and not
	 * null. A null value throws at toString.
	 */
	public static <K, V> String mapToStr(Map<K, V> m, int keylen, int vallen)
	{	StringBuffer buf = new StringBuffer(1024);

		TreeMap<K, V> sorted = new TreeMap<K, V>(m);
		Set<Map.Entry<K, V>> entries = sorted.entrySet();

		buf.append(strPad("Key", keylen)+" "+strPad("Value", vallen)+"\n");
		for (Iterator<Map.Entry<K, V>> i=entries.iterator(); i.hasNext(); )
		{	Map.Entry<K, V> entry = i.next();
			buf.append(strPad(entry.getKey().toString(), keylen)+" "+strPad(entry.getValue().toString(), vallen)+"\n");
		}

		return buf.toString();
	}

	/**
	 * Produces a short name from Class.getName, for example "[[Ljava.lang.String;" gives
	 * "String[][]" and "[I" gives "int[]". The package is stripped after array decoding, and the
	 * brackets are added back only for arrays.
	 */
	public static String className(Class c)
	{	String className = c.getName();
		int dim = 0;
		char type = 0;

		if (className.startsWith("["))
		{	while ((type = className.charAt(++dim)) == '[');
		}

		if (type != 0)
		{	switch (type)
			{	case 'L':
				{	className = className.substring(dim + 1, className.length() - 1);
					break;
				}
				case 'Z':
				{	className = "boolean";
					break;
				}
				case 'B':
				{	className = "byte";
					break;
				}
				case 'C':
				{	className = "char";
					break;
				}
				case 'S':
				{	className = "short";
					break;
				}
				case 'I':
				{	className = "int";
					break;
				}
				case 'J':
				{	className = "long";
					break;
				}
				case 'F':
				{	className = "float";
					break;
				}
				case 'D':
				{	className = "double";
					break;
				}
			}
		}

		className = className.substring(className.lastIndexOf('.') + 1);

		if (type != 0)
		{	for (int i = 0; i < dim; i++)
				className += "[]";
		}

		return className;
	}

	public static final String str(Object o)
	{	return (o == null) ? "" : (o + "(" + className(o.getClass()) + ")");
	}

	public static final String notNull(String s)
	{	return ((s == null) ? "" : s);
	}

	public static final String notNull(String s, String insteadOfNull)
	{	return ((s == null) ? insteadOfNull : s);
	}

	/**
	 * Re-decodes src: its bytes in charset from are read as charset to. An unknown charset logs a
	 * warning and returns src unchanged.
	 */
	public static String codec(String src, String from, String to)
	{	String dst = null;

		try
	{	dst = new String(src.getBytes(from), to);
	}
		catch (UnsupportedEncodingException e)
	{	logger.warn("MiscUtil.codec(src, from, to): " + src + ", " + from + ", " + to, e);
		dst = src; // as it is
	}

		return dst;
	}

	/**
	 * The index is the pattern length divided by 2, minus 1, so each two pattern characters select
	 * the finest field given.
	 */
	final private static int[] _FIELD = {Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
	final private static String _PATTERN = "yyMMddHHmmss";

	/**
	Add field with amount to date d.
	@param d the date to be processed.
	@param field one of Calendar.SECOND, Calendar.MINUTE, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MONTH, Calendar.YEAR.
	@param amount the amount which added to field in d.
	@return Date.
	*/
	public static Date dateAdd(Date d, int field, int amount)
	{	Calendar c = Calendar.getInstance();

		c.setTime(d);
		c.add(field, amount);

		return c.getTime();
	}

	/**
		Roll field by amount to date d, without changing larger fields.
		<p>
		@param d the date to be processed.
		@param field one of Calendar.SECOND, Calendar.MINUTE, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MONTH, Calendar.YEAR.
		@param amount the amount which rolled to field in d.
		@return Date.
	*/
	public static Date dateRoll(Date d, int field, int amount)
	{	Calendar c = Calendar.getInstance();

		c.setTime(d);
		c.roll(field, amount);

		return c.getTime();
	}

	/**
		根据起止时间字串startTime和endTime构建两个Date对象，分别表示起止时间.
		<p>
		A valid string should follow the leading part of yyMMddHHmmss and 0 &lt; length &lt;= 12.
		<p>
		Notes:
		<ul>
		<li> If the length of start and end string are odd, a java.text.ParseException will be thrown.
		<li> If the length of start and end string are NOT equal, a java.text.ParseException will be thrown.
		<li> The end time is advanced by one unit of its last given field.
		</ul>
		<p>
		@param start the start time string.
		@param end the end time string.
		@return a Date objects array wherein the first/last Date element represents start/end time.
		@throws java.text.ParseException
	*/
	public static Date[] parseDateRegion(String start, String end) throws ParseException
	{	if ((start.length() & 1) == 1)
			throw new ParseException("start [" + start + "] length is odd", 0);

		if ((end.length() & 1) == 1)
			throw new ParseException("end [" + end + "] length is odd", 0);

		if (start.length() != end.length())
			throw new ParseException("start [" + start + "] length does NOT equal to end [" + end + "] length", 0);

		int field = _FIELD[start.length() / 2 - 1];
		SimpleDateFormat parser = new SimpleDateFormat(_PATTERN.substring(0, start.length()));

		Date dStart = null, dEnd = null;

		dStart = parser.parse(start);
		dEnd = parser.parse(end);

		// Advances the end so the whole last given unit is included.
		dEnd = dateAdd(dEnd, field, 1);

		return new Date[]{dStart, dEnd};
	}

	/**
	 * Sid 0 is shown as "<born>".
	 */
	final public static String logSid(long sid)
	{	if (sid == 0)
			return "Sid:<born> ";
	else
			return "Sid:" + sid + " ";
	}

	final public static String logParam(Object[] params)
	{	StringBuffer buf = new StringBuffer();
		buf.append("[");

		for (int i = 0; i < params.length; i++)
		{	buf.append(params[i]);

			if (params[i] != null)
			{	buf.append(":");
				buf.append(className(params[i].getClass()));
			}

			buf.append(", ");
		}

		// Replaces the trailing ", " with the closing bracket.
		if (params.length > 0) // strip the last ", "
			buf.replace(buf.length()-2, buf.length(), "]");
		else // empty param.
			buf.append("]");

		return buf.toString();
	}

	final public static Object toObj(Object o)
	{	return o;
	}

	/**
	 * These wrap primitives so they can go into an Object array such as logParam's.
	 */
	final public static Object toObj(boolean o)
	{	return new Boolean(o);
	}

	final public static Object toObj(byte o)
	{	return new Byte(o);
	}

	final public static Object toObj(char o)
	{	return new Character(o);
	}

	final public static Object toObj(short o)
	{	return new Short(o);
	}

	final public static Object toObj(int o)
	{	return new Integer(o);
	}

	final public static Object toObj(long o)
	{	return new Long(o);
	}

	final public static Object toObj(float o)
	{	return new Float(o);
	}

	final public static Object toObj(double o)
	{	return new Double(o);
	}
}
