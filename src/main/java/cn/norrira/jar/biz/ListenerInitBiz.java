/*
 * Base for logic run around servlet context startup and shutdown. Subclasses implement exe and
 * destory, which both receive the ServletContext, and can reach the injected dao through getDao.
 */
package cn.norrira.jar.biz;

import cn.norrira.jar.dao.IBaseDao;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>类说明：Lisenter容器初始化时理的逻辑</p>
 */
public abstract class ListenerInitBiz 
{
	protected Log log = LogFactory.getLog(getClass());
	private IBaseDao dao;
	
	
	public void setDao(IBaseDao dao) {
		this.dao = dao;
	}

	public IBaseDao getDao() {
		return dao;
	}

	/**
	 * 
	 * <br>方法说明：容器启动时初始化需要的操作在此实现<br>
	 */
	public abstract Object exe(ServletContext sc);
	
	/**
	 * 
	 *  方法说明：
	 *    容器关闭时调用
	 */
	public abstract Object destory(ServletContext sc);
}
