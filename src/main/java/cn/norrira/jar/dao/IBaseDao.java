/*
 * Declares the persistence operations the package calls through one type: get, save, update,
 * delete, list, count and sum, plus stored-procedure calls and access to the underlying template,
 * session or connection. Most methods take an hSession Object first, which GetListRelativeRecord
 * passes as null. All methods except mySetPrint declare MyException, so callers deal with a single
 * checked exception type. JBaseDao implements it with one working method, and JdbcBaseDao replaces
 * the list query that takes parameter values.
 */
package cn.norrira.jar.dao;

import cn.norrira.jar.util.MyException;

import java.io.Serializable;
import java.util.List;

/**
 * 数据库基本操作类只是作为操作hiberniate的sessionFactory, 必须注入
 */
public interface IBaseDao {
    /**
     * clazz对应表的id为id的对象
     * @param clazz
     * @param id
     * @return clazz对应表的id为id的对象
     */
    public Object myGet(final Object hSession, final Class clazz,
                        final Serializable id) throws MyException;

    /**
     * 保存表对应的类对象到数据库中
     * @param pojo 表对应的类对象
     */
    public void mySave(final Object hSession, final Object pojo)
                                                                throws MyException;

    /**
     * 更新list集合的对象
     * 
     * @param list
     */
    public int mySaveOrUpdate(final Object hSession, final List list)
                                                           throws MyException;
    /**
     * 更新表对应的类对象到数据库中
     * @param pojo 表对应的类对象
     * @return 成功时则返回true
     */
    public boolean myUpdate(final Object hSession, final Object pojo)
                                                            throws MyException;

    /**
     * 根据不同的clazz,不同的id删除对应的记录
     * 
     * @param clazz
     * @param id
     */
    public Object myDelete(final Object hSession, final Class clazz,
                           final Serializable id) throws MyException;

    /**
     * 删除对象对应的记录
     */
    public void myDelete(final Object hSession, final Object obj)
                                                                 throws MyException;

    /**
     * 根据list对应的类的删除该类对应表的list所规定多条记录
     * 
     * @param list
     */
    public void myDelete(final Object hSession, final List list)
                                                                throws MyException;

    /**
     * 删除符合if条件的所有记录
     * 
     * @param clazz
     * @param fields
     * @param values
     * @return
     */
    public Object myDelete(final Object hSession, final Class clazz,
                           final String[] fields, final Object[] values)
                                                          throws MyException;

    /**
     * 执行hql语句
     * 
     * @param hql
     */
    public void myDelete(final Object hSession, final String hql)
    throws MyException;

    /**
     * 执行hql语句
     * 
     * @param hql
     */
    public Object myExecute(final Object hSession, final String hql,
                            final Object[] paraValues) throws MyException;

    /**
     * Takes only the class; JBaseDao returns null here.
     */
    public List myList(final Object hSession, final Class clazz)
    throws MyException;

    /**
     * Takes a class, an in string and a list; JBaseDao returns null here.
     */
    public List myList(final Object hSession, final Class clazz,
                       final String in, final List listIn) throws MyException;

    /**
     * 执行查询语句
     * 
     * @param hql
     * @return
     */
    public List myList(final Object hSession, final String hql)
    throws MyException;

    /**
     * 返回该表符合if条件的所有记录
     * 
     * @param clazz
     * @param fields
     * @param values
     * @return
     */
    public List myList(final Object hSession, final Class clazz,
                       final String[] fields, final Object[] values)
                                                          throws MyException;

    /**
     * JdbcBaseDao overrides this one to run the statement over its own JDBC helper, with values
     * passed on as a list.
     */
    public List myList(final Object hSession, final String hql,
                       final Object[] values) throws MyException;

    /**
     * Returns one Object for a statement and its values; JBaseDao returns null.
     */
    public Object myGet(final Object hSession, final String hql,
                        final Object[] values) throws MyException;

    /**
     * 执行hql语句,获取该语句影响的记录的的总数目
     * 
     * @param hql
     * @return 返回该条件查询返回的总记录数
     * 
     */
    public int myCount(final Object hSession, final String hql,
                       final Object[] paraValues) throws MyException;

    /**
     * 执行hql语句
     * @param hql
     * @return 求和
     */
    public double mySearch(final Object hSession, final String hql,
                     final Object[] paraValues) throws MyException;

    /**
     * This and the next method return a plain Object, so the caller must cast it to whatever the
     * implementation hands out; JBaseDao returns null from both.
     */
    public Object myGetHibernateTemplateOrSessionOrConnetion()
                                                              throws MyException;

    public Object myGetHibernateTemplateOrSessionOrConnetionOrOther()
                                                                     throws MyException;

    /**
     * JBaseDao leaves both close methods empty.
     */
    public void myClose() throws MyException;

    public void myCloseSome() throws MyException;

    /**
     * What the flag changes is up to the implementation; JBaseDao does not store it.
     */
    public void mySetPrint(boolean print);

    /**
     * JBaseDao returns null from both this method and myListNext.
     */
    public Object myListNull(final Object hSession, final String hql,
                             final Object[] paraValues) throws MyException;

    public Object myListNext() throws MyException;

    /**
     * 调用存储过程，结果为Object[]的List
     * */

    public List<Object[]> myProcedure(final String statement,
                                      final List listParameterType,
                                      final boolean resultIsList)
                                                                 throws MyException;

    /**
     * Same as the three-argument form with an added innerCursor Object; JBaseDao returns null from
     * both.
     */
    public List<Object[]> myProcedure(final String statement,
                                      final List listParameterType,
                                      final boolean resultIsList,
                                      final Object innerCursor)
                                                                            throws MyException;
}
