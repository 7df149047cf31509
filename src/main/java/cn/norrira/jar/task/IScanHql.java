package cn.norrira.jar.task;

/**
 * 用来给出数据库表的查询条件
 */
public interface IScanHql {
	/**
	 * @return 返回hql语句
	 */
	public abstract String getHql();
}
