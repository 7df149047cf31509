/*
 * Base for business objects. It holds an injected IBaseDao, declares abstract add, modify and
 * delete handlers that take the request, the Struts form and an extra object, and provides log,
 * which records an operator action as a TOperatorLog saved through the dao.
 */
package cn.norrira.jar.biz;

import cn.norrira.jar.biz.pojo.TOperatorLog;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.util.DT;
import cn.norrira.jar.util.MyException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;

/**
 * <p>
 *   类说明：工具biz<br>
 *  </p>
 *
 */
public abstract class AbstractBiz
{
	/**
	 * getClass() resolves to the runtime subclass, so log lines carry the concrete class name.
	 */
	protected Log log = LogFactory.getLog(getClass());
	private IBaseDao dao;
	
	
	public void setDao(IBaseDao dao) {
		this.dao = dao;
	}

	public IBaseDao getDao() {
		return dao;
	}

	public abstract List delete(HttpServletRequest req, ActionForm form,
			Object baseform);

	public abstract Object add(HttpServletRequest req, ActionForm form,
			Object baseform);

	public abstract Object modify(HttpServletRequest req, ActionForm form,
			Object baseform);

	public enum LOGTYPE
	{
		/**
		 * log stores the ordinal, not the name, so the position of each constant is the stored
		 * code: ADD is "0" and DELETE is "2". Inserting or reordering constants changes the
		 * meaning of rows already saved.
		 */
		ADD,MODIFY,DELETE,IMPORTER,EXPORT,REG,LOGON,LOGOUT,START,END,LOGON2,LOGOUT2,OTHER,DESTORY;
		
	}
	
	public Object log(HttpServletRequest req,String opr,String content,LOGTYPE type)throws MyException
	{
		TOperatorLog log=new TOperatorLog();
		
		log.setContent(content);
		log.setOptTime(DT.getNow());
		log.setType(String.valueOf(type.ordinal()));
		log.setWorkno(opr);
		// Without a request the ip column gets a fixed placeholder text instead of an address.
		if(req!=null)
		{
			log.setIp(req.getRemoteAddr());
		}
		else
		{
			log.setIp("无 req");
		}
		
		try 
		{
			// The local variable log hides the field, so this.log is needed to reach the logger.
			// The info line is written before the save, so it appears even when the save fails.
			this.log.info(opr+"--"+content);
			// The dao must be set first. A failed save is rethrown unchanged and no log object is
			// returned.
			dao.mySave(null, log);
		} catch (MyException e) 
		{
			throw e;
		}
		return log;
	}
}
