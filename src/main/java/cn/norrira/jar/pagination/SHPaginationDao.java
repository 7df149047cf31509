/*
 * A Hibernate DAO built on Spring's HibernateDaoSupport. It turns a data HQL into its count HQL,
 * builds a default "from Class as alias" query, extracts an alias prefix, counts rows and fetches
 * one page through the HibernateTemplate. The count builder passes grouped queries through
 * unchanged, and myCount counts them by listing every row.
 */
package cn.norrira.jar.pagination;

import cn.norrira.jar.util.MyException;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

@SuppressWarnings( { "unchecked", "deprecation" })
public class SHPaginationDao extends HibernateDaoSupport implements IPaginationDao {

	// Example: "select distinct u.name from User as u" becomes "select count(distinct u.name) from
	// User as u", and "from User as u where u.age > 1" becomes "select count(*) from User as u
	// where u.age > 1".
	public StringBuffer myGetCountHqlForPagination(String string) throws MyException {
		if (string.contains(" group ") && string.contains(" by ")) {
			return new StringBuffer(string);
		}
		// the from keyword: at the start or with a space on each side, not inside a property name
		int from = string.startsWith("from ") ? 0 : string.indexOf(" from ") + 1;
		int ind = string.indexOf(" distinct ");
		if (ind > 0) {
			String tmp = string.substring(ind + (" distinct ").length());
			int ind2 = tmp.indexOf(" ");
			int ind3 = tmp.indexOf(",");
			if (ind3 > 0 || ind2 > 0) {
				// cut at the first space or comma that is present
				int ind4 = ind2 < 0 ? ind3 : (ind3 < 0 ? ind2 : Math.min(ind2, ind3));
				tmp = tmp.substring(0, ind4);
			}
			StringBuffer sb = new StringBuffer("select count(");
			sb.append("distinct ").append(tmp).append(") ");
			// Relies on a lower-case from keyword being present.
			sb.append(string.substring(from));
			return sb;
		}
		return new StringBuffer("select count(*) ").append(string.substring(from));
	}

	// For a class named User this returns "from User as user".
	public StringBuffer myGetDataHqlForPagination(Class clazz) throws MyException {
		return new StringBuffer("from ").append(clazz.getSimpleName()).append(" as ").append(clazz.getSimpleName().toLowerCase());
	}

	// Returns the word after the first " as " with a dot appended, for prefixing property names.
	// "from User as u where ..." gives "u." and "from User as user" gives "user."; without " as "
	// the result is an empty string.
	public String myGetAliasInHql(String hql) throws MyException {
		String alias = "";
		int asIndex = hql.indexOf(" as ");
		if (asIndex > 0) {
			StringBuffer sb = new StringBuffer(hql.substring(asIndex + 4));
			int blankIndex = sb.indexOf(" ");
			if (blankIndex > 0) {
				alias = new StringBuffer(sb.substring(0, blankIndex)).append(".").toString();
			} else {
				alias = new StringBuffer(sb.toString()).append(".").toString();
			}
		}
		return alias;
	}

	@Override
	public int myCount(Object hSession, String hql, Object[] values) throws MyException {
		if (hql.contains(" group ") && hql.contains(" by ")) {
			List list = getHibernateTemplate().find(hql, values);
			return list.size();
		}
		// Ordering does not change a count, so a trailing order by is cut off before the query
		// runs.
		if (hql.indexOf(" order by") > 0) {
			hql = hql.substring(0, hql.indexOf(" order by"));
		}
		List list = getHibernateTemplate().find(hql, values);
		if (list != null && list.size() != 0) {
			// Going through String.valueOf lets the count be parsed whatever numeric type the
			// query returns.
			return Integer.parseInt(String.valueOf(list.get(0)));
		}
		return 0;
	}
	@Override
    public List myList(Object hSession, final String hqlText, final Object[] paramValues, int currentPage, int pageSize) throws MyException {

		// Pages are 1-based: page 3 with size 20 skips 40 rows and fetches at most 20.
		final int first = (currentPage - 1) * pageSize;
		final int max = pageSize;

		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException {
				Query c = s.createQuery(hqlText);
				// Values bind to positional parameters starting at index 0; a null array binds
				// nothing.
				for (int i = 0; paramValues != null && i < paramValues.length; i++) {
					c.setParameter(i, paramValues[i]);
				}
				c.setFirstResult(first).setMaxResults(max);
				return c.list();
			}
		});
	}
	@Override
    public List myList(Object hSession, String hql, int currentPage, int pageSize) throws MyException {
		return myList(hSession, hql, null, currentPage, pageSize);
	}

}
