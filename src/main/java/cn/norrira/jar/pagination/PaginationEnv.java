/*
 * Holds pagination settings as public static, non-final fields that callers may change at runtime.
 * These cover request and session key names, the action values PaginationBiz puts in links, and
 * the type and operator constants PaginationCondition matches on. The static blocks run once at
 * class load, in order: first the ignore map is filled, then PAGE_SIZE may be overridden from a
 * classpath properties file.
 */
package cn.norrira.jar.pagination;

import cn.norrira.jar.env.LogonEnv;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * 此为分页的配置环境，所有分页的快捷更改都在这里进行
 */
public class PaginationEnv {
	public static String STRUTS_SUFFIX = ".do";
	public static String LINK_NAME = "link";
	public static String DATA_NAME = "result";
	public static String PAGINATION_IN_SESSION = "paginationRecord";//授以在session中存放查询分页的分页对象
	public static String LAST_PAGINATION_IN_SESSION = "lastPaginationRecord";
	public static int PAGE_SIZE = 10;
	/**
	 * 是否输出分页错误
	 */
	public static boolean PRINT_MY_MESSAGE = false;
	/**
	 * 是否输出WARN信息
	 */
	public static boolean PRINT_LOG4J_WARN = false;
	/**
	 * Keys here are request values that autoSetCondition treats as "no filter"; only the keys are
	 * checked.
	 */
	public static Map<Object, Object> AUTO_CONDITION_IGNORE_MAP = new HashMap<Object, Object>();
	public static String GO_BACK_PG_URI = "pgUri";
	public static String SPECIAL_URI = "specialUri";
	public static String ACTION_NAME = "action";
	public static String GO_BACK_ACTION = "goback";
	public static String NEXT_PAGE_ACTION = "next";
	public static String ABOVE_PAGE_ACTION = "above";
	public static String FIRST_PAGE_ACTION = "first";
	public static String LAST_PAGE_ACTION = "last";
	public static String GIVEN_PAGE_ACTION = "given";
	public static String PAGE_NUMBER_INPUT_NAME = "gotoPageName";
	public static String isCallGetPaginationActionForm = "isCallGetPaginationActionForm";
	//这些用于自动构造分页的查询条件
	//这些为自动分页中的数据类型
	public static Class TYPE_DATE = Date.class;
	public static Class TYPE_LONG = Long.class;
	public static Class TYPE_DOUBLE = Double.class;
	public static Class TYPE_STRING = String.class;
	public static Class TYPE_INTEGER = Integer.class;
	public static Class TYPE_BOOLEAN = Boolean.class;
	//查询的比较
	public static String LIKE="like";
	public static String EQUALS="=";
	public static String NOT_EQUALS="!=";
	public static String GREATER=">";
	public static String GREATER_OR_EQUALS=">=";
	public static String LESSER="<";
	public static String LESSER_OR_EQUALS="<=";
	public static int ATIME = -20000;
	static{
		AUTO_CONDITION_IGNORE_MAP.put("0", "0");
		AUTO_CONDITION_IGNORE_MAP.put("all", "all");
	}
	public static String AUTO_CONDITION_IGNORE_1="all";
	static{
		try{
			Properties mp = new Properties();
			// The path is absolute on the classpath. A missing resource gives a null stream, load
			// then throws, the exception is swallowed, and PAGE_SIZE stays 10.
			InputStream in = LogonEnv.class.getResourceAsStream("/conf/norrira/pagenv.properties");
			try {
				mp.load(in);
			} finally {
				if (in != null) in.close();
			}
			// A missing key yields the text "null", which is not blank but fails to parse, so the
			// default stays and the print line is skipped.
			String tmp = String.valueOf(mp.get("PAGE_SIZE"));
			if(StringUtils.isNotBlank(tmp)){
				PAGE_SIZE = Integer.parseInt(tmp);
			}
			System.out.println("配置了分页的数量="+PAGE_SIZE);
		}catch(Exception e){}
	}
}
