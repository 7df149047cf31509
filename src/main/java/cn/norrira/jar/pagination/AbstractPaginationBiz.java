/*
 * Runs paged queries for Struts actions and keeps one PaginationRecord per request URI in a
 * session map, so later navigation clicks can reuse it. Every public pagination overload funnels
 * into the private pagination method. That method either reuses the stored record and only moves
 * its current page, or builds a fresh one through getRecord, which runs the count, computes the
 * page count, derives the link URI and stores the record. It then fetches the page through the
 * dao, asks the subclass's getLink for navigation HTML, and publishes both as request attributes.
 * Static helpers let actions pre-seed, invalidate or return to a stored record without an
 * instance.
 */
package cn.norrira.jar.pagination;

import cn.norrira.jar.dao.IHql;
import cn.norrira.jar.util.MyException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * PaginationBiz的抽象类实现
 * @see IPaginationBiz
 */
public abstract class AbstractPaginationBiz implements IPaginationBiz {
	// 日志记录器
	private static Log log = LogFactory.getLog(AbstractPaginationBiz.class);

	/**
	 * Leaves dao null, so setDao must be called before any pagination call; getRecord and
	 * getDataResult use the dao without a null check.
	 */
	public AbstractPaginationBiz() {
	}

	/**
	 * Record from the most recent pagination call on this instance, replaced on each call and
	 * exposed through getThispr.
	 */
	private PaginationRecord thispr = null;

	public PaginationRecord getThispr() {
		return thispr;
	}

	/**
	 * 分页导航实现类
	 * @param dao 数据访问层对象
	 * @param print 打印调试信息
	 */
	public AbstractPaginationBiz(IPaginationDao dao, boolean print) {
		this.dao = dao;
		this.printMessage = print;
		// Field initializers run before this body, so conditionHelper already exists holding the
		// default print flag; this brings it in line with the print argument.
		this.conditionHelper.setPrint(print);
	}

	/**
	 * 返回一个完整的链接，由子类根据实际情况实现
	 * @param record 一个pr对象
	 * @return 生成一个完整的href类型的链接
	 */
	public abstract String getLink(PaginationRecord record);

	// 是否打印自定义的信息
	private boolean printMessage = PaginationEnv.PRINT_MY_MESSAGE;
	// 是否自动设置条件
	private boolean autoSetCondition = false;

	// 每页显示记录数，小于等于0时使用pr的默认值
	private int pageSize = -1;
	// 定制hql的条件
	private String afterWhere = null;
	// 主要存储查询的记录的结果
	private List dataResult = null;
	// 分页导航栏名
	private String linkResult = PaginationEnv.LINK_NAME;

	// 操作数据库的接口
	private IPaginationDao dao;
	// pr中链接的uri 参看setLinkUri
	private String linkUri;
	// 协助pr对象生成相应的查询条件
	private PaginationCondition conditionHelper = new PaginationCondition(
			printMessage);

	// 是否执行过GetPaginationActionForm
	private boolean isCallGetPaginationActionForm = false;
	// count hql语句
	private String countHql = null;

	/**
	 * 设置hql语句获取count hql语句的算法设置，因为有些hql无法由系统自动生成count hql语句
	 * @param hql
	 */
	public void setCountHql(String hql) {
		// A non-blank value replaces the dao-generated count query in getRecord, and it stays in
		// force for later calls on this instance.
		this.countHql = hql;
	}

	/**
	 * 设置分页显示数据的链接
	 * @param uri 链接，类似于index?p=1
	 */
	public void setLinkUri(String uri) {
		// When set, this replaces the request-derived link URI in every record built afterwards.
		this.linkUri = uri;
	}

	/**
	 * 设置操作数据库的接口(Spring注入)
	 */
	public void setDao(IPaginationDao dao) {
		this.dao = dao;
	}

	/**
	 * 返回被操作的dao对象
	 * @return dao
	 */
	public IPaginationDao getDao() {
		return dao;
	}

	/**
	 * 输出dataResult使用
	 */
	public List getDataResult() {
		return dataResult;
	}

	/**
	 * 输出linkResult给应用使用
	 */
	public String getLinkResult() {
		return linkResult;
	}

	public void setPageSize(int pageSize) {
		// Zero or a negative value makes getRecord fall back to the new record's own default page
		// size.
		this.pageSize = pageSize;
	}

	/**
	 * 按类分页构造pr的方式
	 * 
	 */
	public AbstractPaginationBiz pagination(ActionMapping mapping,
			ActionForm fm, HttpServletRequest req, Class clazz,
			List<PaginationCondition.ACondition> conditions, AutoMode auto, String afterWhere)
			throws MyException {
		// Stays on the instance, so later calls through the other overloads still append this text
		// to the data query.
		this.afterWhere = afterWhere;
		// Only the two auto modes switch the flag on, and NOT_AUTO never resets it, so once set it
		// stays true for this instance.
		if (auto == AutoMode.AUTO_SIMPLE || auto == AutoMode.AUTO_ZWF) {
			autoSetCondition = true;
		}
		conditionHelper.setAutoSetConditionStyle(auto);	
		// Values are passed as null because getRecord rebuilds them from the conditions whenever
		// clazz is non-null.
		return pagination(mapping, fm, req, dao
				.myGetDataHqlForPagination(clazz).toString(), null, clazz,
				conditions);
	}

	public AbstractPaginationBiz pagination(ActionMapping mapping,
			ActionForm fm, HttpServletRequest req, String hql, Object[] values)
			throws MyException {
		// With no class and no conditions, getRecord uses the hql and values exactly as given.
		return pagination(mapping, fm, req, hql, values, null, null);
	}

	public AbstractPaginationBiz pagination(ActionMapping mapping,
			ActionForm fm, HttpServletRequest req, IHql hqlGetter)
			throws MyException {
		// The IHql object derives both the query and its parameter values from the request and the
		// form.
		return pagination(mapping, fm, req, hqlGetter.getHql(req, fm),
				hqlGetter.getParaValue(req, fm));
	}

	/**
	 * 以hql，值和clazz的形式进行分页，其他pagination方法都会调用这个方法
	 * 
	 */
	private AbstractPaginationBiz pagination(ActionMapping mapping,
			ActionForm fm, HttpServletRequest req, String hql, Object[] values,
			Class clazz, List<PaginationCondition.ACondition> conditions) throws MyException {
		print("进入分页……");
		// Looks up the record stored under the go-back URI parameter, or else the request URI,
		// without creating one.
		PaginationRecord pr = getPaginationRecord(req, false);
		print("存在分页pr=" + pr);

		String action = req.getParameter(PaginationEnv.ACTION_NAME);
		// A non-null action parameter marks a navigation click; only then is saved state restored
		// and the stored conditions replace the ones passed in.
		if (pr != null && action != null) {
			// Fields are copied only when the incoming form has exactly the stored form's class;
			// otherwise the incoming form is left as it is.
			if (fm != null && pr.getForm() != null
					&& fm.getClass().equals(pr.getForm().getClass())) {
				try {
					print("拷贝form的内容");
					BeanUtils.copyProperties(fm, pr.getForm());
				} catch (IllegalAccessException e) {
					log.error(e);
				} catch (InvocationTargetException e) {
					log.error(e);
				} catch (Exception e) {
					log.error(e);
				}
			}
			conditions = pr.getConditions();
		}

		// Reuse path: a stored record that is still valid, together with a navigation action, only
		// moves its current page and runs no count query.
		if (pr != null && !pr.isCountDataInValid() && action != null) {
			print("已经存在pr，设置当前页");
			pr.setCurrentPage(req);
		} else {
			print("还没有存在pr，所以要进行生成pr");
			int tmpCurrentPage = 1;
			// For a record marked invalid, the requested page is read before rebuilding so the
			// user stays on it; any other rebuild starts at page 1.
			if (pr != null && pr.isCountDataInValid()) {
				tmpCurrentPage = pr.setCurrentPage(req).getCurrentPage();
			}
			// getRecord reruns the count and stores the new record in the session under the
			// request URI.
			pr = this.getRecord(mapping, fm, req, hql, values, clazz,
					conditions);
			pr.setCurrentPage(tmpCurrentPage);
		}

		// A go-back click requires the action to have called getPaginationActionForm earlier in
		// this request, because that call sets the attribute checked here.
		if (action != null && action.trim().equals(PaginationEnv.GO_BACK_ACTION)) {
			print("点击了‘返回’，要先获取之前存在的form");
			Object isCallGetPaginationActionForm = req
					.getAttribute(PaginationEnv.isCallGetPaginationActionForm);
			if (isCallGetPaginationActionForm == null) {
				throw new MyException(
						"返回操作要求在action中使用AbstractPaginationBiz.getPaginationActionForm(req,form)得到form",
						null);
			}
		}
		print("即将根据form获取数据集合");
		// Data and link are kept on the instance and also set as request attributes under names
		// taken from the record.
		dataResult = getDataResult(pr);
		linkResult = getLink(pr);
		req.setAttribute(pr.getLinkName(), linkResult);

		req.setAttribute(pr.getDataResultName(), dataResult);
		print("完成了分页并返回");
		this.thispr = pr;
		return this;
	}

	private PaginationRecord getRecord(ActionMapping mapping, ActionForm fm,
			HttpServletRequest req, String hql, Object[] values, Class clazz,
			List<PaginationCondition.ACondition> conditions) throws MyException {
		print("进入生成pr的方法");
		PaginationRecord record = new PaginationRecord();
		int currentPage = 1;
		// The instance page size wins when positive; otherwise the fresh record's default is used.
		int pageSize = this.pageSize > 0 ? this.pageSize : record.getPageSize();
		int rowCount = 0;
		int pageCount = 0;

		record.setHql(hql);
		record.setClazz(clazz);
		record.setDataHql(hql);
		// A blank countHql field means the dao derives the count query from hql.
		record.setCountHql(StringUtils.isBlank(countHql) ? dao
				.myGetCountHqlForPagination(hql).toString() : countHql);
		record.setValues(values);

		// Class pagination: the conditions, optionally extended with ones built from the request,
		// become the WHERE text (using the query's alias) and the parameter values, replacing any
		// values passed in.
		if (clazz != null) {
			print("clazz不为空，属于对类进行分页，autoSetCondition=" + autoSetCondition);
			if (autoSetCondition) {
				if (conditions == null) {
					// A caller-supplied list is extended in place; a new list is created only when
					// none was given.
					conditions = new ArrayList<PaginationCondition.ACondition>();
				}
				conditions.addAll(conditionHelper.autoSetCondition(req, clazz,
						conditions));
			}
			record.setConditions(conditions);

			record.setSearchCondition(conditionHelper
					.getConditionFromConditions(dao.myGetAliasInHql(record
							.getHql()), record.getConditions()));
			print("采用类分页的方式下，最终查询条件为：" + record.getSearchCondition());
			record.addSearchCondtionToHql(record.getSearchCondition());

			record.setValues(conditionHelper.getValuesFromConditions(record
					.getConditions()));
		}

		if (printMessage) {
			log.info("分类的最后查询语句为：");
			log.info("countHql:" + record.getCountHql());
			log.info("dataHql:" + record.getDataHql());
			log.info("hql的设置值如下：");
			// The null check runs on every iteration, so null values log nothing.
			for (int i = 0; record.getValues() != null
					&& i < record.getValues().length; i++) {
				log.info(record.getValues()[i]);
			}
		}

		print("get count语句");
		// The count runs with the final count query and the final values.
		rowCount = dao.myCount(null, record.getCountHql(),
				record.getValues());
		print("get count语句结果rowCount=" + rowCount);

		// Ceiling division: 25 rows at 10 per page gives 2, and the remainder raises it to 3,
		// while 0 rows gives 0 pages.
		pageCount = rowCount / pageSize;
		pageCount = (rowCount % pageSize == 0) ? pageCount : pageCount + 1;
		// The link starts from the request URI, and the mapping's dispatch parameter is appended
		// so that page links re-enter the same action method.
		StringBuffer linkUri = new StringBuffer(req.getRequestURI().toString());
		if (mapping != null) {
			StringBuffer actionPath = new StringBuffer(mapping.getPath())
					.append(PaginationEnv.STRUTS_SUFFIX);

			String param = mapping.getParameter();
			if (param != null) {
				// The value is URL-encoded in the link but raw in actionPath, which later serves
				// as a forward path; e.g. parameter method with value list appends ?method=list to
				// both.
				linkUri.append("?").append(param).append("=").append(
						encodeParamValue(req.getParameter(param)));
				actionPath.append("?").append(param).append("=").append(
						req.getParameter(param));
			} else {
				linkUri.append("?").append(param).append("=execute");
				actionPath.append("?").append(param).append("=execute");
			}
			record.setActionPath(actionPath.toString());
		}
		print("pr的uri=" + linkUri);
		// An explicitly set linkUri takes precedence over the derived one.
		record.setLinkUri(this.linkUri != null ? this.linkUri : linkUri
				.toString());

		record.setPageCount(pageCount);
		record.setPageSize(pageSize);
		record.setRowCount(rowCount);
		// Always page 1 here; the private pagination method sets the real page afterwards.
		record.setCurrentPage(currentPage);
		record.setForm(fm);
		record.setMapping(mapping);
		// Replaces any earlier record stored for this request URI and also becomes the session's
		// last record.
		setPaginationRecord(req, record);
		print("完成了pr对象的生成");
		return record;
	}

	private List getDataResult(PaginationRecord record) throws MyException {
		print("进入获取数据的执行");
		List list = null;
		StringBuffer hql = new StringBuffer(record.getDataHql());
		print("hql=" + hql);
		// The text is appended with no separator, so it has to carry its own leading space.
		if (this.afterWhere != null) {
			hql.append(this.afterWhere);
		}
		int cp = record.getCurrentPage();
		int max = record.getPageSize();
		// The dao receives the 1-based current page and the page size.
		list = dao.myList(null, hql.toString(), record.getValues(), cp, max);
		print("运行得到list=" + list);
		return list;
	}

	public static PaginationRecord getPaginationRecord(HttpServletRequest req,
			boolean create) {
		// The key is the go-back URI parameter when it is non-empty, otherwise the request URI.
		String pgUri = req.getParameter(PaginationEnv.GO_BACK_PG_URI);
		// 如果req中为空，那么则依据当前请求的uri，为了方便与http传递pgUri
		pgUri = (pgUri != null && pgUri.length() >= 1) ? pgUri : req
				.getRequestURI();
		Map<String, PaginationRecord> prs = (Map) req.getSession()
				.getAttribute(PaginationEnv.PAGINATION_IN_SESSION);
		if (prs != null && pgUri != null) {
			for (Iterator i = prs.keySet().iterator(); i.hasNext();) {
				String next = String.valueOf(i.next());
				// Matching is by substring: the first stored key that contains pgUri, in HashMap
				// iteration order, is returned, so a short URI can match a longer key.
				if (next.indexOf(pgUri) >= 0) {
					return prs.get(next);
				}
			}
		}
		PaginationRecord record = null;
		// With create, an empty record is stored under pgUri, which also makes it the last record,
		// and returned; without create, the result is null when nothing matched.
		if (create) {
			record = new PaginationRecord();
			setPaginationRecord(req.getSession(), pgUri, record);
		}
		return record;
	}

	/**
	 * 设置当前的主页的链接，为了返回时自动到达
	 * @param req
	 */
	public static void setPaginationRecord(HttpServletRequest req) {
		// Sets the URI only as a request attribute, while getPaginationRecord reads the go-back
		// name from request parameters, so a page has to send it back as a parameter.
		String uri = req.getRequestURI();
		req.setAttribute(PaginationEnv.GO_BACK_PG_URI, uri);
	}

	private static void setPaginationRecord(HttpServletRequest req,
			PaginationRecord pr) {
		// The record is keyed by the request URI.
		setPaginationRecord(req.getSession(), req.getRequestURI(), pr);
	}

	private static void setPaginationRecord(HttpSession session, String uri,
			PaginationRecord pr) {
		Map<String, PaginationRecord> prs = (Map) session
				.getAttribute(PaginationEnv.PAGINATION_IN_SESSION);
		if (prs == null) {
			prs = new HashMap<String, PaginationRecord>();
		}
		// A null pr removes the entry for the URI; either way the map is written back to the
		// session and the last-record attribute is overwritten, even with null.
		if (pr != null) {
			prs.put(uri, pr);
		} else {
			prs.remove(uri);
		}
		session.setAttribute(PaginationEnv.PAGINATION_IN_SESSION, prs);
		session.setAttribute(PaginationEnv.LAST_PAGINATION_IN_SESSION, pr);
	}

	/**
	 * 输出自定义的消息是否打印
	 * 
	 * @param printMessage
	 *            调试打印
	 * @see IPaginationBiz#setPrintMessage(boolean)
	 */
	public void setPrintMessage(boolean printMessage) {
		this.printMessage = printMessage;
	}

	public static void setPaginationRecordInValidate(HttpServletRequest req) {
		// Creates an empty record when none matches, so the flag always lands on a record; the
		// next pagination call for that URI rebuilds it but keeps the requested page.
		getPaginationRecord(req, true).setCountDataInValid();
	}

	/**
	 * 初始化分页
	 * @param req
	 * @param actionPath
	 */
	public static void initPaginationRecord(HttpServletRequest req,
			String actionPath) {
		// An empty record marked invalid, so the next pagination call for this URI rebuilds it;
		// until then only the action path is meaningful.
		PaginationRecord pr = new PaginationRecord();
		pr.setActionPath(actionPath);
		pr.setCountDataInValid();
		setPaginationRecord(req, pr);
	}

	/**
	 * 初始化分页，并根据mapping和方法名设定返回列表的actionPath
	 * @param req
	 * @param mapping struts的映射，为空时不设置actionPath
	 * @param methodName 用于设定保存到session中的form被调用的方法
	 */
	public static void initPaginationRecord(HttpServletRequest req,
			ActionMapping mapping, String methodName) {
		PaginationRecord pr = new PaginationRecord();
		// Without a mapping the record is stored with no action path and is not marked invalid.
		if (mapping != null) {
			StringBuffer path = new StringBuffer(mapping.getPath()).append(
					PaginationEnv.STRUTS_SUFFIX);
			String param = mapping.getParameter();
			if (param != null) {
				// Example: path /user, parameter method and methodName list give /user, then the
				// suffix, then ?method=list.
				path.append("?").append(param).append("=").append(methodName);
			}
			pr.setCountDataInValid();
			pr.setActionPath(path.toString());
		}
		setPaginationRecord(req, pr);
	}

	/**
	 * 这个方法可以脱离分页类来使用
	 * 
	 * @param req
	 * @return 行为转发到查询页面
	 */
	public static ActionForward getPaginationActionForward(
			HttpServletRequest req) throws MyException {
		// Uses the same URI lookup as pagination, so it finds the record for this request or for
		// the go-back URI.
		PaginationRecord pr = getPaginationRecord(req, false);
		if (pr == null || pr.getActionPath() == null) {
			throw new MyException("在session中没有一个有效的PaginationRecord，无法返回到列表，请做其他操作",
					null);
		}
		return new ActionForward(pr.getActionPath());
	}

	/**
	 * 转发到最后一次pr操作
	 * @param req
	 * @return 转发到最后一次pr操作的action
	 * @throws MyException
	 */
	public static ActionForward getPaginationActionForwardOfLast(
			HttpServletRequest req) throws MyException {
		// Reads the last stored record whatever its URI.
		PaginationRecord pr = (PaginationRecord) req.getSession()
				.getAttribute(PaginationEnv.LAST_PAGINATION_IN_SESSION);
		if (pr == null || pr.getActionPath() == null) {
			throw new MyException("在session中没有一个有效的PaginationRecord，无法返回到列表，请做其他操作",
					null);
		}
		return new ActionForward(pr.getActionPath());
	}

	/**
	 * 将指定的form值根据保存传递到action中
	 * @param req
	 * @param form 需要重新赋值的form
	 * @return 重新赋值后的form
	 */
	public static ActionForm getPaginationActionForm(HttpServletRequest req,
			ActionForm form) {
		PaginationRecord pr = getPaginationRecord(req, false);
		String action = req.getParameter(PaginationEnv.ACTION_NAME);
		// Values are copied only on a navigation action, and copy errors are merely logged; the
		// attribute below is set either way, which satisfies the go-back check in pagination.
		if (action != null) {
			try {
				BeanUtils.copyProperties(form, pr.getForm());
			} catch (IllegalAccessException e) {
				log.error(e);
			} catch (InvocationTargetException e) {
				log.error(e);
			} catch (Exception e) {
				log.error(e);
			}
		}
		req.setAttribute(PaginationEnv.isCallGetPaginationActionForm, true);
		return form;
	}

	private void print(String str) {
		if (printMessage) {
			log.info(str);
		}
	}

	/**
	 * Null passes through unchanged, and because UTF-8 is always supported the checked exception
	 * is rethrown as unchecked.
	 */
	private static String encodeParamValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
