/*
 * Holds the settings for one database connection: flag, driver class, URL, user, password, pool
 * size, schema name and a Hibernate Dialect. Values come from the seven-argument constructor, from
 * a properties file read through MyProperties under keys prefixed with dbserver., or from the
 * setters afterwards. The dialect is the only value turned into an object. It is built from a
 * class name by Clone.newObject, and if that fails the error is logged and the dialect stays null
 * instead of aborting construction.
 */
package cn.norrira.jar.db;

import cn.norrira.jar.file.FU;
import cn.norrira.jar.util.Clone;
import cn.norrira.jar.util.MyException;
import cn.norrira.jar.util.MyProperties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.dialect.Dialect;

/**
 * 参数：<br> flag:the flag of db.<br>
 * driverClassName:the main class of db driver<br>
 * url:the url to db.<br> username:the user to use the db.<br> password:the
 * password to use the db.
 */
public class ConnectionProperty {
  private Log log = LogFactory.getLog(ConnectionProperty.class);

  public ConnectionProperty() {
  }

  public ConnectionProperty(String flag, String driver, String url, String user,
      String password, String dialect, int maxConn) {
    this.flag = flag;
    driverClassName = driver;
    this.url = url;
    username = user;
    this.password = password;
    maxconn = maxConn;
    // A null or blank dialect name skips construction and leaves dialect null.
    if (dialect != null && dialect.trim().length() > 0) {
      try {
        this.dialect = (Dialect) Clone.newObject(dialect);
      } catch (MyException e) {
        log.error("读取配置文件失败，对本地化语言的分析失败", e.getException());
      }
    }
  }

  private Dialect dialect;

  public ConnectionProperty(String file) {
    MyProperties mp = null;
    try {
      // If the file cannot be loaded, the error is only logged and mp stays null, so every field
      // keeps its declared default and flag remains pool.
      mp = new MyProperties(FU.getClassesRoot3path3name(file));
    } catch (MyException e) {
      log.error("读取配置文件失败", e.getException());
    }
    if (mp != null) {
      // String.valueOf turns a missing key into the text "null", so flag, driverClassName, url and
      // db hold that text rather than null when their key is absent; username and password are
      // checked first and stay null instead.
      flag = String.valueOf(mp.get("dbserver.flag"));
      driverClassName = String.valueOf(mp.get("dbserver.driverClassName"));
      url = String.valueOf(mp.get("dbserver.url"));
      username = mp.get("dbserver.username") == null ? null : String
          .valueOf(mp.get("dbserver.username"));
      password = mp.get("dbserver.password") == null ? null : String
          .valueOf(mp.get("dbserver.password"));
      String max = String.valueOf(mp.get("dbserver.maxconn"));
      // The comparison with "null" catches the missing-key case produced by String.valueOf; a
      // present but non-numeric value makes Integer.valueOf throw NumberFormatException, which is
      // not caught here.
      if (StringUtils.isNotBlank(max) && !"null".equals(max)) {
        maxconn = Integer.valueOf(max);
      }
      String s = String.valueOf(mp.get("dbserver.dialect"));
      if (StringUtils.isNotBlank(s) && !"null".equals(s)) {
        try {
          dialect = (Dialect) Clone.newObject(s);
        } catch (MyException e) {
          log.error("读取配置文件失败，对本地化语言的分析失败", e.getException());
        }
      }
      db = String.valueOf(mp.get("dbserver.db"));
    }
  }

  /**
   * Kept by the no-argument constructor and whenever the file cannot be read; the other two
   * constructors overwrite it.
   */
  private String flag = "pool";

  private String driverClassName = null;

  private String url = null;

  private String username = null;

  private String password = null;

  private Integer maxconn = null;

  private String db = null;

  public String getDb() {
    return db;
  }

  public void setDb(String db) {
    this.db = db;
  }

  public String getDriverClassName() {
    return driverClassName;
  }

  public void setDriverClassName(String className) {
    driverClassName = className;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String user) {
    username = user;
  }

  public String toString() {
    return new StringBuffer().append("class:")
        .append(this.getDriverClassName()).append(",").append("url:").append(
            this.getUrl()).append(",").append("user:").append(this.getUsername())
        .append(",").append("password:").append(this.getPassword()).append(",")
        .toString();
  }

  public String getFlag() {
    return flag;
  }

  public void setFlag(String name) {
    flag = name;
  }

  public Integer getMaxconn() {
    return maxconn;
  }

  public void setMaxconn(Integer maxconn) {
    this.maxconn = maxconn;
  }

  public Dialect getDialect() {
    return dialect;
  }

  public void setDialect(Dialect dialect) {
    this.dialect = dialect;
  }
}
