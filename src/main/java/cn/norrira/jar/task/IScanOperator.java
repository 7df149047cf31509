package cn.norrira.jar.task;

/**
 * 对查询出来的实体的处理过程，这个接口没有与任何代码耦合
 */
public interface IScanOperator {
	/**
	 * @param entity dao中查询出来的对象
	 */
	public abstract void opr(Object entity);
}
