package cn.norrira.jar.pagination;

import cn.norrira.jar.util.MyException;

import java.util.List;

/**
 * 分页操作提供数据的Dao
 * 
 * @see cn.norrira.jar.pagination.SHPaginationDao
 * @see cn.norrira.jar.pagination.JdbcPaginationDao
 */
public interface IPaginationDao {

	/**
	 * 根据传入的hql查询语句，生成计算count的查询语句
	 * 
	 * @param hql
	 *            相应的hql查询语句，例如"from User user";
	 * @return 计算count的查询语句
	 */
	public StringBuffer myGetCountHqlForPagination(String hql)
			throws MyException;

	/**
	 * 根据传入的clazz，返回其获取记录的语句
	 * @param clazz 需要分页的对象
	 * @return 数据查询语句
	 */
	public StringBuffer myGetDataHqlForPagination(Class clazz)
			throws MyException;

	/**
	 * 返回hql语句中第一个from子句中别名
	 * @param hql 需要获取别名的sql语句
	 * @return 别名
	 */
	public String myGetAliasInHql(String hql) throws MyException;

	/**
	 * 执行查询sql，并且返回结果中第一个值
	 * 
	 * @param session
	 *            hibernate实现中的session
	 * @param hql
	 *            执行相应的查询语句
	 * @param values
	 *            查询的\要设定的值
	 * @return 结果中第一个值转换为int
	 * 
	 */
	public int myCount(Object session, String hql, Object[] values)
			throws MyException;

	/**
	 * 执行sql语句，并依据每页显示记录数、当前页等要求返回相应的列表值
	 * 
	 * @param session
	 *            hibernate实现中的session
	 * @param hql
	 *            执行相应的查询语句
	 * @param values
	 *            查询的\要设定的值
	 * @param currentPage
	 *            当前页
	 * @param pageSize
	 *            每页显示多少条记录
	 * @return 列表值，一般是pojo
	 */
	public List myList(Object session, String hql, Object[] values,
			int currentPage, int pageSize) throws MyException;

	/**
	 * This is the same as the overload above, without bound values. currentPage is 1-based:
	 * AbstractPaginationBiz starts at 1, and JdbcPaginationDao maps page 1 to row 0.
	 */
	public List myList(Object session, String hql, int currentPage,
			int pageSize) throws MyException;
}
