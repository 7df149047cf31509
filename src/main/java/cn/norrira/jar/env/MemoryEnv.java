/*
 * Reads the memory-monitor and mail-notification settings once, at class initialisation, from the
 * classpath file named by EMAIL_CONFIG, then logs each value with the password masked. RUN and
 * PRINT change only when their keys are present; otherwise they stay false.
 */
package cn.norrira.jar.env;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 该类负责内存监控中要读取的参数，用于处理内存
 * 配置值主要作用于定时执行命令后按照邮件方式(当前实现)进行通知
 */
public class MemoryEnv {

	public static Log LOG = LogFactory.getLog(MemoryEnv.class);

	/**
	 * 配置属性文件的位置
	 */
	public static String EMAIL_CONFIG  ="/conf/norrira/memoryscanner.properties";
	/**
	 * Set from the PRINT key like RUN, but not logged.
	 */
	public static boolean PRINT;
	/**
	 * 系统是否执行该工具标识
	 */
	public static boolean RUN;
	/**
	 * 邮件的主机
	 */
	public static String EMAIL_HOST;
	/**
	 * 邮件的发件人
	 */
	public static String EMAIL_FROM;
	/**
	 * 邮件的用户名
	 */
	public static String EMAIL_USER;
	/**
	 * 邮件的密码
	 */
	public static String EMAIL_PWD;
	/**
	 * 邮件发给谁，关注人
	 */
	public static String EMAIL_TO;
	/**
	 * 项目的名称
	 */
	public static String EMAIL_PROJECT;
	/**
	 * 当发现异常的时候，休眠多少毫秒
	 */
	public static int SLEEP;
	/**
	 * 当进行几次休眠的时候进行通知
	 */
	public static int WARN;

	static {
		Properties pros = new Properties();
		try {
			pros.load(MemoryEnv.class.getResourceAsStream(EMAIL_CONFIG));
			try {  
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// value gives false.
				if(pros.getProperty("RUN")!=null)RUN = Boolean.parseBoolean(pros.getProperty("RUN"));
				if(pros.getProperty("PRINT")!=null)PRINT = Boolean.parseBoolean(pros.getProperty("PRINT"));
				EMAIL_HOST =pros.getProperty("EMAIL_HOST");
				EMAIL_FROM =pros.getProperty("EMAIL_FROM");
				EMAIL_USER =pros.getProperty("EMAIL_USER");
				EMAIL_PWD  =pros.getProperty("EMAIL_PWD");
				EMAIL_PROJECT =pros.getProperty("EMAIL_PROJECT");
				EMAIL_TO =pros.getProperty("EMAIL_TO");
				// Integer.parseInt throws on a missing or non-numeric SLEEP or WARN, which skips
				// every later assignment and log line; the mail fields above are already set by
				// then. If SLEEP fails, WARN stays 0.
				SLEEP=Integer.parseInt(pros.getProperty("SLEEP"));
				WARN =Integer.parseInt(pros.getProperty("WARN"));
				LOG.info("RUN="+RUN);
				
				LOG.info("EMAIL_HOST="+EMAIL_HOST);
				LOG.info("EMAIL_FROM="+EMAIL_FROM);
				LOG.info("EMAIL_USER="+EMAIL_USER);
				LOG.info("EMAIL_PWD=******");
				LOG.info("EMAIL_PROJECT="+EMAIL_PROJECT);
				LOG.info("EMAIL_TO="+EMAIL_TO);
				LOG.info("SLEEP="+SLEEP);
				LOG.info("WARN="+WARN);
			} catch (Exception e) {
				LOG.error("读取配置值失败，请确认配置值配置正确",e);
			} 
		} catch (Exception e) {
			// A missing file gives a null stream; that failure is caught here too.
			LOG.error("邮件的属性文件读取失败，请确认配置文件存在，将影响到邮件方式通知",e);
		}
	}

}
