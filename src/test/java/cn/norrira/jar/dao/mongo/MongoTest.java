/*
 * Starts an in-process mongo-java-server on a free loopback port once for the class, then drives
 * the Mongo DAO, the paging DAO through PaginationBiz, and the parsers that turn query text into
 * Mongo filters and Lucene clauses. Each DAO test uses its own database name, so the data of one
 * test does not change the counts of another. All the Mongo query strings begin with FROM, the
 * entity's full class name, which the parser returns as the collection name.
 */
package cn.norrira.jar.dao.mongo;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.mongodb.BasicDBObject;

import cn.norrira.jar.dao.lucene.LuceneUtilForDao;
import cn.norrira.jar.mongo.MongoPojo;
import cn.norrira.jar.pagination.PaginationBiz;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/** MongoDB的DAO、分页，以及查询语句的解析；服务端是进程内的mongo-java-server */
public class MongoTest {

	private static MongoServer server;
	private static int port;
	private static final String FROM = "from " + MgPerson.class.getName();

	@BeforeClass
	public static void start() {
		server = new MongoServer(new MemoryBackend());
		// Port 0 lets the operating system choose a free port, and the actual port is read back
		// for the DAOs.
		server.bind("127.0.0.1", 0);
		port = server.getLocalAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.shutdownNow();
	}

	@Test
	public void daoSavesGetsUpdatesListsCountsDeletes() throws Exception {
		MgBaseDao dao = new MgBaseDao("127.0.0.1", "dao", port);
		dao.mySave(null, new MgPerson(1L, "甲", 20));
		dao.mySave(null, new MgPerson(2L, "乙", 30));
		dao.mySave(null, new MgPerson(3L, "丙", 40));
		assertEquals("乙", ((MgPerson) dao.myGet(null, MgPerson.class, 2L)).getName());
		assertNull(dao.myGet(null, MgPerson.class, 9L));
		assertTrue(dao.myUpdate(null, new MgPerson(2L, "乙二", 31)));
		// An object whose id is null makes myUpdate return false.
		assertFalse(dao.myUpdate(null, new MgPerson(null, "无", 1)));
		assertEquals(Integer.valueOf(31), ((MgPerson) dao.myGet(null, MgPerson.class, 2L)).getAge());
		assertEquals(3, dao.myList(null, MgPerson.class).size());
		// After the update the ages are 20, 31 and 40, and two of them are at least 31.
		assertEquals(2, dao.myCount(null, FROM + " where (age >= ?)", new Object[] { 31 }));
		assertEquals("甲", ((MgPerson) dao.myDelete(null, MgPerson.class, 1L)).getName());
		// Deletion also accepts an entity with only its id set, or a list of such entities.
		dao.myDelete(null, new MgPerson(2L, null, null));
		assertEquals(1, dao.myList(null, MgPerson.class).size());
		dao.myDelete(null, Arrays.asList(new MgPerson(3L, null, null)));
		assertTrue(dao.myList(null, MgPerson.class).isEmpty());
	}

	@Test
	public void pagesThroughPaginationBiz() throws Exception {
		MongoPagiontionDao dao = new MongoPagiontionDao("127.0.0.1", "page", port);
		for (int i = 1; i <= 25; i++) {
			dao.mySave(null, new MgPerson((long) i, "n" + i, i));
		}
		PaginationBiz biz = new PaginationBiz();
		biz.setDao(dao);
		biz.setPageSize(10);
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/list.do");
		// With ages 1 to 25, age > 2 keeps 23 records; descending order puts age 25 first, and the
		// page size cuts the first page to 10.
		biz.pagination(null, null, req, FROM + " where (age > ?) order by age desc", new Object[] { 2 });
		List first = biz.getDataResult();
		assertEquals(10, first.size());
		assertEquals(Integer.valueOf(25), ((MgPerson) first.get(0)).getAge());
		assertTrue(biz.getLinkResult(), biz.getLinkResult().contains("共23条记录"));
		// pagination also stores the page's list on the request under the configured attribute
		// name.
		assertSame(first, req.getAttribute(biz.getThispr().getDataResultName()));
	}

	@Test
	public void parsesQueryText() throws Exception {
		// split needs each condition in parentheses. When a field repeats, the later condition
		// replaces the earlier one: age in, age >= and age <= leave only $lte 4. The notin
		// operator becomes $nin, and desc becomes -1.
		MongoPojo m = MongoUtilForDao.split(FROM + " where (name = ?) and (age in ?) and (id notin ?) and (age >= ?)"
				+ " and (age <= ?) and (a > ?) and (b < ?) order by age desc",
				new Object[] { "x", new int[] { 1 }, new int[] { 2 }, 3, 4, 5, 6 });
		assertEquals(MgPerson.class.getName(), m.getTable());
		assertEquals("x", m.getMap().get("name"));
		assertEquals(new BasicDBObject("$lte", 4), m.getMap().get("age"));
		assertEquals(new BasicDBObject("$gt", 5), m.getMap().get("a"));
		assertEquals(new BasicDBObject("$lt", 6), m.getMap().get("b"));
		assertTrue(((BasicDBObject) m.getMap().get("id")).containsField("$nin"));
		assertEquals(new BasicDBObject("age", -1), m.getOrderby());
		// Without desc the sort direction is 1.
		assertEquals(new BasicDBObject("age", 1), MongoUtilForDao.split(FROM + " where (a = ?) order by age", new Object[] { 1 }).getOrderby());
		try {
			MongoUtilForDao.split(FROM + " where age > ?", new Object[] { 1 });
			fail("条件没有括号");
		} catch (cn.norrira.jar.util.MyException e) {
		}

		// split2 accepts conditions that have no parentheses.
		MongoPojo m2 = MongoUtilForDao.split2(FROM + " where a = ? and b > ? order by c desc", new Object[] { 1, 2 });
		assertEquals(1, m2.getMap().get("a"));
		assertEquals(new BasicDBObject("$gt", 2), m2.getMap().get("b"));
		assertEquals(new BasicDBObject("c", -1), m2.getOrderby());

		// In the Lucene form, "or" gives SHOULD, "but" gives MUST_NOT and "order by" names the
		// sort field; text with nothing after "where" fails.
		LuceneUtilForDao.MyLucene l = LuceneUtilForDao.split("from a.TA where text=? or auth=? but x=? order by id");
		assertEquals("a.TA", l.getPojo());
		assertArrayEquals(new String[] { "text", "auth", "x" }, l.getFields());
		assertEquals(org.apache.lucene.search.BooleanClause.Occur.SHOULD, l.getOccurs()[1]);
		assertEquals(org.apache.lucene.search.BooleanClause.Occur.MUST_NOT, l.getOccurs()[2]);
		assertEquals("id", l.getOrderby());
		try {
			LuceneUtilForDao.split("from TA where");
			fail();
		} catch (cn.norrira.jar.util.MyException e) {
		}
	}
}
