/*
 * Opens JDBC connections from ConnectionProperty, runs one prepared statement at a time and maps
 * results into lists. The statement and result set are single shared fields, and
 * getPreparedStatement closes the previous statement before preparing another, so one instance
 * runs one statement at a time. Connections are tracked in busy until closeJCon, and close()
 * releases everything still open.
 */
package cn.norrira.jar.db;

import cn.norrira.jar.dao.Mapper;
import cn.norrira.jar.util.MyException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 按ConnectionProperty连接数据库的JDBC工具。<br>
 * isAlone为true时getConnection总是返回同一个连接，否则每次建立新连接；未关闭的连接在getBusyConnection中。<br>
 * execute执行后释放它打开的语句和结果集，连接处于自动提交时一并关闭连接(调用者不再关闭它)，否则留给调用者提交或回滚。
 */
public class Jdbc implements IJdbc {
	private static Log log = LogFactory.getLog(Jdbc.class);

	private ConnectionProperty cp;
	private boolean alone;
	private Connection aloneConnection;
	/**
	 * Only the latest statement and result set are held; execute's finally clears both.
	 */
	private PreparedStatement ps;
	private ResultSet rs;
	// 已打开未关闭的连接，值为打开的时间
	private Map<Connection, Long> busy = new ConcurrentHashMap<Connection, Long>();

	public Jdbc(ConnectionProperty cp, boolean isAlone) {
		setConnectionProperties(cp, isAlone);
	}

	public Connection getConnection() throws MyException {
		try {
			// In alone mode a closed shared connection is replaced by a new one.
			if (alone && aloneConnection != null && !aloneConnection.isClosed())
				return aloneConnection;
			Class.forName(cp.getDriverClassName());
			Connection con = DriverManager.getConnection(cp.getUrl(), cp.getUsername(), cp.getPassword());
			// Every new connection is tracked until closeJCon removes it; in alone mode that is
			// the single shared one.
			busy.put(con, System.currentTimeMillis());
			if (alone)
				aloneConnection = con;
			return con;
		} catch (Exception e) {
			throw new MyException("获取数据库连接失败：" + cp, e);
		}
	}

	public PreparedStatement getPreparedStatement(Connection connection, String prepareSql, TYPE prepareSqlType)
			throws MyException {
		try {
			closeJps();
			ps = connection.prepareStatement(prepareSql);
			return ps;
		} catch (SQLException e) {
			throw new MyException("生成语句失败：" + prepareSql, e);
		}
	}

	public PreparedStatement getPreparedStatement() throws MyException {
		return ps;
	}

	public ResultSet getResultSet() throws MyException {
		return rs;
	}

	public List query(Connection connection, String sql) throws MyException {
		return execute(connection, sql, null, TYPE.JDBC_QUERY);
	}

	public int update(Connection connection, String sql) throws MyException {
		// A JDBC_UPDATE result holds one Integer, the affected row count.
		return (Integer) execute(connection, sql, null, TYPE.JDBC_UPDATE).get(0);
	}

	/**
	 * 按顺序绑定values后执行
	 * @return JDBC_QUERY时为Object[]的行，JDBC_UPDATE时只有影响的行数，JDBC_NULL时为空
	 */
	public List execute(Connection conn, String sql, List values, TYPE prepareSqlType) throws MyException {
		try {
			getPreparedStatement(conn, sql, prepareSqlType);
			for (int i = 0; values != null && i < values.size(); i++) {
				ps.setObject(i + 1, values.get(i));
			}
			List result = new ArrayList();
			if (prepareSqlType == TYPE.JDBC_QUERY) {
				// Kept in the field so the finally block's closeJrs closes it after Mapper has
				// copied the rows.
				rs = ps.executeQuery();
				result = new Mapper().rs3List(rs);
			} else if (prepareSqlType == TYPE.JDBC_UPDATE) {
				result.add(ps.executeUpdate());
			} else {
				ps.execute();
			}
			return result;
		} catch (SQLException e) {
			throw new MyException("执行语句失败：" + sql, e);
		} finally {
			closeJrs();
			closeJps();
			// Alone connections stay open for reuse; others close only in auto-commit, so a caller
			// with auto-commit off can still commit or roll back on the same connection.
			if (!alone && isAutoCommit(conn))
				closeJCon(conn);
		}
	}

	public void close() throws MyException {
		closeJrs();
		closeJps();
		// busy is a ConcurrentHashMap, so closeJCon removing entries during this loop does not
		// throw ConcurrentModificationException.
		for (Connection con : busy.keySet()) {
			closeJCon(con);
		}
	}

	public void closeJps() throws MyException {
		try {
			if (ps != null)
				ps.close();
			ps = null;
		} catch (SQLException e) {
			throw new MyException("关闭语句失败", e);
		}
	}

	public void closeJrs() throws MyException {
		closeJrs(rs);
		rs = null;
	}

	public void closeJrs(ResultSet resultSet) throws MyException {
		try {
			if (resultSet != null)
				resultSet.close();
		} catch (SQLException e) {
			throw new MyException("关闭结果集失败", e);
		}
	}

	public void closeJCon(Connection connection) throws MyException {
		try {
			busy.remove(connection);
			// Clears the shared reference so the next getConnection opens a new connection.
			if (connection == aloneConnection)
				aloneConnection = null;
			if (!connection.isClosed())
				connection.close();
		} catch (SQLException e) {
			throw new MyException("关闭连接失败", e);
		}
	}

	public boolean isAutoCommit(Connection connection) throws MyException {
		try {
			// A closed connection reports false, so execute does not try to close it again.
			return !connection.isClosed() && connection.getAutoCommit();
		} catch (SQLException e) {
			throw new MyException("读取自动提交失败", e);
		}
	}

	public void setAutoCommit(Connection connection, boolean bool) throws MyException {
		try {
			connection.setAutoCommit(bool);
		} catch (SQLException e) {
			throw new MyException("设置自动提交失败", e);
		}
	}

	public void rollback(Connection connection) throws MyException {
		try {
			connection.rollback();
		} catch (SQLException e) {
			throw new MyException("回滚失败", e);
		}
	}

	public void commit(Connection connection) throws MyException {
		try {
			connection.commit();
		} catch (SQLException e) {
			throw new MyException("提交失败", e);
		}
	}

	public ConnectionProperty getConnectionProperties() {
		return cp;
	}

	public Map getBusyConnection() {
		// Returns the live map, not a copy.
		return busy;
	}

	public void setConnectionProperties(ConnectionProperty cpp, Boolean isAlone) {
		this.cp = cpp;
		// A null isAlone counts as false.
		this.alone = Boolean.TRUE.equals(isAlone);
		log.debug("connection properties: " + cpp.getUrl());
	}
}
