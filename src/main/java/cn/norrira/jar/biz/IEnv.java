package cn.norrira.jar.biz;

/**
 * <p>
 * 类说明：需要加载环境变量的类实现此接口
 * </p>
 */
public interface IEnv 
{
	/**
	 * Called to load environment settings.
	 */
	public abstract void load();
}
