/*
 * Exercises the Hibernate DAO bean from the shared context. Each test starts by wiping the role,
 * role-item and item tables through myExecute. It then saves entities and checks reads, updates,
 * HQL lists and counts, cursor iteration, saves on one explicit session, and deletes. Calls made
 * with a null first argument stand alone, while the session taken from
 * myGetHibernateTemplateOrSessionOrConnetion ties several calls together until myClose. Further
 * tests cover batch saves that report failing positions, relation maps built with
 * GetListRelativeRecord, and reading the same tables through the JDBC DAO and JdbcTemplate.
 */
package cn.norrira.jar.dao;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthObject;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRoleItem;
import cn.norrira.jar.util.MyException;

/** Hibernate的DAO(SHBaseDao)、批量保存、关联记录、JdbcTemplate的DAO */
public class HibernateDaoTest {

	private SHBaseDao dao;

	/**
	 * Runs before every test so that row counts start from empty tables; the context is shared, so
	 * rows from earlier tests would otherwise stay.
	 */
	@Before
	public void clean() throws Exception {
		dao = (SHBaseDao) Db.bean("baseDao");
		dao.myExecute(null, "delete from TAuthRole", null);
		dao.myExecute(null, "delete from TAuthRoleItem", null);
		dao.myExecute(null, "delete from TAuthItem", null);
	}

	private TAuthRole role(String name, String type) {
		TAuthRole r = new TAuthRole();
		r.setRoleName(name);
		r.setRoleType(type);
		return r;
	}

	@Test
	public void savesGetsListsCountsDeletes() throws Exception {
		TAuthRole a = role("a", "1");
		dao.mySave(null, a);
		// mySave writes the generated id back into the passed object, so later lookups can use
		// a.getId().
		assertNotNull(a.getId());
		dao.mySave(null, role("b", "1"));
		TAuthRole c = role("c", "2");
		dao.mySave(null, c);
		assertEquals("a", ((TAuthRole) dao.myGet(null, TAuthRole.class, a.getId())).getRoleName());
		// An id with no row yields null rather than an exception.
		assertNull(dao.myGet(null, TAuthRole.class, -1L));
		a.setRoleDesc("改");
		assertTrue(dao.myUpdate(null, a));
		assertEquals("改", ((TAuthRole) dao.myGet(null, TAuthRole.class, a.getId())).getRoleDesc());

		// The saved roles are a and b with type 1 and c with type 2, so type 1 gives 2 rows, names
		// a or c give 2, and type 1 with name b gives 1.
		assertEquals(3, dao.myList(null, TAuthRole.class).size());
		assertEquals(2, dao.myList(null, "from TAuthRole as r where r.roleType=? order by r.roleName", new Object[] { "1" }).size());
		assertEquals(2, dao.myList(null, TAuthRole.class, "roleName", Arrays.asList("a", "c")).size());
		assertEquals(1, dao.myList(null, TAuthRole.class, new String[] { "roleType", "roleName" }, new Object[] { "1", "b" }).size());
		assertEquals(2, dao.myCount(null, "select count(*) from TAuthRole as r where r.roleType=?", new Object[] { "1" }));
		// The sum of the ids of a and c is compared as a double with a small tolerance.
		assertEquals(a.getId() + c.getId(), dao.mySearch(null, "select sum(r.id) from TAuthRole as r where r.roleName in (?,?)", new Object[] { "a", "c" }), 0.001);
		assertEquals("c", ((TAuthRole) dao.myGet(null, "from TAuthRole as r where r.roleType=?", new Object[] { "2" })).getRoleName());
		// myExecute returns the affected row count, and only role b matches.
		assertEquals(1, dao.myExecute(null, "update TAuthRole set roleDesc=? where roleName=?", new Object[] { "x", "b" }));

		// 游标逐条读取
		dao.myListNull(null, "select r.roleName from TAuthRole as r order by r.roleName", null);
		List<Object> names = new ArrayList<Object>();
		// Rows come one at a time after myListNull opens the query; a null result ends the loop,
		// and myClose is called afterwards.
		for (Object o = dao.myListNext(); o != null; o = dao.myListNext())
			names.add(o);
		dao.myClose();
		assertEquals(Arrays.asList((Object) "a", "b", "c"), names);

		// 同一个Session上保存，myClose时提交
		Session s = (Session) dao.myGetHibernateTemplateOrSessionOrConnetion();
		dao.mySave(s, role("d", "3"));
		dao.myUpdate(s, c);
		dao.myClose();
		// After myClose, a separate standalone query finds role d.
		assertEquals(1, dao.myList(null, TAuthRole.class, new String[] { "roleName" }, new Object[] { "d" }).size());

		// Deleting by class and id returns the removed entity, and deleting by field arrays
		// returns the list of removed rows.
		assertEquals("a", ((TAuthRole) dao.myDelete(null, TAuthRole.class, a.getId())).getRoleName());
		dao.myDelete(null, c);
		assertEquals(1, ((List) dao.myDelete(null, TAuthRole.class, new String[] { "roleName" }, new Object[] { "b" })).size());
		// The HQL delete removes role d, the only one with type 3, which leaves the table empty.
		dao.myDelete(null, "from TAuthRole as r where r.roleType='3'");
		assertTrue(dao.myList(null, TAuthRole.class).isEmpty());
		try {
			// An unknown entity name in HQL surfaces as MyException.
			dao.myList(null, "from NoSuchEntity", null);
			fail();
		} catch (MyException e) {
		}
	}

	@Test
	public void batchSaveReportsFailedRows() throws Exception {
		// The middle String is not an entity, so saving it fails; with the flag true its index 1
		// is reported and x and y are still saved.
		List list = new ArrayList(Arrays.asList(role("x", "1"), "not an entity", role("y", "1")));
		assertEquals(Arrays.asList(1), dao.mySaveSome(list, true));
		assertEquals(2, dao.myList(null, TAuthRole.class).size());
		try {
			// With the flag false, the same failing element makes the whole call throw.
			dao.mySaveSome(list, false);
			fail();
		} catch (MyException e) {
		}
	}

	@Test
	public void relatedRecordsAndJdbcTemplate() throws Exception {
		TAuthRole r1 = role("r1", "1"), r2 = role("r2", "1");
		dao.mySave(null, r1);
		dao.mySave(null, r2);
		TAuthItem item = new TAuthItem();
		item.setItemName("查看");
		dao.mySave(null, item);
		// r1 is linked to the item twice and r2 once, so the role-keyed map holds two rows and one
		// row.
		for (long[] pair : new long[][] { { r1.getId(), item.getId() }, { r1.getId(), item.getId() }, { r2.getId(), item.getId() } }) {
			TAuthRoleItem ri = new TAuthRoleItem();
			ri.setRoleId(pair[0]);
			ri.setItemId(pair[1]);
			dao.mySave(null, ri);
		}
		GetListRelativeRecord glrr = new GetListRelativeRecord(dao);
		// Collects TAuthRoleItem rows whose roleId equals a value read from each role through
		// getId. The map types of the two calls show the pattern: false gives a list per key, and
		// true gives a single record per key.
		Map<Object, List<TAuthRoleItem>> byRole = glrr.getRelativeRecord(Arrays.asList(r1, r2), "getId", null,
				TAuthRoleItem.class, new String[] { "roleId" }, false);
		assertEquals(2, byRole.get(r1.getId()).size());
		assertEquals(1, byRole.get(r2.getId()).size());
		Map<Object, TAuthItem> items = glrr.getRelativeRecord(byRole.get(r1.getId()), "getItemId", null, TAuthItem.class,
				new String[] { "id" }, true);
		assertEquals("查看", items.get(item.getId()).getItemName());
		// Duplicates collapse, numbers stay bare and strings are quoted with doubled inner quotes,
		// so 1, "a'b", 1 becomes (1,'a''b').
		assertEquals("(1,'a''b')", glrr.getInClaus(Arrays.asList(1L, "a'b", 1L), null, null));
		// 多个字段：每个字段都从记录取值，键是在in子句中的那个值
		Map<Object, List<TAuthRoleItem>> byEither = glrr.getRelativeRecord(Arrays.asList(item), "getId", null,
				TAuthRoleItem.class, new String[] { "roleId", "itemId" }, false);
		// All three link rows carry the item's id in itemId, so all of them land under that key.
		assertEquals(3, byEither.get(item.getId()).size());
		// 没有可关联的值
		assertEquals("()", glrr.getInClaus(new ArrayList(), null, null));
		assertTrue(glrr.getRelativeRecord(new ArrayList(), "getId", null, TAuthRoleItem.class, new String[] { "roleId" }, false).isEmpty());

		// The JDBC DAO returns rows as maps keyed by column name; only r1 and r2 remain in the
		// table.
		List rows = ((JBaseDao) Db.bean("jBaseDao")).myList(null, "select ROLE_NAME from T_AUTH_ROLE order by ROLE_NAME");
		assertEquals("r1", ((Map) rows.get(0)).get("ROLE_NAME"));
		assertEquals(2, ((JdbcTemplate) Db.bean("jdbcTemplate")).queryForInt("select count(*) from T_AUTH_ROLE"));
	}
}
