/*
 * Loads the logon filtering settings once, at class initialisation, from
 * /conf/norrira/logonenv.properties on the classpath. A field's default is replaced only when its
 * key has a non-blank value. A missing file makes load fail; that failure, like any other, is only
 * logged, and the fields keep their defaults.
 */
package cn.norrira.jar.env;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 加载
 * 登陆时判断用户IP登录允许后,还会根据小的允许文件后缀继续判断
 */
public class LogonEnv {
	private static Log LOG = LogFactory.getLog(LogonEnv.class);
	/**
	 * 允许访问服务端的地址的IP（格式为“IP,IP,IP”），若IP为空，则所有IP均允许登陆
	 */
	public static String ALLOWED_IP="";
	/**
	 * 不允许访问的IP地址（格式为“IP,IP,IP”）(当允许列表为空时才生效)
	 */
	public static String DENY_IP="";
	/**
	 * 允许的文件后缀（格式为“.js,.css,.gif”）
	 */
	public static String ALLOWED_FILE=".js,.css,.jpg,.gif";
	/**
	 * 不需要进行过滤的页面
	 */
	public static String ALLOWED_URL="timeout.jsp,logon.jsp,AuthFail.jsp";
	/**
	 * 不需要进行过滤的页面中的路径
	 */
	public static String ALLOWED_METHOD="getValidateNumber, logon, logout";
	/**
	 * 允许的HTTP.METHOD
	 */
	public static String ALLOWED_HEAD[]=null;
	/**
	 * 打印日志时，要过滤掉的文件
	 */
	public static String LOG_FILTER[]=null;
	
	static{
		try{
			Properties mp=new Properties();
			mp.load(LogonEnv.class.getResourceAsStream("/conf/norrira/logonenv.properties"));
			String tmp=mp.getProperty("ALLOWED_IP");
			if(StringUtils.isNotBlank(tmp))ALLOWED_IP=tmp;
			tmp=mp.getProperty("DENY_IP");
			if(StringUtils.isNotBlank(tmp))DENY_IP=tmp;
			tmp=mp.getProperty("ALLOWED_FILE");
			if(StringUtils.isNotBlank(tmp))ALLOWED_FILE=tmp;
			
			tmp=mp.getProperty("ALLOWED_HEAD");
			// ALLOWED_HEAD and LOG_FILTER stay null unless configured. ALLOWED_HEAD splits on
			// commas without trimming, so "GET, POST" gives " POST" with a leading space.
			if(StringUtils.isNotBlank(tmp))ALLOWED_HEAD=tmp.split(",");
			
			tmp=mp.getProperty("ALLOWED_URL");
			if(StringUtils.isNotBlank(tmp))ALLOWED_URL=tmp;
			
			tmp=mp.getProperty("ALLOWED_METHOD");
			if(StringUtils.isNotBlank(tmp))ALLOWED_METHOD=String.valueOf(mp.get("ALLOWED_METHOD"));
			
			tmp=mp.getProperty("LOG_FILTER");
			// LOG_FILTER is split on semicolons rather than commas; e.g. "a.jsp;b.jsp" gives two
			// entries.
			if(StringUtils.isNotBlank(tmp))LOG_FILTER=String.valueOf(mp.get("LOG_FILTER")).split(";");
			
			LOG.info("成功加载登陆配置的properties");
		}catch(Exception e){
			LOG.error("加载登陆配置的properties出现异常",e);
		}
	}
}
