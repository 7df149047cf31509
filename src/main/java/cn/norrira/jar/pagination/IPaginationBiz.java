/*
 * Contract that actions depend on for paging: three pagination entry points (by entity class with
 * conditions, by hql and values, or by an IHql supplier), configuration setters, and getters for
 * the last page's data, navigation HTML and record.
 */
package cn.norrira.jar.pagination;

import cn.norrira.jar.dao.IHql;
import cn.norrira.jar.util.MyException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 分页导航的业务类接口， 为了解除其他模块对分页业务实现的耦合
 * 让其他模块只依赖于该接口
 * 
 */
public interface IPaginationBiz {

	/** 返回最近一次分页生成的pr */
	public PaginationRecord getThispr();

	/**
	 * 获取要显示的完整链接
	 * 
	 * @param record
	 *            分页导航存储的记录
	 * @return 达到分页导航的完整类链接
	 */
	public String getLink(PaginationRecord record);

	public List getDataResult();

	public IPaginationDao getDao();

	public String getLinkResult();

	/**
	 * In AbstractPaginationBiz, only positive values override the record's default page size.
	 */
	public void setPageSize(int pageSize);

	/**
	 * 是否在pagination过程中输出中间结果的调试信息
	 * 
	 * @param print
	 *            调试打印
	 */
	public void setPrintMessage(boolean print);

	/**
	 * 
	 * 设置hql语句获取count hql语句的算法设置，因为有些hql无法由系统自动生成count hql语句
	 * 
	 * @param hql
	 */
	public void setCountHql(String hql);

	/**
	 * AUTO_SIMPLE and AUTO_ZWF both enable building conditions from the request in the class-based
	 * overload; NOT_AUTO does not turn that on.
	 */
	public static enum AutoMode {
		AUTO_ZWF, AUTO_SIMPLE, NOT_AUTO
	}

	public AbstractPaginationBiz pagination(ActionMapping mapping,
			ActionForm fm, HttpServletRequest req, Class clazz,
			List<PaginationCondition.ACondition> conditions, AutoMode auto, String afterWhere)
			throws MyException;

	public AbstractPaginationBiz pagination(ActionMapping mapping,
			ActionForm fm, HttpServletRequest req, String hql, Object[] values)
			throws MyException;

	public AbstractPaginationBiz pagination(ActionMapping mapping,
			ActionForm fm, HttpServletRequest req, IHql hqlGetter)
			throws MyException;
}
