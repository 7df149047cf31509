/*
 * Static holder for the web application's Spring context, set at container startup, from which the
 * data source, Hibernate session factory, JdbcTemplate and other beans are fetched by name. The
 * bean names are public static fields. The data source is cached after its first lookup, or can be
 * set directly when there is no context. getConnMessage reads c3p0 pool counters, which the
 * logging interceptor includes in its lines.
 */
package cn.norrira.jar.context;

import cn.norrira.jar.util.CU;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

/**
 * 仅在tomcat等容器启动时，进行配置即可；
 * 
 */
public class SpringWebApplicationContext {
	/**
	 * Cached data source, filled by setDataSource or by the first getDataSource call once a
	 * context is set.
	 */
	private static DataSource ds = null;
	private static Log LOG = LogFactory.getLog(SpringWebApplicationContext.class);

	/**
	 * These names are not final, so the beans looked up can be changed before first use.
	 */
	public static String DATASOURCE_NAME = "defaultDataSource";
	public static String SESSIONFACTORY_NAME = "defaultSessionFactory";
	public static String JDBCTEMPLATE_NAME = "jdbcTemplate";

	private SpringWebApplicationContext() {
	}

	private static WebApplicationContext context = null;

	public static void setContext(WebApplicationContext context) {
		SpringWebApplicationContext.context = context;
	}

	public static WebApplicationContext getContext() {
		return SpringWebApplicationContext.context;
	}

	/**
	 * 获取SessionFactory Hibernate
	 * 
	 * @return
	 */
	public static SessionFactory getSessionFactory() {
		// Returns null rather than failing when called before setContext.
		if (SpringWebApplicationContext.context == null) return null;
		return (SessionFactory) SpringWebApplicationContext.context.getBean(SESSIONFACTORY_NAME);
	}

	/**
	 * 外部使用此设置datasource
	 * 
	 * @param ds
	 */
	public static void setDataSource(DataSource ds) {
		SpringWebApplicationContext.ds = ds;
	}

	public static DataSource getDataSource() {
		// With a context, the first call looks up DATASOURCE_NAME and caches it, so later calls
		// reuse the same object; without a context, the cached or externally set value is
		// returned, possibly null.
		if (SpringWebApplicationContext.context != null) {
			if (SpringWebApplicationContext.ds == null) {
				return SpringWebApplicationContext.ds = (DataSource) SpringWebApplicationContext.context.getBean(DATASOURCE_NAME);
			}
		} else {
			return SpringWebApplicationContext.ds;
		}
		return SpringWebApplicationContext.ds;
	}

	/**
	 * 获取Jdbc,原始sql
	 * 
	 * @return
	 */
	public static JdbcTemplate getJdbcTemplate() {
		if (SpringWebApplicationContext.context == null) return null;
		return (JdbcTemplate) SpringWebApplicationContext.context.getBean(JDBCTEMPLATE_NAME);
	}

	public static Object getBean(String beanName) {
		// Returns null for an unknown name instead of letting the context throw; setContext must
		// already have been called.
		if (SpringWebApplicationContext.context.containsBean(beanName)) {
			return SpringWebApplicationContext.context.getBean(beanName);
		} else {
			return null;
		}
	}

	public static String getConnMessage() {
		// The data source must be a c3p0 ComboPooledDataSource; a null one yields an empty string.
		ComboPooledDataSource cpds = (ComboPooledDataSource) getDataSource();
		StringBuffer b = new StringBuffer();
		if (cpds != null) {
			try {
				// Builds text of the form [conn]m=max,u=connections,b=busy, each count passed
				// through CU.addBlank with 3; a SQLException is logged and the partial text
				// returned.
				b.append("[conn]m=").append(CU.addBlank(String.valueOf(cpds.getMaxPoolSize()), 3));
				b.append(",u=").append(CU.addBlank(String.valueOf(cpds.getNumConnections()), 3));
				b.append(",b=").append(CU.addBlank(String.valueOf(cpds.getNumBusyConnections()), 3));
			} catch (SQLException e) {
				LOG.error(e);
			}
		}
		return b.toString();
	}
}
