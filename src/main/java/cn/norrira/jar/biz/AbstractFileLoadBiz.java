/*
 * Base for file-handling business objects. It holds an injected IBaseDao and leaves subclasses to
 * implement check, which returns a boolean, and delete, which returns a String. Both receive the
 * Struts form and the request.
 */
package cn.norrira.jar.biz;

import cn.norrira.jar.dao.IBaseDao;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;

public abstract class AbstractFileLoadBiz
{
	protected Log log = LogFactory.getLog(getClass());
	private IBaseDao dao;
	
	
	public IBaseDao getDao() {
		return dao;
	}
	public void setDao(IBaseDao dao) {
		this.dao = dao;
	}
	/**
	 * 
	 * <br>方法说明：<br>
	 *   <p>文件处理函数</p>
	 * @param form 表单
	 */
	public abstract boolean check(ActionForm form,HttpServletRequest req);
	
	public abstract String delete(ActionForm form,HttpServletRequest req);
}
