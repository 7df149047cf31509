/*
 * Adapts Spring's JdbcDaoSupport to IBaseDao, with myList(Object, String) as the only method that
 * does real work. That method hands the statement to JdbcTemplate.queryForList, so the text must
 * be SQL the database accepts, and each row comes back as a map from column name to value. Every
 * other method ignores its arguments and returns null, 0 or false, or does nothing. hSession is
 * never read.
 */
package cn.norrira.jar.dao;

import cn.norrira.jar.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 基于JdbcDaoSupport的IBaseDao实现，只实现了myList(Object, String)
 */

@SuppressWarnings("deprecation")
public class JBaseDao extends JdbcDaoSupport implements
        IBaseDao {

    public Object myGet(Object hSession, Class clazz, Serializable id)
            throws MyException {
        return null;
    }

    public void mySave(Object hSession, Object pojo) throws MyException {

    }

    /**
     * Reports 0 without touching the list.
     */
    public int mySaveOrUpdate(Object hSession, List list) throws MyException {
        return 0;
    }

    public boolean myUpdate(Object hSession, Object pojo) throws MyException {
        return false;
    }

    public Object myDelete(Object hSession, Class clazz, Serializable id)
            throws MyException {
        return null;
    }

    public void myDelete(Object hSession, Object obj) throws MyException {

    }

    public void myDelete(Object hSession, List list) throws MyException {

    }

    public Object myDelete(Object hSession, Class clazz, String[] fields,
                           Object[] values) throws MyException {
        return null;
    }

    public void myDelete(Object hSession, String hql) throws MyException {

    }

    public Object myExecute(Object hSession, String hql, Object[] paraValues)
            throws MyException {
        return null;
    }

    /**
     * Returns null, not an empty list, so code that iterates the result needs a null check.
     */
    public List myList(Object hSession, Class clazz) throws MyException {
        return null;
    }

    public List myList(Object hSession, Class clazz, String in, List listIn)
            throws MyException {
        return null;
    }

    public List myList(Object hSession, String hql) throws MyException {
        // getJdbcTemplate needs a DataSource or JdbcTemplate set on this bean first; the result is
        // a List of Map rows, not mapped objects or Object[].
        return super.getJdbcTemplate().queryForList(hql);
    }

    public List myList(Object hSession, Class clazz, String[] fields,
                       Object[] values) throws MyException {
        return null;
    }

    public List myList(Object hSession, String hql, Object[] values)
            throws MyException {
        return null;
    }

    public Object myGet(Object hSession, String hql, Object[] values)
            throws MyException {
        return null;
    }

    /**
     * Always 0, whatever the statement would match.
     */
    public int myCount(Object hSession, String hql, Object[] paraValues)
            throws MyException {
        return 0;
    }

    public Object myGetHibernateTemplateOrSessionOrConnetion()
            throws MyException {
        return null;
    }

    public Object myGetHibernateTemplateOrSessionOrConnetionOrOther()
            throws MyException {
        return null;
    }

    public void myClose() throws MyException {

    }

    public void myCloseSome() throws MyException {

    }

    public void mySetPrint(boolean print) {

    }

    public Object myListNext() throws MyException {
        return null;
    }

    public Object myListNull(Object hSession, String hql, Object[] paraValues)
            throws MyException {
        return null;
    }

    public List<Object[]> myProcedure(String statement, List listParameterType,
                                      boolean withReturn) throws MyException {
        return null;
    }

    public List<Object[]> myProcedure(String statement, List listParameterType,
                                      boolean withReturn, Object innerCursor) throws MyException {
        return null;
    }

    /**
     * Always 0, so callers cannot tell this result from a real sum of zero.
     */
    public double mySearch(Object hSession, String hql, Object[] paraValues)
            throws MyException {
        return 0;
    }

}
