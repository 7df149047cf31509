/*
 * Runs count and page queries over plain JDBC with connection settings from a properties resource,
 * taking query building from SHPaginationDao. The count reads the first column of the first row as
 * a number. Paging loads every matching row and slices out the requested page in memory.
 */
package cn.norrira.jar.pagination;

import cn.norrira.jar.db.ConnectionProperty;
import cn.norrira.jar.db.IJdbc;
import cn.norrira.jar.db.Jdbc;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JdbcPaginationDao extends SHPaginationDao {
	private Log log = LogFactory.getLog(this.getClass());
	/**
	 * Static, so all instances share one configuration, loaded when the class initializes.
	 */
	public static ConnectionProperty cp = new ConnectionProperty(
			"/conf/common/db2.properties");


	/**
	 * 执行查询语句并且返回第一项值
	 */
	public int myCount(Object obj, String hql, Object[] values)
			throws MyException {
		if (cp == null) {
			throw new MyException("请在创建/conf/common/db2.properties并有正确参数", null);
		}
		Jdbc j = new Jdbc(cp, false);
		log.info(hql);
		List list = j.execute(j.getConnection(), hql, AU.toList(values),
				IJdbc.TYPE.JDBC_QUERY);
		return ((Number) ((Object[]) list.get(0))[0]).intValue();
	}

	public List myList(Object session, String hql, Object[] values,
			int currentPage, int pageSize) throws MyException {
		if (cp == null) {
			throw new MyException("请在创建/conf/common/db2.properties并有正确参数", null);
		}
		log.info(hql);
		Jdbc j = new Jdbc(cp, false);
		List list = j.execute(j.getConnection(), hql, AU.toList(values),
				IJdbc.TYPE.JDBC_QUERY);
		log.info(list.size());
		List result = new ArrayList();
		// Example: page 3 at 10 per page copies rows 20 to 29, and a page past the end yields an
		// empty list.
		int first = pageSize * (currentPage - 1);
		int max = pageSize;
		for (int i = first; list != null && i < list.size()
				&& i < first + max; i++) {
			result.add(list.get(i));
		}
		return result;
	}

}
