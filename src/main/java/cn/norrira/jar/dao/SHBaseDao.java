/*
 * Runs Hibernate CRUD, HQL queries, cursors, stored procedures and batch updates for the DAO
 * interfaces. Each call either runs on the Session passed as hSession or goes through Spring's
 * HibernateTemplate; failures come back as MyException. The instance keeps one shared Session, its
 * transaction and one open cursor, so myGetHibernateTemplateOrSessionOrConnetion, the calls that
 * use its result, and myClose must run in that order, and a single instance should not be used
 * from several threads at once.
 */
package cn.norrira.jar.dao;

import cn.norrira.jar.util.MyException;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.jdbc.Work;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * IBaseDao和ISuperDao的Hibernate实现，sessionFactory由Spring注入。<br>
 * hSession为{@link #myGetHibernateTemplateOrSessionOrConnetion()}给出的Session时在该Session上执行(由myClose提交并关闭)，
 * 否则每次调用通过HibernateTemplate使用自己的Session。语句中的参数为按顺序的?。
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public class SHBaseDao extends HibernateDaoSupport implements IBaseDao, ISuperDao {
	private Log log = LogFactory.getLog(this.getClass());

	// False by default; mySetPrint turns on logging of the HQL run by myExecute and myList.
	private boolean print = false;
	// myGetHibernateTemplateOrSessionOrConnetion给出的Session及其事务
	private Session session;
	private Transaction transaction;
	// myListNull打开的游标
	private ScrollableResults scroll;

	/**
	 * 在hSession(为Session时)或者HibernateTemplate的Session上执行，失败时抛出MyException
	 */
	protected Object execute(Object hSession, HibernateCallback action) throws MyException {
		// Any exception, runtime ones included, is wrapped in MyException; on a passed Session
		// nothing is flushed or committed here, that waits for myClose.
		try {
			if (hSession instanceof Session) {
				return action.doInHibernate((Session) hSession);
			}
			return getHibernateTemplate().execute(action);
		} catch (Exception e) {
			throw new MyException("数据库操作失败", e);
		}
	}

	// Binds positional ? parameters starting at index 0; null values binds none.
	private static Query query(Session s, String hql, Object[] values) {
		Query q = s.createQuery(hql);
		for (int i = 0; values != null && i < values.length; i++) {
			q.setParameter(i, values[i]);
		}
		return q;
	}

	private static String where(Class clazz, String[] fields) {
		// Example: Foo with fields {"a","b"} gives "from Foo as o where o.a=? and o.b=?"; null
		// fields gives just "from Foo as o". The simple class name is used as the entity name.
		StringBuffer sb = new StringBuffer("from ").append(clazz.getSimpleName()).append(" as o");
		for (int i = 0; fields != null && i < fields.length; i++) {
			sb.append(i == 0 ? " where " : " and ").append("o.").append(fields[i]).append("=?");
		}
		return sb.toString();
	}

	private void print(String s) {
		if (print)
			log.info(s);
	}

	public Object myGet(Object hSession, final Class clazz, final Serializable id) throws MyException {
		return execute(hSession, new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				return s.get(clazz, id);
			}
		});
	}

	public void mySave(Object hSession, final Object pojo) throws MyException {
		execute(hSession, new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				return s.save(pojo);
			}
		});
	}

	public int mySaveOrUpdate(Object hSession, final List list) throws MyException {
		// Returns the number of objects handed to saveOrUpdate; a null list fails with
		// MyException.
		return (Integer) execute(hSession, new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				for (Object o : list) {
					s.saveOrUpdate(o);
				}
				return list.size();
			}
		});
	}

	public boolean myUpdate(Object hSession, final Object pojo) throws MyException {
		execute(hSession, new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				s.update(pojo);
				return null;
			}
		});
		// Always true when it returns; any failure arrives as MyException instead.
		return true;
	}

	/**
	 * @return 被删除的对象，不存在时为null
	 */
	public Object myDelete(Object hSession, final Class clazz, final Serializable id) throws MyException {
		return execute(hSession, new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				// Loads before deleting, so a missing id returns null instead of failing.
				Object o = s.get(clazz, id);
				if (o != null)
					s.delete(o);
				return o;
			}
		});
	}

	public void myDelete(Object hSession, final Object obj) throws MyException {
		execute(hSession, new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				s.delete(obj);
				return null;
			}
		});
	}

	public void myDelete(Object hSession, final List list) throws MyException {
		execute(hSession, new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				// A null list deletes nothing.
				for (int i = 0; list != null && i < list.size(); i++) {
					s.delete(list.get(i));
				}
				return null;
			}
		});
	}

	/**
	 * @return 被删除的对象的列表
	 */
	public Object myDelete(Object hSession, Class clazz, String[] fields, Object[] values) throws MyException {
		// A query followed by deletes; on the shared Session both stay in one transaction until
		// myClose, through the template they run as separate calls.
		List list = myList(hSession, where(clazz, fields), values);
		myDelete(hSession, list);
		return list;
	}

	/**
	 * 删除hql查询出的所有对象
	 */
	public void myDelete(Object hSession, String hql) throws MyException {
		myDelete(hSession, myList(hSession, hql));
	}

	/**
	 * 执行更新或删除语句
	 * @return 影响的记录数
	 */
	public Object myExecute(Object hSession, final String hql, final Object[] paraValues) throws MyException {
		print(hql);
		return execute(hSession, new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				return query(s, hql, paraValues).executeUpdate();
			}
		});
	}

	public List myList(Object hSession, Class clazz) throws MyException {
		return myList(hSession, where(clazz, null), null);
	}

	public List myList(Object hSession, Class clazz, String in, List listIn) throws MyException {
		// Skips the query for a null or empty list, since an empty in-list has no placeholders to
		// bind.
		if (listIn == null || listIn.isEmpty())
			return new ArrayList();
		// Example: three values on field id give "from Foo as o where o.id in (?,?,?)".
		StringBuffer hql = new StringBuffer(where(clazz, null)).append(" where o.").append(in).append(" in (");
		for (int i = 0; i < listIn.size(); i++) {
			hql.append(i == 0 ? "?" : ",?");
		}
		return myList(hSession, hql.append(")").toString(), listIn.toArray());
	}

	public List myList(Object hSession, String hql) throws MyException {
		return myList(hSession, hql, null);
	}

	public List myList(Object hSession, Class clazz, String[] fields, Object[] values) throws MyException {
		return myList(hSession, where(clazz, fields), values);
	}

	public List myList(Object hSession, final String hql, final Object[] values) throws MyException {
		print(hql);
		return (List) execute(hSession, new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				return query(s, hql, values).list();
			}
		});
	}

	/**
	 * @return 第一条结果，没有时为null
	 */
	public Object myGet(Object hSession, String hql, Object[] values) throws MyException {
		List list = myList(hSession, hql, values);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 结果为一个数字时(如select count(*)，JDBC的结果行为只有一列的Object[])返回该数字，否则返回记录数
	 */
	public int myCount(Object hSession, String hql, Object[] paraValues) throws MyException {
		List list = myList(hSession, hql, paraValues);
		// Traces: "select count(*)" returning [5L] gives 5; a one-column row [7] gives 7; three
		// entities give 3; a single non-numeric row gives 1.
		Object o = list.size() == 1 ? list.get(0) : null;
		if (o instanceof Object[] && ((Object[]) o).length == 1)
			o = ((Object[]) o)[0];
		if (o instanceof Number)
			return ((Number) o).intValue();
		return list.size();
	}

	/**
	 * @return 结果的第一个数字(如select sum(...)，JDBC的结果行为Object[]时取第一列)，没有时为0
	 */
	public double mySearch(Object hSession, String hql, Object[] paraValues) throws MyException {
		Object o = myGet(hSession, hql, paraValues);
		// A multi-column row uses its first column; no rows or a non-number gives 0.
		if (o instanceof Object[])
			o = ((Object[]) o)[0];
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	/**
	 * 打开一个Session并开始事务，mySave、myUpdate等传入它时在其上执行，由myClose提交并关闭
	 */
	public Object myGetHibernateTemplateOrSessionOrConnetion() throws MyException {
		try {
			// Reuses an open session, so every call before myClose shares one transaction; a new
			// session starts a new transaction.
			if (session == null || !session.isOpen()) {
				session = getSessionFactory().openSession();
				transaction = session.beginTransaction();
			}
			return session;
		} catch (HibernateException e) {
			throw new MyException("打开session失败", e);
		}
	}

	public Object myGetHibernateTemplateOrSessionOrConnetionOrOther() throws MyException {
		// Returns the template, not a Session, so passing it as hSession routes calls through the
		// template.
		return getHibernateTemplate();
	}

	/**
	 * 关闭游标，提交并关闭myGetHibernateTemplateOrSessionOrConnetion打开的Session
	 */
	public void myClose() throws MyException {
		// The cursor lives on the shared session, so it is closed before the session.
		myCloseSome();
		if (session == null)
			return;
		try {
			if (transaction != null && transaction.isActive())
				transaction.commit();
		} catch (HibernateException e) {
			// A failed commit is rolled back; the finally block still closes the session and
			// clears both fields so the next call opens a fresh one.
			transaction.rollback();
			throw new MyException("提交事务失败", e);
		} finally {
			session.close();
			session = null;
			transaction = null;
		}
	}

	/**
	 * 关闭myListNull打开的游标
	 */
	public void myCloseSome() throws MyException {
		if (scroll != null) {
			scroll.close();
			scroll = null;
		}
	}

	public void mySetPrint(boolean print) {
		this.print = print;
	}

	/**
	 * 打开一个只向前的游标，由myListNext逐条读取
	 * @return 游标
	 */
	public Object myListNull(Object hSession, String hql, Object[] paraValues) throws MyException {
		// Only one cursor is kept; opening a new one closes the previous.
		myCloseSome();
		try {
			// Without a Session, the shared one is opened or reused so the cursor outlives this
			// call; myClose releases it.
			Session s = (Session) (hSession instanceof Session ? hSession : myGetHibernateTemplateOrSessionOrConnetion());
			scroll = query(s, hql, paraValues).scroll(ScrollMode.FORWARD_ONLY);
			return scroll;
		} catch (HibernateException e) {
			throw new MyException("打开游标失败", e);
		}
	}

	/**
	 * @return 下一条记录(只有一列时为该列的值，否则为Object[])，读完时为null
	 */
	public Object myListNext() throws MyException {
		try {
			if (scroll == null || !scroll.next())
				return null;
			Object[] row = scroll.get();
			// A single-column row is unwrapped: [x] returns x, [x, y] returns the array.
			return row.length == 1 ? row[0] : row;
		} catch (HibernateException e) {
			throw new MyException("读取游标失败", e);
		}
	}

	/**
	 * 调用存储过程，listParameterType为按顺序的参数值
	 * @param resultIsList 是否返回结果集
	 */
	public List<Object[]> myProcedure(final String statement, final List listParameterType, final boolean resultIsList)
			throws MyException {
		// Filled inside the callback and returned after execute, since the callback's own return
		// value is ignored.
		final List<Object[]> result = new ArrayList<Object[]>();
		// A null hSession always runs through the template.
		execute(null, new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				s.doWork(new Work() {
					public void execute(Connection con) throws SQLException {
						CallableStatement cs = con.prepareCall(statement);
						try {
							for (int i = 0; listParameterType != null && i < listParameterType.size(); i++) {
								// JDBC parameters are 1-based, unlike the 0-based HQL binding in
								// query().
								cs.setObject(i + 1, listParameterType.get(i));
							}
							if (resultIsList) {
								result.addAll(new Mapper().rs3List(cs.executeQuery()));
							} else {
								cs.execute();
							}
						} catch (MyException e) {
							// Work.execute may only throw SQLException, so a mapping failure is
							// converted here and wrapped again as MyException by execute.
							throw new SQLException(e.getAllMsg());
						} finally {
							cs.close();
						}
					}
				});
				return null;
			}
		});
		return result;
	}

	/**
	 * 同{@link #myProcedure(String, List, boolean)}，最后一个参数不使用
	 */
	public List<Object[]> myProcedure(String statement, List listParameterType, boolean resultIsList,
			Object innerCursor) throws MyException {
		return myProcedure(statement, listParameterType, resultIsList);
	}

	/**
	 * 逐个删除clazz中id为obSome的记录
	 * @param resultIsList true时失败的继续并返回失败的id，false时第一个失败即抛出MyException
	 */
	public List myDeleteSome(Class clazz, Object[] obSome, boolean resultIsList) throws MyException {
		List failed = new ArrayList();
		for (int i = 0; obSome != null && i < obSome.length; i++) {
			try {
				// Each id is deleted through the template on its own; a non-Serializable id throws
				// ClassCastException, which is not caught here.
				myDelete(null, clazz, (Serializable) obSome[i]);
			} catch (MyException e) {
				if (!resultIsList)
					throw e;
				failed.add(obSome[i]);
			}
		}
		return failed;
	}

	/**
	 * 每个Object[]为一行：第一个为id，其后依次为fields的值
	 * @return 更新的记录数
	 */
	public int myUpdateSome(Class clazz, Object[] fields, List<Object[]> value2Fields) throws MyException {
		StringBuffer hql = new StringBuffer("update ").append(clazz.getSimpleName()).append(" set ");
		// Example: fields {"name","age"} on Foo give "update Foo set name=?,age=? where id=?".
		for (int i = 0; i < fields.length; i++) {
			hql.append(i == 0 ? "" : ",").append(fields[i]).append("=?");
		}
		hql.append(" where id=?");
		int count = 0;
		for (Object[] row : value2Fields) {
			Object[] values = new Object[row.length];
			// Moves the id to the last placeholder: row {7, "a", 30} becomes {"a", 30, 7}; each
			// row needs fields.length + 1 entries.
			System.arraycopy(row, 1, values, 0, row.length - 1);
			values[row.length - 1] = row[0];
			count += (Integer) myExecute(null, hql.toString(), values);
		}
		return count;
	}

	/**
	 * 每个Object[]为一行：第一个为id，其后为成对的属性名和值
	 * @param resultIsList true时失败的继续并返回失败的行，false时第一个失败即抛出MyException
	 */
	public List myUpdateSome(Class clazz, List<Object[]> obSome, boolean resultIsList) throws MyException {
		List failed = new ArrayList();
		for (Object[] row : obSome) {
			// Example: row {7, "name", "a", "age", 30} gives (5 - 1) / 2 = 2 fields {"name","age"}
			// and values {7, "a", 30}; an odd trailing element is dropped.
			Object[] fields = new Object[(row.length - 1) / 2];
			Object[] values = new Object[fields.length + 1];
			values[0] = row[0];
			for (int i = 0; i < fields.length; i++) {
				fields[i] = row[1 + 2 * i];
				values[i + 1] = row[2 + 2 * i];
			}
			try {
				// Reuses the other overload for a single row; zero rows updated counts as a
				// failure for that row.
				if (myUpdateSome(clazz, fields, java.util.Collections.singletonList(values)) < 1)
					throw new MyException("没有被更新的记录，id=" + row[0], null);
			} catch (MyException e) {
				if (!resultIsList)
					throw e;
				failed.add(row);
			}
		}
		return failed;
	}

	/**
	 * 逐个保存list中的对象，每个对象在自己的Session中保存
	 * @param resultIsList true时失败的继续并返回失败对象在list中的序号，false时第一个失败即抛出MyException
	 */
	public List mySaveSome(List list, boolean resultIsList) throws MyException {
		List<Integer> failed = new ArrayList<Integer>();
		for (int i = 0; list != null && i < list.size(); i++) {
			try {
				// Each object is saved through the template separately, so a later failure does
				// not undo earlier saves.
				mySave(null, list.get(i));
			} catch (MyException e) {
				if (!resultIsList)
					throw new MyException("保存第" + i + "个对象失败", e);
				// Logs the underlying cause before recording the index and going on.
				log.error("保存第" + i + "个对象失败", e.getException());
				failed.add(i);
			}
		}
		return failed;
	}
}
