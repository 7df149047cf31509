/*
 * Once per class, recreates T_JDBC through the shared JdbcTemplate with twelve rows, n1 to n12
 * with ages 21 to 32. The tests then check the Jdbc helper's queries, updates, commit and rollback
 * on one connection, the DAO list, count, sum and page methods, and the result-set metadata
 * helpers. The Jdbc instances are built on JdbcBaseDao.cp.
 */
package cn.norrira.jar.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.norrira.jar.dao.Db;
import cn.norrira.jar.dao.JdbcBaseDao;
import cn.norrira.jar.dao.Mapper;
import cn.norrira.jar.pagination.JdbcPaginationDao;
import cn.norrira.jar.util.MyException;

/** JDBC工具Jdbc、JdbcBaseDao、JdbcPaginationDao与结果集工具，数据库为conf/common/db2.properties所指的H2 */
public class JdbcTest {

	@BeforeClass
	public static void table() {
		JdbcTemplate t = (JdbcTemplate) Db.bean("jdbcTemplate");
		// Dropping the table first lets it be rebuilt if the shared database already holds it.
		t.execute("drop table if exists T_JDBC");
		t.execute("create table T_JDBC (ID bigint auto_increment primary key, USER_NAME varchar(20) not null, AGE int)");
		for (int i = 1; i <= 12; i++)
			t.update("insert into T_JDBC (USER_NAME, AGE) values (?, ?)", "n" + i, 20 + i);
	}

	@Test
	public void plainSqlWithValuesCommitAndRollback() throws Exception {
		Jdbc j = new Jdbc(JdbcBaseDao.cp, false);
		// Ages are 20+i, so AGE > 30 matches n11 and n12, which come back as Object arrays in ID
		// order.
		List rows = j.execute(j.getConnection(), "select USER_NAME, AGE from T_JDBC where AGE > ? order by ID", Arrays.asList(30), IJdbc.TYPE.JDBC_QUERY);
		assertEquals(2, rows.size());
		assertArrayEquals(new Object[] { "n11", 31 }, (Object[]) rows.get(0));
		// 自动提交时execute用完即关闭连接
		assertTrue(j.getBusyConnection().isEmpty());

		Connection con = j.getConnection();
		// With autocommit off, the connection stays open and listed by getBusyConnection until
		// close.
		j.setAutoCommit(con, false);
		assertEquals(1, j.execute(con, "update T_JDBC set AGE=? where USER_NAME=?", Arrays.asList(99, "n1"), IJdbc.TYPE.JDBC_UPDATE).get(0));
		// The rollback undoes the update to 99, so n1 still reads 21.
		j.rollback(con);
		assertEquals(21, ((Object[]) j.query(con, "select AGE from T_JDBC where USER_NAME='n1'").get(0))[0]);
		assertEquals(1, j.update(con, "update T_JDBC set AGE=50 where USER_NAME='n1'"));
		j.commit(con);
		assertEquals(1, j.getBusyConnection().size());
		j.close();
		assertTrue(con.isClosed());
		// Fresh Jdbc instances read 50, which shows the commit reached the database.
		assertEquals(50, ((Object[]) new Jdbc(JdbcBaseDao.cp, false).query(new Jdbc(JdbcBaseDao.cp, false).getConnection(),
				"select AGE from T_JDBC where USER_NAME='n1'").get(0))[0]);
		try {
			// SQL errors come back as MyException.
			j.query(j.getConnection(), "select nothing from nowhere");
			fail();
		} catch (MyException e) {
		}
	}

	@Test
	public void daosListCountAndPage() throws Exception {
		// Ages 22 and 23 belong to n2 and n3.
		List rows = new JdbcBaseDao().myList(null, "select USER_NAME from T_JDBC where AGE between ? and ? order by ID", new Object[] { 22, 23 });
		assertEquals(2, rows.size());
		assertEquals("n2", ((Object[]) rows.get(0))[0]);
		// 继承的myCount、mySearch读JDBC结果行的第一列
		Object[] ages = new Object[] { 22, 27 };
		// Ages 22 to 27 are six rows, and their sum is 22+23+24+25+26+27 = 147.
		assertEquals(6, new JdbcBaseDao().myCount(null, "select count(*) from T_JDBC where AGE between ? and ?", ages));
		assertEquals(147.0, new JdbcBaseDao().mySearch(null, "select sum(AGE) from T_JDBC where AGE between ? and ?", ages), 0);
		JdbcPaginationDao pd = new JdbcPaginationDao();
		assertEquals(12, pd.myCount(null, "select count(*) from T_JDBC where AGE > ?", new Object[] { 0 }));
		// Page 3 with size 5 covers rows 11 to 15, but only rows 11 and 12 exist.
		List page = pd.myList(null, "select USER_NAME from T_JDBC order by ID", null, 3, 5);
		assertEquals(2, page.size());
		assertEquals("n11", ((Object[]) page.get(0))[0]);
	}

	@Test
	public void resultSetHelpers() throws Exception {
		Jdbc j = new Jdbc(JdbcBaseDao.cp, true);
		Connection con = j.getConnection();
		ResultSet rs = j.getPreparedStatement(con, "select ID, USER_NAME, AGE from T_JDBC order by ID", IJdbc.TYPE.JDBC_QUERY).executeQuery();
		FieldProcess fp = new FieldProcess();
		// The rows follow the 1-based column numbers, so row 1 is ID and row 2 is USER_NAME; slot
		// 0 holds the Java type and slot 1 the camel-case property name.
		String[][] props = fp.getFieldsProperties(rs, FieldProcess.TYPE.JAVA_TYPE);
		assertEquals("userName", props[2][1]);
		assertEquals("java.lang.Long", props[1][0]);
		// This list is 0-based: ID comes first and is marked identity, and USER_NAME is not-null
		// with the Hibernate type string.
		List<FieldProcess.InnerField> fields = fp.getFieldsProperty2(rs, FieldProcess.TYPE.HIBERNATE_TYPE);
		assertTrue(fields.get(0).isIdentity());
		assertEquals(" not-null=\"true\"", fields.get(1).getIsNull());
		assertEquals("string", fields.get(1).getType());
		// The key column comes back as column name, property, Hibernate type, not-null attribute
		// and generator.
		assertArrayEquals(new String[] { "ID", "id", "long", " not-null=\"true\"", "identity" }, fp.getKeyColumnPropertiesForHbm(rs));
		assertTrue(rs.next());
		// rs2Array reads the current row, so rs3List reads the remaining 11 of the 12 rows.
		assertArrayEquals(new Object[] { 1L, "n1" }, Arrays.copyOf(new Mapper().rs2Array(rs), 2));
		assertEquals(11, new Mapper().rs3List(rs).size());
		j.close();
	}
}
