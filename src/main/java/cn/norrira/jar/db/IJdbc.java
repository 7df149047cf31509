/*
 * Declares the JDBC operations an implementation provides: obtaining connections and statements,
 * running queries, updates and prepared statements with bound values, closing resources, and
 * controlling auto-commit, commit and rollback, plus access to the ConnectionProperty it is
 * configured with.
 */
package cn.norrira.jar.db;

import cn.norrira.jar.util.MyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

public interface IJdbc {

  // 定义获得连接
  public Connection getConnection() throws MyException;

  // 定义Statement
  public PreparedStatement getPreparedStatement(Connection connection,
      String prepareSql, TYPE prepareSqlType) throws MyException;

  /**
   * The no-argument statement, result-set and close methods take no handle, so they act on state
   * the implementation keeps between calls.
   */
  public PreparedStatement getPreparedStatement() throws MyException;

  // 定义ResultSet
  public ResultSet getResultSet() throws MyException;

  // 进行查询
  public List query(Connection connection, String sql) throws MyException;

  public int update(Connection connection, String sql) throws MyException;

  public List execute(Connection conn, String sql, List values, TYPE prepareSqlType)
      throws MyException;

  public void close() throws MyException;

  public void closeJps() throws MyException;

  public void closeJrs() throws MyException;

  public void closeJrs(ResultSet resultSet) throws MyException;

  public void closeJCon(Connection connection) throws MyException;

  public boolean isAutoCommit(Connection connection) throws MyException;

  public void setAutoCommit(Connection connection, boolean bool)
      throws MyException;

  public void rollback(Connection connection) throws MyException;

  public void commit(Connection connection) throws MyException;

  /**
   * Distinct from FieldProcess.TYPE; the prepareSqlType parameters above resolve to this nested
   * enum.
   */
  public static enum TYPE {
    JDBC_UPDATE, JDBC_QUERY, JDBC_NULL
  }

  public ConnectionProperty getConnectionProperties();

  public Map getBusyConnection();

  public void setConnectionProperties(ConnectionProperty cpp, Boolean isAlone);

}
