/*
 * Runs the Struts pagination beans from the application context against a TAuthUser table refilled
 * with 25 rows before the class runs. The page helper builds a GET request on a shared session, so
 * the paging position carries across calls, and reads back the current page. The second test
 * covers conditions built from request parameters, an explicit null-equals condition, date
 * parameter typing and count HQL built from a query.
 */
package cn.norrira.jar.pagination;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;
import cn.norrira.jar.dao.Db;
import cn.norrira.jar.dao.IBaseDao;

/** Struts页面的分页：PaginationBiz、MiniPaginationBiz通过SHPaginationDao翻页、导航链接、自动条件 */
public class PaginationTest {

	@BeforeClass
	public static void rows() throws Exception {
		// Clears TAuthUser and saves users u1 to u25, giving three pages of 10, 10 and 5 rows.
		IBaseDao dao = (IBaseDao) Db.bean("baseDao");
		dao.myExecute(null, "delete from TAuthUser", null);
		for (int i = 1; i <= 25; i++) {
			TAuthUser u = new TAuthUser();
			u.setUserNetId("u" + i);
			dao.mySave(null, u);
		}
	}

	/**
	 * Parameters are name/value pairs; an odd count would index past the array end.
	 */
	private MockHttpServletRequest request(MockHttpSession session, String... params) {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/user.do");
		req.setSession(session);
		for (int i = 0; i < params.length; i += 2)
			req.addParameter(params[i], params[i + 1]);
		return req;
	}

	/**
	 * Uses AUTO_ZWF mode with no explicit conditions and returns the page the biz settled on.
	 */
	private int page(AbstractPaginationBiz biz, MockHttpSession session, String... params) throws Exception {
		biz.pagination(null, null, request(session, params), TAuthUser.class, null, IPaginationBiz.AutoMode.AUTO_ZWF, null);
		return biz.getThispr().getCurrentPage();
	}

	@Test
	public void pagesThroughUsers() throws Exception {
		PaginationBiz biz = (PaginationBiz) Db.bean("pgBiz");
		MockHttpSession session = new MockHttpSession();
		assertEquals(1, page(biz, session));
		assertEquals(10, biz.getDataResult().size());
		assertTrue(biz.getLinkResult(), biz.getLinkResult().contains("共25条记录"));
		assertTrue(biz.getLinkResult().contains("页次:1/3"));
		// next from page 1 gives 2, last gives 3, and next on the last page stays at 3.
		assertEquals(2, page(biz, session, "action", "next"));
		assertEquals(3, page(biz, session, "action", "last"));
		assertEquals(5, biz.getDataResult().size());
		assertEquals(3, page(biz, session, "action", "next"));
		assertEquals(2, page(biz, session, "action", "given", "gotoPageName", "2"));
		// Page 9 lies beyond the three pages, and the biz falls back to page 1.
		assertEquals(1, page(biz, session, "action", "given", "gotoPageName", "9"));
		assertEquals(1, page(biz, session, "action", "first"));

		MiniPaginationBiz mini = (MiniPaginationBiz) Db.bean("miniPgBiz");
		page(mini, new MockHttpSession());
		// The mini link shows the row range and total: rows 1 to 10 of 25.
		assertTrue(mini.getLinkResult(), mini.getLinkResult().contains("(1-10)/25"));
	}

	@Test
	public void conditionsFromRequestAndNullValues() throws Exception {
		PaginationBiz biz = (PaginationBiz) Db.bean("pgBiz");
		// userNetId becomes a condition on that property, while unknown matches no TAuthUser
		// property and is ignored.
		page(biz, new MockHttpSession(), "userNetId", "u1", "unknown", "x");
		// like %u1%：u1、u10到u19
		assertEquals(11, biz.getThispr().getRowCount());

		IBaseDao dao = (IBaseDao) Db.bean("baseDao");
		dao.myExecute(null, "delete from TAuthRole", null);
		for (String name : new String[] { "a", "b" }) {
			TAuthRole r = new TAuthRole();
			r.setRoleName(name);
			dao.mySave(null, r);
		}
		// Two roles are named a, one with a null description and one with "d"; together with b
		// this leaves exactly one row for the conditions below.
		TAuthRole withDesc = new TAuthRole();
		withDesc.setRoleName("a");
		withDesc.setRoleDesc("d");
		dao.mySave(null, withDesc);
		PaginationCondition pc = new PaginationCondition(false);
		List<PaginationCondition.ACondition> conditions = new ArrayList<PaginationCondition.ACondition>();
		// A null EQUALS value must match only rows whose roleDesc is null.
		conditions.add(pc.new ACondition().set("roleDesc", PaginationEnv.EQUALS, null));
		conditions.add(pc.new ACondition().set("roleName", PaginationEnv.EQUALS, "a"));
		biz.pagination(null, null, request(new MockHttpSession()), TAuthRole.class, conditions,
				IPaginationBiz.AutoMode.AUTO_ZWF, null);
		assertEquals(1, biz.getDataResult().size());
		assertNull(((TAuthRole) biz.getDataResult().get(0)).getRoleDesc());

		// 与日期属性同名的参数按相等比较
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("createTime", "2020-01-01");
		assertEquals(PaginationEnv.EQUALS, pc.autoSetCondition(req, TAuthRole.class, null).get(0).getComplainType());
		// 计数语句从from关键字截取，不从含from的属性名截取
		assertEquals("select count(*) from TAuthRole as r",
				new SHPaginationDao().myGetCountHqlForPagination("select r.fromDate from TAuthRole as r").toString());
	}
}
