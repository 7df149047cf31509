/*
 * Serves the admin screens for URL records as a Struts dispatch action: a paged list, a text
 * search, add, modify and delete, binding URLs to items, editing a URL's item links, and a
 * two-step scan ("reflect") that proposes records to save or delete. The service objects and the
 * scan directories are supplied through the setters at the end. Every successful write calls
 * XmlHelper.setValidate(false) after its service call. reflect stores three lists in the session,
 * and doReflect reads and then removes them, so reflect must run first in the same session. On a
 * MyException each method logs it, puts the message under DATA_NAME and forwards to "fail";
 * methods that write text straight into the response return null instead of a forward.
 */
package cn.norrira.jar.authority.struts.action;

import cn.norrira.jar.authority.AuthorityEnviroment;
import cn.norrira.jar.authority.helper.AuthItemHelper;
import cn.norrira.jar.authority.helper.XmlHelper;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItemUrl;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUrl;
import cn.norrira.jar.authority.service.ItemService;
import cn.norrira.jar.authority.service.TreeService;
import cn.norrira.jar.authority.service.UrlManagement;
import cn.norrira.jar.authority.service.UrlService;
import cn.norrira.jar.authority.struts.form.TUrlForm;
import cn.norrira.jar.file.FU;
import cn.norrira.jar.pagination.AbstractPaginationBiz;
import cn.norrira.jar.pagination.IPaginationBiz;
import cn.norrira.jar.pagination.PaginationBiz;
import cn.norrira.jar.pagination.PaginationEnv;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class TAuthUrlDpAct extends DispatchAction {
	private static final Log log = LogFactory.getLog(TAuthUrlDpAct.class);
	public TAuthUrlDpAct() {
	}
	private PaginationBiz pgBiz;
	private ItemService itemService;
	private UrlService urlService;
	private UrlManagement urlManagement;
	private TreeService treeService;
	
	/**
	 * Filled only by setActionDirectory, which also rebuilds directorys from it; directorys is
	 * what reflect passes to urlReflect.
	 */
	List<String> actionDirectory=null;
	File[] directorys=null;

	/**
	 * Lists URL records a page at a time, ordered by actionUrl. The page is handed to
	 * urlService.urlSetItems before it is exposed under DATA_NAME for the "list" view.
	 */
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		form=AbstractPaginationBiz.getPaginationActionForm(req,form);
		List result=null;
		try {
			// The page size is forced to 100 on the shared pgBiz on every call, so any other page
			// size set on it is overwritten here.
			pgBiz.setPageSize(100);
			result=pgBiz.pagination(mapping,form,req,TAuthUrl.class,null,IPaginationBiz.AutoMode.AUTO_ZWF," order by tauthurl.actionUrl").getDataResult();
			urlService.urlSetItems(result);
		} catch (MyException e) {
			log.error("显示URL列表的时候失败"+e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,"显示URL列表的时候失败"+e.getAllMsg());
			return mapping.findForward("fail");
		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME,result);
		return mapping.findForward("list");
	}
	
	/**
	 * Search used as a plain-text response: only input of two or more characters is searched;
	 * shorter or missing input returns null with nothing written.
	 */
	public ActionForward list2(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		String input = req.getParameter("input");
		if(input != null && input.length() > 1) {
			String resultStr = null;
			try {
			     // Matches are joined by newlines; a null or blank result becomes the fixed
			     // no-result message, so the client always gets some text.
			     resultStr = urlManagement.getUrl(input, "\n");
				if(resultStr == null || resultStr.trim().length() < 1) {
					resultStr = "无搜索结果";
			      	}
			     rep.getWriter().write(resultStr.toString());
			     // Returning null tells Struts the response is already written, so no view is
			     // rendered.
			     return null;
			} catch (IOException e) {
				log.error("返回输出流时失败:"+e.getMessage(),e);
				req.setAttribute(AuthorityEnviroment.DATA_NAME,"返回输出流时失败:"+e.getMessage());
				return mapping.findForward("fail");
			}catch(MyException e) {
				log.error(e.getAllMsg(),e.getException());
				req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
				return mapping.findForward("fail");
			}
		}
		return null;
	}
	
	public ActionForward add(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		return mapping.findForward("add");
	}
	/**
	 * Saves a new URL from the form's actionUrl and urlType; the success page gets GO_BACK_PG_URI
	 * so it can link back to this action.
	 */
	public ActionForward doAdd(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		TUrlForm theForm = (TUrlForm) form;
		try {
			urlService.urlSave(theForm.getActionUrl(), theForm.getUrlType());
			//清除缓存：
			XmlHelper.setValidate(false);
		} catch (MyException e) {
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME,"url添加成功");
		req.setAttribute(PaginationEnv.GO_BACK_PG_URI,"TAuthUrlDpAct");
		return mapping.findForward("success");
	}	
	
	/**
	 * Loads the stored record into the form before showing the edit view; if no record has that
	 * id, the form keeps whatever was submitted and the "modify" view is still shown.
	 */
	public ActionForward modify(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		TUrlForm theForm=(TUrlForm )form;
		TAuthUrl url=null;
		try {
			url = urlService.urlGet(theForm.getId());
		} catch (MyException e) {
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		if(url!=null){
			theForm.setActionUrl(url.getActionUrl());
			theForm.setUrlType(url.getUrlType());
		}
		return mapping.findForward("modify");
	}
	public ActionForward doModify(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		TUrlForm fm = (TUrlForm) form;
		try {
			urlService.urlUpdate(fm.getId(),fm.getActionUrl(),fm.getUrlType());
			XmlHelper.setValidate(false);//清除缓存:
		} catch (MyException e) {
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME,"url修改成功");
		req.setAttribute(PaginationEnv.GO_BACK_PG_URI,"TAuthUrlDpAct");
		return mapping.findForward("success");
	}	
	

	
	
	/**
	 * Deletes every URL whose id comes in the repeated "ids" parameter, converting the strings to
	 * Long through AU.copyarray. With no ids nothing is deleted, but the success message is still
	 * shown.
	 */
	public ActionForward doDelete(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		String ids[] = req.getParameterValues("ids");
		if (ids != null && ids.length > 0) {
			try {
				Long[] urlIds = AU.copyarray(ids, Long.class);
				urlService.urlDeleteRelItemUrl(urlIds);
				XmlHelper.setValidate(false);//清除缓存
			}catch(MyException e) {
				log.error(e.getAllMsg(),e.getException());
				req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
				return mapping.findForward("fail");
			}
 		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME,"url删除成功");
		req.setAttribute(PaginationEnv.GO_BACK_PG_URI,"TAuthUrlDpAct");
		return mapping.findForward("success");
	}
	
	/**
	 * Binds the search input to one item and answers in plain text: "SUCCESS" on success, or the
	 * service's error message on a MyException. The client tells the two apart by the text.
	 */
	public ActionForward doBind(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		String itemId = req.getParameter("itemId");
		String input = req.getParameter("input");
		//1.重组结点ID(去掉"I_"):
		if(itemId != null && itemId.matches("I_[0-9]{1,6}"))
			itemId = itemId.substring("I_".length());
		//2.绑定操作:
		try {
			urlService.urlBind(new Long(itemId),input);
			//清除缓存:
			XmlHelper.setValidate(false);//清除缓存:
		} catch (MyException e) {
			//错误提示:
					try {
						// The error text itself is the response body and the method returns null,
						// so a bind failure never reaches the "fail" view unless writing the text
						// fails.
						rep.getOutputStream().write(e.getAllMsg().getBytes("UTF-8"));
					} catch (IOException e2) {
						log.error("返回表示成功的输出流时异常:"+e2.getMessage(),e2);
						req.setAttribute(AuthorityEnviroment.DATA_NAME,"返回表示成功的输出流时异常:"+e2.getMessage());
						return mapping.findForward("fail");
					}
					log.info(e.getAllMsg());
					return null;
		}
		
		//输出SUCCESS表示绑定成功:
		try {
			rep.getOutputStream().write("SUCCESS".getBytes("UTF-8"));
		} catch (IOException e2) {
			log.error("返回表示成功的输出流时异常:"+e2.getMessage(),e2);
			req.setAttribute(AuthorityEnviroment.DATA_NAME,"返回表示成功的输出流时异常:"+e2.getMessage());
			return mapping.findForward("fail");
		}
		return null;
	}
	
	
	/**
	 * Removes one item-URL link and replies "SUCCESS" in the response body; itemId gets the same
	 * "I_" stripping as in doBind.
	 */
	public ActionForward doUnBind(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		String itemId = req.getParameter("itemId");//即url关联的itemId
		String urlId = req.getParameter("urlId");
		if(itemId != null && itemId.matches("I_[0-9]{1,6}")){
			//去掉"I_"前缀
			itemId=itemId.substring("I_".length());
		}
		String result = "";
		try {
			urlService.urlUnbind(new Long(itemId), new Long(urlId));
			
			XmlHelper.setValidate(false);//清除缓存:
			// result becomes "SUCCESS" only after urlUnbind and the cache reset both complete.
			result = "SUCCESS";
		} catch(NumberFormatException e) {
			log.error("ID格式化错误"+e.getMessage());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,"ID格式化错误"+e.getMessage());
			return mapping.findForward("fail");
		}catch (MyException e) {
			//错误提示:
			result = "FAIL:"+e.getAllMsg();
			// On a service error, "FAIL:" plus the message is written to the response before
			// forwarding to "fail".
			try {
				rep.getOutputStream().write(result.getBytes("UTF-8"));
			} catch (IOException e2) {
				log.error("返回表示失败的输出流时异常:"+e2.getMessage(),e2);
			}
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		
		//输出SUCCESS表示解除绑定成功:
		try {
			rep.getOutputStream().write(result.getBytes("UTF-8"));
		} catch (IOException e2) {
			log.error("返回表示成功的输出流时异常:"+e2.getMessage(),e2);
			req.setAttribute(AuthorityEnviroment.DATA_NAME,"返回表示成功的输出流时异常:"+e2.getMessage());
			return mapping.findForward("fail");
		}
		return null;
	}
	
	
	/**
	 * First step of the scan. Each entry of the contextConfigLocation init parameter, split on
	 * comma, semicolon, space, tab or newline, is resolved under the classes root. urlReflect then
	 * compares those files and the configured directories with the stored records.
	 */
	public ActionForward reflect(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		String configLocation = req.getSession().getServletContext().getInitParameter("contextConfigLocation");
		//分拆配置:
		String[] configArray = CU.splitString(configLocation, ",; \t\n", false);
		
		//获得配置文件路径:(classes根目录+path段+name段):
		File[] configFiles = new File[configArray.length];
		for(int i=0; i< configArray.length; i++){
			configFiles[i] = new File(FU.getClassesRoot3path3name(configArray[i]));
		}
		
		Object[] obj=null;
		try{
			obj = urlManagement.urlReflect(directorys,configFiles);
		}catch(MyException e){
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		// The three list slots are read as to-save, unchanged and to-delete, matching the request
		// and session attribute names below.
		if(obj != null) {
			req.setAttribute("resultForSave", obj[0] );
			req.setAttribute("resultForDelete", obj[2]);
			// The counts come from the to-save and to-delete lists only; the unchanged list is
			// kept in the session and not shown.
			req.setAttribute("resultForSaveNum", ((List)obj[0]).size());
			req.setAttribute("resultForDeleteNum", ((List)obj[2]).size());
			
			// Collections.sort works in place on the same list object, so the request attribute
			// set above and the session copy set below also end up ordered by actionUrl.
			List<TAuthUrl> listForDelete = (List<TAuthUrl>)obj[2];
			Collections.sort(listForDelete, new Comparator<TAuthUrl>() {
				public int compare(TAuthUrl o1, TAuthUrl o2) {
					if(o1 != null && o2 != null) {
						if(o1.getActionUrl() != null && o2.getActionUrl() != null)
							return o1.getActionUrl().compareTo(o2.getActionUrl());
					}
					// Pairs where either record or either actionUrl is null compare as equal, so
					// those entries keep no defined place in the order.
					return 0;
				}
			});
			//把要反射的url记录放入session中:
			req.getSession(true).setAttribute("auto_reflect_forSave", obj[0]);
			req.getSession(true).setAttribute("auto_reflect_forUnchange", obj[1]);
			req.getSession(true).setAttribute("auto_reflect_forDelete", obj[2]);
		}
		return mapping.findForward("reflect");
	}
	
	/**
	 * Second step of the scan: applies only the proposals whose ids the user ticked in idsForSave
	 * and idsForDelete, using the lists reflect left in the session.
	 */
	public ActionForward doReflect(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		String[] idsForSaveString = req.getParameterValues("idsForSave");
		String[] idsForDeleteString = req.getParameterValues("idsForDelete");
		
		Set<Long> idsForSave=null,idsForDelete=null;
		try{
			// The ticked ids go into sets, so duplicates collapse and each lookup below is a plain
			// contains check; an absent parameter leaves its set null and skips that side.
			if(idsForSaveString!=null && idsForSaveString.length>0)
				idsForSave=new HashSet<Long>(AU.toList(AU.copyarray(idsForSaveString, Long.class)));
			if(idsForDeleteString!=null && idsForDeleteString.length>0)
				idsForDelete=new HashSet<Long>(AU.toList(AU.copyarray(idsForDeleteString, Long.class)));
		}catch(MyException e){
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		
		List<TAuthUrl> forSaveInSession = (List<TAuthUrl>)req.getSession(true).getAttribute("auto_reflect_forSave");
		List<TAuthUrl> forUnchangeInSession = (List<TAuthUrl>)req.getSession(true).getAttribute("auto_reflect_forUnchange");
		List<TAuthUrl> forDeleteInSession = (List<TAuthUrl>)req.getSession(true).getAttribute("auto_reflect_forDelete");
		
		// All three session lists must exist, even though the unchanged list is not otherwise
		// used; after a successful run they are removed, so submitting the same page twice lands
		// here.
		if(forSaveInSession==null || forUnchangeInSession==null || forDeleteInSession==null){
				req.setAttribute(AuthorityEnviroment.DATA_NAME,"没用要反射的url情况");
				return mapping.findForward("fail");
		}
		List<TAuthUrl> forSave=new ArrayList<TAuthUrl>(),forDelete=new ArrayList<TAuthUrl>();
		
		//forSave
		if(idsForSave!=null){
			// For example, with session records whose ids are 1 to 5 and idsForSave holding 3 and
			// 5, only records 3 and 5 are saved. Their ids are cleared on the very objects held in
			// the session.
			for(TAuthUrl url:forSaveInSession){
				if(idsForSave.contains(url.getId())){
					//设置id为空(表示非持久化对象:
					url.setId(null);
					forSave.add(url);
				}
			}
		}
		//forDelete
		if(idsForDelete!=null){
			for(TAuthUrl url:forDeleteInSession){
				if(idsForDelete.contains(url.getId())){
					forDelete.add(url);
				}
			}
		}
		
		//调用urlManagement进行db操作:
		try {
			// Saves and deletes happen in one service call; the session lists are cleared only if
			// it succeeds, so after a failure the same proposals can be submitted again.
			urlManagement.dbOperate(forSave, forDelete);
			XmlHelper.setValidate(false);//清除缓存
		} catch (MyException e) {
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		
		//重新设置session中反射集:
		req.getSession(true).removeAttribute("auto_reflect_forSave");
		req.getSession(true).removeAttribute("auto_reflect_forUnchange");
		req.getSession(true).removeAttribute("auto_reflect_forDelete");
		
		req.setAttribute(AuthorityEnviroment.DATA_NAME,"Url反射修改成功！");
		req.setAttribute(PaginationEnv.GO_BACK_PG_URI,"TAuthUrlDpAct");
		return mapping.findForward("success");
	}
	
	/**
	 * Loads one URL and its linked items and fills both the current and "old" form fields with the
	 * same values, so modifyAssociation can later diff what the user changed.
	 */
	public ActionForward displayAssociation(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		String id = req.getParameter("id");
		
		TAuthUrl url = null;
		List itemUrlList = null;
		StringBuilder result = new StringBuilder();
		try {
			url = urlService.urlGet(new Long(id));
			if(url != null) {
				itemUrlList = itemService.item2UrlList(new Long(id));
				// Builds the item list in tree-node form, for example items 7 and 9 give
				// "I_7,I_9".
				for(int i = 0 ; itemUrlList != null && i < itemUrlList.size() ;i++) {
					TAuthItemUrl itemUrl = (TAuthItemUrl)itemUrlList.get(i);
					if(result.length() > 0)
						result.append(",");
					result.append("I_").append(itemUrl.getItemId());
				}
			}
			// createTreeXML runs even when no URL was found; the missing-record check comes only
			// after the try block.
			treeService.createTreeXML();
		} catch (MyException e) {
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		if(url == null) {
			req.setAttribute(AuthorityEnviroment.DATA_NAME,"没有ID为"+id+"的url");
			return mapping.findForward("fail");
		}
		
		//优化设值：通过form传值。
		TUrlForm fm = (TUrlForm)form;
		fm.setId(url.getId());
		fm.setActionUrl(url.getActionUrl());
		fm.setUrlType(url.getUrlType());
		fm.setNewItems(result.toString());
		fm.setOldActionUrl(url.getActionUrl());
		fm.setOldUrlType(url.getUrlType());
		fm.setOldItems(result.toString());
		
		//同时通过request传值。
		req.setAttribute("result", url);
		req.setAttribute("idsStr", result.toString());
		
		return mapping.findForward("displayAssociation");
	}
	
	
	/**
	 * Saves the URL's fields and its item links together. The old and new "I_"-style id lists from
	 * the form are parsed, and AuthItemHelper.compare splits them into what the code treats as ids
	 * to unlink and ids to link.
	 */
	public ActionForward modifyAssociation(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse rep) {
		TUrlForm urlForm = (TUrlForm)form;
		Long urlId = urlForm.getId();
		String oldItems = urlForm.getOldItems();
		String newItems = urlForm.getNewItems();
		String actionUrl = urlForm.getActionUrl();
		String urlType = urlForm.getUrlType();
		
		try {
			Object[] op = AuthItemHelper.compare(
						 AuthItemHelper.getLongIdsOfAuthItem(oldItems),
						 AuthItemHelper.getLongIdsOfAuthItem(newItems));
			// op[0] is used as the ids to unlink and op[1] as the ids to link; urlUpdate receives
			// both alongside the edited actionUrl and urlType.
			Long[] itemIdsForDelete = (Long[]) op[0] ;
			Long[] itemIdsForSave = (Long[]) op[1] ;
			urlService.urlUpdate( new Long(urlId.longValue()),actionUrl,urlType, itemIdsForDelete, itemIdsForSave);
			XmlHelper.setValidate(false);
		} catch (MyException e) {
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME,"url关联修改成功");
		req.setAttribute(PaginationEnv.GO_BACK_PG_URI,"TAuthUrlDpAct");
		return mapping.findForward("success");
	}
	
	
	
	/**
	 * Keeps the raw list and rebuilds directorys, resolving each entry under the classes root.
	 * Whichever of this and setDirectorys runs last decides the directories reflect scans.
	 */
	public void setActionDirectory(List<String> actionDirectory) {
		this.actionDirectory = actionDirectory;
		
		directorys = new File[actionDirectory.size()];
		for(int i=0;i<actionDirectory.size();i++){
			//获得要反射的url目录：(classes根目录+ path)
			directorys[i] = new File(FU.getClassesRoot3path3name(actionDirectory.get(i)));
		}
	}

	/**
	 * Sets the scan directories as given, without resolving them against the classes root, and
	 * leaves actionDirectory unchanged.
	 */
	public void setDirectorys(File[] directorys) {
		this.directorys = directorys;
	}

	public void setItemService(ItemService itemService) {
		this.itemService = itemService;
	}

	public void setPgBiz(PaginationBiz pgBiz) {
		this.pgBiz = pgBiz;
	}

	public void setTreeService(TreeService treeServcie) {
		this.treeService = treeServcie;
	}

	public void setUrlManagement(UrlManagement urlManagement) {
		this.urlManagement = urlManagement;
	}

	public void setUrlService(UrlService urlService) {
		this.urlService = urlService;
	}
}
