package cn.norrira.jar.util.form;

/**
 * 
 * 校验模板
 * 
 * 
 */
public abstract class ValidateTemplate {
	/**
	 * 验证全部元素之前的操作，如初始化一些设置
	 */
	public abstract void befValidate(Object obj);

	/**
	 * 验证一个字段，有错则返回错误信息
	 */
	public abstract String validate(String fieldName, Object value);

}
