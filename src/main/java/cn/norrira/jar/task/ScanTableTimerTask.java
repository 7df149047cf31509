package cn.norrira.jar.task;

import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.util.MyException;

import java.util.List;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 比较简单的实现类。
 * 按照一定的hql语句从表中查询出数据，将这些数据逐个作为参赛opr的数据传递到opr中，进行处理
 */
public class ScanTableTimerTask extends TimerTask{
	private Log log = LogFactory.getLog(this.getClass());
	private IBaseDao dao;
	private IScanHql hql;
	private IScanOperator opr;

	public ScanTableTimerTask(IBaseDao dao,IScanHql hql,IScanOperator opr){
		this.dao = dao;
		this.hql = hql;
		this.opr = opr;
	}
	
	public void run() {
		// All three collaborators must be non-null; otherwise each run only logs an error and does
		// nothing.
		if(dao!=null&&hql!=null&&opr!=null){
			String hql2 = hql.getHql();
			try {
				// A null result from myList is tolerated by the loop guard. A runtime exception
				// from opr.opr is logged for its row, and the other rows and the timer go on.
				List list = dao.myList(null, hql2);
				for (int i = 0;list!=null&&i < list.size(); i++) {
					Object o = list.get(i);
					try {
						opr.opr(o);
					} catch (RuntimeException e) {
						log.error("处理" + o + "出现异常", e);
					}
				}
			} catch (MyException e) {
				log.error("",e.getException());
			}
		}else{
			log.error("定义了刷新表的任务，但没有给出dao、hql、IScanOperator");
		}
	}

}
