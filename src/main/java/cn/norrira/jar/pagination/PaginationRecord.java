/*
 * Holds the state of one paginated HQL query: the Struts mapping and form, the data and count HQL
 * with their positional values, and the page counters and sizes. addSearchCondtionToHql extends
 * the data and count queries with the same condition, so the count keeps matching the listed rows.
 * setCurrentPage(HttpServletRequest) moves the page according to the request's action parameter
 * and keeps it between 1 and pageCount. pageCount has to be set before navigating, because the
 * next, last and given page actions all read it.
 */
package cn.norrira.jar.pagination;

import cn.norrira.jar.util.CU;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PaginationRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private ActionMapping mapping;

	private ActionForm form;

	private String actionPath;

	private int pageCount;

	private int rowCount;

	/**
	 * Defaults come from PaginationEnv and can be overridden per record through the setters.
	 */
	private int pageSize = PaginationEnv.PAGE_SIZE;

	private int currentPage;

	private String linkUri;

	private String dataResultName = PaginationEnv.DATA_NAME;

	private String linkName = PaginationEnv.LINK_NAME;

	private String searchCondition;
	
	private String countHql;

	private String dataHql;
	
	private String hql;

	private String action;

	private Class clazz;

	/**
	 * Only stored and read here; the no-argument setter turns it on.
	 */
	private boolean isCountDataInValid;

	/**
	 * Values for the positional parameters of the query.
	 */
	private Object values[];

	private List<PaginationCondition.ACondition> conditions;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionPath() {
		return actionPath;
	}

	public void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	public Class getClazz() {
		return clazz;
	}

	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}

	public List<PaginationCondition.ACondition> getConditions() {
		return conditions;
	}

	public void setConditions(List<PaginationCondition.ACondition> conditions) {
		this.conditions = conditions;
	}

	public String getCountHql() {
		return countHql;
	}

	public void setCountHql(String countHql) {
		this.countHql = countHql;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public String getDataHql() {
		return dataHql;
	}

	public void setDataHql(String dataHql) {
		this.dataHql = dataHql;
	}

	public String getDataResultName() {
		return dataResultName;
	}

	public void setDataResultName(String dataResultName) {
		this.dataResultName = dataResultName;
	}

	public ActionForm getForm() {
		return form;
	}

	public void setForm(ActionForm form) {
		this.form = form;
	}

	public String getHql() {
		return hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}

	public boolean isCountDataInValid() {
		return isCountDataInValid;
	}

	/**
	 * Shortcut that sets the flag to true; the boolean overload can clear it again.
	 */
	public void setCountDataInValid() {
		this.isCountDataInValid = true;
	}
	public void setCountDataInValid(boolean isCountDataInValid) {
		this.isCountDataInValid =isCountDataInValid;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public ActionMapping getMapping() {
		return mapping;
	}

	public void setMapping(ActionMapping mapping) {
		this.mapping = mapping;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public String getSearchCondition() {
		return searchCondition;
	}

	public void setSearchCondition(String searchCondition) {
		this.searchCondition = searchCondition;
	}

	public String getLinkUri() {
		return linkUri;
	}

	public void setLinkUri(String uri) {
		this.linkUri = uri;
	}

	public Object[] getValues() {
		return values;
	}

	public void setValues(Object[] values) {
		this.values = values;
	}
	/**
	 * Appends the same condition to dataHql and countHql, using " where " if a query has none yet
	 * and " and " otherwise; null or empty input changes nothing. Example: dataHql "from User as
	 * user" with condition "user.age > 1" gives "from User as user where user.age > 1", and a
	 * second call with "user.id < 9" adds " and user.id < 9". The check matches only a lower-case
	 * " where " with a space on each side.
	 */
	public void addSearchCondtionToHql(String conidtion){
		if (conidtion != null && conidtion.length() > 0) {
			
			StringBuffer data = new StringBuffer(dataHql);
			StringBuffer count = new StringBuffer(countHql);
			if(data.indexOf(" where ") < 0){
				dataHql = data.append(" where ").append(conidtion).toString();
			}else{
				dataHql = data.append(" and ").append(conidtion).toString();
			}
			if(count.indexOf(" where ") < 0){
				countHql = count.append(" where ").append(conidtion).toString();
			}else{
				countHql = count.append(" and ").append(conidtion).toString();
			}
		}
	}

	/**
	 * Returns this so calls can be chained. A missing parameter resets to page 1, while the
	 * go-back action and any unrecognised action leave the page unchanged. Next and previous stop
	 * at pageCount and 1: with pageCount 5 and the current page 5, next keeps 5, and previous from
	 * page 1 keeps 1.
	 */
	public PaginationRecord setCurrentPage(HttpServletRequest req) {
		String action = req.getParameter(PaginationEnv.ACTION_NAME);
		if (action == null) {
			setCurrentPage(1);
		} else if (!action.trim().equals(PaginationEnv.GO_BACK_ACTION)) {
			if (action.trim().equals(PaginationEnv.NEXT_PAGE_ACTION)) {
				if (this.getCurrentPage() < this.getPageCount()) {
					this.setCurrentPage((this.getCurrentPage() + 1));
				}
			} else if (action.trim().equals(PaginationEnv.ABOVE_PAGE_ACTION)) {
				if (this.getCurrentPage() > 1) {
					this.setCurrentPage(this.getCurrentPage() - 1);
				}
			} else if (action.trim().equals(PaginationEnv.FIRST_PAGE_ACTION)) {
				this.setCurrentPage(1);
			} else if (action.trim().equals(PaginationEnv.LAST_PAGE_ACTION)) {
				this.setCurrentPage(this.getPageCount());
			} else if (action.trim().equals(PaginationEnv.GIVEN_PAGE_ACTION)) {
				// When CU.isInteger yields null or a value outside 1..pageCount, page 1 is used;
				// with pageCount 5, a result of 7 gives 1 and a result of 3 gives 3.
				String cps = req.getParameter(PaginationEnv.PAGE_NUMBER_INPUT_NAME);
				Integer cpi = CU.isInteger(cps);
				setCurrentPage((cpi != null && cpi <= getPageCount()&&cpi>=1 ? cpi : 1));
			}
		}

		return this;
	}

}
