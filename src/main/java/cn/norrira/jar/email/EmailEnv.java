/*
 * Process-wide email settings held in public static fields, loaded once when the class
 * initializes. The static block reads a properties file from the classpath and overwrites a field
 * only when its key is present, so absent keys keep the defaults declared here. EMAIL_QUERY is a
 * shared thread-safe queue of received messages for any thread that uses it.
 */
package cn.norrira.jar.email;

import java.util.Properties;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EmailEnv {
	public static Log LOG = LogFactory.getLog(EmailEnv.class);

	public static ConcurrentLinkedQueue<ARecvEmail> EMAIL_QUERY = new ConcurrentLinkedQueue<ARecvEmail>();

	public static String EMAIL_CONFIG = "/norrira/email.properties";

	public static String MEMCACHED_SERVER = "";

	public static String EMAIL_RECV_PATH = "";

	public static String EMAIL_SEND_PATH = "";

	public static String EMAIL_TEMP_PATH = "";

	public static int EMAIL_ADJUNCT_SIZE = 0;

	/**
	 * 全功能开关
	 */
	public static boolean RUN = true;

	/**
	 * This field and the others not named in the static block keep their declared value unless
	 * other code assigns them.
	 */
	public static String EMAIL_HOST = "";

	public static String EMAIL_FROM = "";

	public static String EMAIL_USER = "";

	public static String EMAIL_PWD = "";

	public static String EMAIL_SUBJECT = "";

	public static String EMAIL_CONTENT = "";

	/**
	 * Default 5000 (5 * 1000); a DELAY key replaces it after parsing as a long.
	 */
	public static Long DELAY = 5 * 1000L;

	public static Long PERIOD = 60 * 1000L;

	public static int HISTORY = -1;

	public static int RECORD = 10;

	public static int THREADPOOLSIZE = 3;

	public static String LOG_FILE = "";

	public static String TEST_EMAIL_SUBJECT = "";

	public static String TEST_EMAIL_CONTENT = "";

	static {
		Properties pros = new Properties();
		try {
			// The config path is resolved on the classpath. An absent resource gives a null
			// stream, which Properties.load rejects; that is caught below and the defaults stay.
			pros.load(EmailEnv.class.getResourceAsStream(EMAIL_CONFIG));
			try {
				// Keys are applied one by one in this order; a value that fails to parse jumps to
				// the catch, so keys before it are kept and those after it are not applied.
				if (pros.getProperty("DELAY") != null) {
					DELAY = Long.parseLong(pros.getProperty("DELAY"));
				}
				if (pros.getProperty("PERIOD") != null) {
					PERIOD = Long.parseLong(pros.getProperty("PERIOD"));
				}
				if (pros.getProperty("HISTORY") != null) {
					HISTORY = Integer.parseInt(pros.getProperty("HISTORY"));
				}
				if (pros.getProperty("RECORD") != null) {
					RECORD = Integer.parseInt(pros.getProperty("RECORD"));
				}
				if (pros.getProperty("RUN") != null) {
					// parseBoolean gives true only for "true" in any case, so RUN=yes turns the
					// switch off.
					RUN = Boolean.parseBoolean(pros.getProperty("RUN"));
				}
				if (pros.getProperty("TEST_EMAIL_SUBJECT") != null) {
					TEST_EMAIL_SUBJECT = String.valueOf(pros.get("TEST_EMAIL_SUBJECT"));
				}
				if (pros.getProperty("TEST_EMAIL_CONTENT") != null) {
					TEST_EMAIL_CONTENT = String.valueOf(pros.get("TEST_EMAIL_CONTENT"));
				}
				if (pros.getProperty("EMAIL_RECV_PATH") != null) {
					EMAIL_RECV_PATH = String.valueOf(pros.get("EMAIL_RECV_PATH"));
				}
				if (pros.getProperty("EMAIL_SEND_PATH") != null) {
					EMAIL_SEND_PATH = String.valueOf(pros.get("EMAIL_SEND_PATH"));
				}
				if (pros.getProperty("EMAIL_TEMP_PATH") != null) {
					EMAIL_TEMP_PATH = String.valueOf(pros.get("EMAIL_TEMP_PATH"));
				}
				if (pros.getProperty("EMAIL_ADJUNCT_SIZE") != null) {
					EMAIL_ADJUNCT_SIZE = Integer.parseInt(pros.getProperty("EMAIL_ADJUNCT_SIZE"));
				}
				if (pros.getProperty("MEMCACHED_SERVER") != null) {
					MEMCACHED_SERVER = String.valueOf(pros.get("MEMCACHED_SERVER"));
				}

			} catch (Exception e) {
				LOG.error("读取配置值失败，请确认配置值配置正确", e);
			}
		} catch (Exception e) {
			// Reached when loading fails; every field keeps its default and the class still
			// initializes.
			LOG.error("邮件的属性文件读取失败，请确认配置文件存在，将影响到邮件方式通知", e);
		}
	}
}
