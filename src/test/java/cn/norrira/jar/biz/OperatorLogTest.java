/*
 * Database-backed tests using the "baseDao" bean. One writes operator-log rows through
 * AbstractBiz.log, then scans them with ScanTableTimerTask and checks that a failing row does not
 * stop the scan. The other loads shipped Hibernate mappings into HbnFactory and checks the key,
 * column types and setter names it reports.
 */
package cn.norrira.jar.biz;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cn.norrira.jar.biz.pojo.TOperatorLog;
import cn.norrira.jar.dao.Db;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.file.FU;
import cn.norrira.jar.reflect.hbn.HbnFactory;
import cn.norrira.jar.reflect.hbn.MyProperty;
import cn.norrira.jar.task.IScanHql;
import cn.norrira.jar.task.IScanOperator;
import cn.norrira.jar.task.ScanTableTimerTask;

/** 操作日志、按表扫描的定时任务、映射文件分析 */
public class OperatorLogTest {

	/**
	 * Minimal subclass whose abstract methods do nothing, so log can be called.
	 */
	static class UserBiz extends AbstractBiz {
		public List delete(HttpServletRequest req, ActionForm form, Object baseform) { return null; }
		public Object add(HttpServletRequest req, ActionForm form, Object baseform) { return null; }
		public Object modify(HttpServletRequest req, ActionForm form, Object baseform) { return null; }
	}

	@Test
	public void logsOperationsAndScansTheTable() throws Exception {
		final IBaseDao dao = (IBaseDao) Db.bean("baseDao");
		// Clears the table so the scan below sees only the two rows written here.
		dao.myExecute(null, "delete from TOperatorLog", null);
		UserBiz biz = new UserBiz();
		biz.setDao(dao);
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setRemoteAddr("10.1.2.3");
		biz.log(req, "007", "删除用户", AbstractBiz.LOGTYPE.DELETE);
		// A null request is allowed; its stored ip is checked below.
		biz.log(null, "008", "启动", AbstractBiz.LOGTYPE.START);
		TOperatorLog saved = (TOperatorLog) dao.myGet(null, "from TOperatorLog as l where l.workno=?", new Object[] { "007" });
		assertEquals("删除用户", saved.getContent());
		// The DELETE log type is stored as "2".
		assertEquals("2", saved.getType());
		assertEquals("10.1.2.3", saved.getIp());
		assertNotNull(saved.getOptTime());

		final List<String> seen = new ArrayList<String>();
		// run is called directly instead of being scheduled, so the scan completes before the
		// assertion.
		new ScanTableTimerTask(dao, new IScanHql() {
			public String getHql() {
				return "from TOperatorLog as l order by l.workno";
			}
		}, new IScanOperator() {
			public void opr(Object entity) {
				seen.add(((TOperatorLog) entity).getWorkno() + ((TOperatorLog) entity).getIp());
				// 一行出错，其余的行照样处理
				if (seen.size() == 1)
					throw new IllegalStateException("first row");
			}
		}).run();
		// Both rows were visited even though the first threw; the null-request row stored "无 req"
		// as its ip.
		assertEquals("[00710.1.2.3, 008无 req]", seen.toString());
	}

	@Test
	public void readsShippedMappings() throws Exception {
		// Loads the mapping files from the classpath directory of the authority pojos.
		HbnFactory.init(FU.getClassesRoot3path3name("/cn/norrira/jar/authority/hibernate/pojo") + "/");
		assertEquals("id", HbnFactory.getKeylist("TAuthRole").getKeyName());
		assertEquals(Long.class, HbnFactory.getKeylist("TAuthRole").getKeyClass());
		assertEquals(String.class, HbnFactory.getClassOfColumnJavaName("TAuthRole", "roleName"));
		assertEquals(java.util.Date.class, HbnFactory.getClassOfColumnJavaName("TAuthRole", "createTime"));
		MyProperty p = HbnFactory.getProperty(HbnFactory.getPropertyOfPojo("TAuthUser"), "userNetId");
		assertEquals("setUserNetId", p.getSetter());
		// An unknown entity name gives null instead of an exception.
		assertNull(HbnFactory.getKeylist("Unknown"));
	}
}
