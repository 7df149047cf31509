/*
 * Compares the action urls found by scanning directories and config files with the urls stored in
 * the database, and applies the resulting saves and deletes. It also keeps in-memory caches,
 * filled by init, that split urls by whether any item links to them and map each url to its linked
 * item ids. The lookup methods read these caches and, for single-url and prefix lookups, fall back
 * to the database. isMapping and queryMappingItem read only the caches, so they report nothing
 * until init has run.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.helper.ActionBeanInXmlHelper;
import cn.norrira.jar.authority.helper.UrlHelper;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItemUrl;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUrl;
import cn.norrira.jar.authority.service.ItemService;
import cn.norrira.jar.authority.service.UrlManagement;
import cn.norrira.jar.authority.service.UrlService;
import cn.norrira.jar.pagination.IPaginationDao;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;
import cn.norrira.jar.util.SBU;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public class UrlManagementImpl implements UrlManagement {

	private Log log = LogFactory.getLog(UrlManagementImpl.class);
	
	/**
	 * Caps how many matches the prefix lookup getUrl(String, String) returns, on both the cache
	 * path and the database path; the default is 10.
	 */
	public int maxResults = 10;
	
	private UrlService urlService;

	private ItemService itemService; 
	
	private IPaginationDao pagDao = null;
	
	/**
	 * Urls with no item link, filled by init. getUrl(Long) searches them first, and display counts
	 * them.
	 */
	private final Set<String> urlStringWithoutMapped = new CopyOnWriteArraySet<String>();
	private final Set<TAuthUrl> urlWithoutMapped = new CopyOnWriteArraySet<TAuthUrl>();
	
	/**
	 * Urls with at least one item link; isMapping checks membership in the string set.
	 */
	private final Set<String> urlStringWithMapped = new CopyOnWriteArraySet<String>();
	private final Set<TAuthUrl> urlWithMapped = new CopyOnWriteArraySet<TAuthUrl>();
	
	/**
	 * Action url to linked item ids, with an empty set for unlinked urls; the prefix search walks
	 * these keys in the map's unspecified iteration order.
	 */
	private final Map<String, Set<Long>> urlString2Items = new ConcurrentHashMap<String, Set<Long>>();
	/**
	 * Holds the same item-id set instances as urlString2Items, keyed by the url entity.
	 */
	private final Map<TAuthUrl, Set<Long>> url2Items = new ConcurrentHashMap<TAuthUrl, Set<Long>>();
	
	/**
	 * 进行url内省，返回待保存、保持不变和待删除的三组url。
	 */
	@SuppressWarnings("unchecked")
	public Object[] urlReflect(File[] directorys, File[] configFiles)
			throws MyException {
		// Spring's Assert.notEmpty throws IllegalArgumentException for a null or empty array.
		Assert.notEmpty(directorys);
		Assert.notEmpty(configFiles);
		
		Set<String> reflectResult = new HashSet<String>();
		ActionBeanInXmlHelper abh = new ActionBeanInXmlHelper();
		// The config files are parsed once, and the resulting action-bean map is shared by the
		// scan of every directory.
		Map actionBeans = abh.parseXML(configFiles);
		
		//helper进行解析，然后得到url。
		for (int i = 0; i < directorys.length; i++) {
			File directory = directorys[i];
			UrlHelper helper = new UrlHelper();
			Set<String> temp = helper.parseUrl(directory,actionBeans);
			// Collecting into a set means a url found in several directories is counted once.
			reflectResult.addAll(temp);
		}
		List<TAuthUrl> urlsInDB = null;
		try {
			urlsInDB = urlService.urlList();
		} catch (MyException e) {
			throw new MyException("查询所有url对象失败",e);
		}
		List<TAuthUrl> forSave = new ArrayList<TAuthUrl>();//其他url要插入数据库
		List<TAuthUrl> forUnchange = new ArrayList<TAuthUrl>();//返回值的第2个，保持不变。
		List<TAuthUrl> forDelete = new ArrayList<TAuthUrl>();
		
		//类型为2、3的url及内省结果中仍存在的url保持不变，其余删除。
		if(urlsInDB != null && urlsInDB.size() > 0) {
			for(TAuthUrl url : urlsInDB) {
				
				// Urls of type "2" and "3" are always kept, whatever the scan finds.
				if("2".equals(url.getUrlType()) || "3".equals(url.getUrlType())) {
					forUnchange.add(url);
					continue;
				}
				
				// Example: the DB holds /a (type "1") and /b (type "3"), and the scan finds /a and
				// /c. Then /a and /b stay unchanged, /c is saved, and nothing is deleted.
				if(!reflectResult.contains(url.getActionUrl())) {
					forDelete.add(url);
					continue;
				}
				
				forUnchange.add(url);
			}
		}
		
		//新的。
		if(reflectResult != null && reflectResult.size() > 0) {
			String url;
			boolean exist;
			for(Iterator iter = reflectResult.iterator(); iter.hasNext();) {
				url = (String) iter.next();
				
				exist = false;
				
				// Compares against all stored urls of every type, so a scanned url equal to any
				// existing one, including a type "2" or "3" url, is not added again.
				for(int i = 0; i < urlsInDB.size(); i ++) {
					TAuthUrl url2 = urlsInDB.get(i);
					if(url2.getActionUrl().equals(url))
						exist = true;
				}
				
				if(exist) continue;
				
				//需要插入数据库。
				TAuthUrl newUrl = new TAuthUrl();
				long currentTimeMillis = System.currentTimeMillis();
				// The temporary id is the current time in milliseconds taken modulo 10^12 and
				// lifted into the range [10^12, 2*10^12), plus the url's place in this scan, so
				// urls found in the same millisecond still get their own ids.
				long s = currentTimeMillis % 1000000000000L;
				if (s < 1000000000000L)
					s = s + 1000000000000L;
				// Example: a time of 5000000000123 ms leaves 123, which lifts to 1000000000123;
				// the third new url in this scan adds 2 to that.
				newUrl.setId(s + forSave.size());
				newUrl.setActionUrl(url);
				// New urls get type "1", so a later scan that no longer finds them will delete
				// them.
				newUrl.setUrlType("1");
				forSave.add(newUrl);
			}
		}
		
		// The slots are fixed: 0 to save, 1 unchanged, 2 to delete; slots 0 and 2 match the two
		// arguments of dbOperate.
		Object[] result = new Object[3];
		result[0] = forSave;
		result[1] = forUnchange;
		result[2] = forDelete;
		return result;
	}
	
	/**
	 * 保存forSave中的url，删除forDelete中的url。
	 * @param forSave
	 * @param forDelete
	 * @throws MyException
	 */
	@SuppressWarnings("unchecked")
	public void dbOperate(List<TAuthUrl> forSave, List<TAuthUrl> forDelete)
			throws MyException {
	
		// Saving runs before deleting, and a null or empty list is skipped.
		if(forSave != null && forSave.size() > 0) {
			
			try {
				urlService.urlSave(forSave);
			} catch (MyException e) {
				throw new MyException("保存多个url对象失败", e);
			}
		}
		
		if(forDelete != null && forDelete.size() > 0) {
			
			Long ids[] = new Long[forDelete.size()];
			
			for(int i = 0; i < forDelete.size(); i ++) {
				TAuthUrl url = forDelete.get(i);
				ids[i] = url.getId();
			}
			
			// Deletes only url rows, not their item links; errors from urlDelete propagate without
			// being wrapped again here.
			urlService.urlDelete(ids);
		}
	}

	/**
	 * Searches the unlinked cache, then the linked cache, and returns a clone so changes by the
	 * caller do not touch the cache. Only when both miss does it return the entity loaded from the
	 * database.
	 */
	public TAuthUrl getUrl(Long id) throws MyException {
		TAuthUrl result = null;
		if(null != urlWithoutMapped) {
			for(Iterator iter = urlWithoutMapped.iterator(); iter.hasNext();) {
				TAuthUrl element = (TAuthUrl) iter.next();
				if(element.getId().equals(id))
					result = (TAuthUrl) element.clone();
			}
			if(null != result) return result;
		}
		
		if(null != urlWithMapped) {
			for(Iterator iter = urlWithMapped.iterator(); iter.hasNext();) {
				TAuthUrl element = (TAuthUrl) iter.next();
				if(element.getId().equals(id)){
					result = (TAuthUrl) element.clone();
					break;
				}
			}
			if(null != result) return result;
		}
		
		// This message is logged whenever the id is in neither cache, even when the caches are
		// populated.
		log.info("缓存中的URL为空");
		try {
			result = urlService.urlGet(id);
		} catch (MyException e) {
			throw new MyException("查询url对象失败",e);
		}
		//缓存中找不到时，只能去数据库中查询。
		return result;
	}

	public String getUrl(String actionUrl, String dispartString) throws MyException {
		// A null or empty prefix returns "" without touching the caches or the database.
		if (null == actionUrl || actionUrl.length() <= 0) 
			return "";
		
		StringBuilder result = new StringBuilder();
		
		// The cache is used whenever it holds any entry. Example: with keys /user/list and
		// /user/edit, the prefix "/User" and the separator "," give both keys joined by a comma,
		// in map order.
		if (null != urlString2Items && urlString2Items.size() > 0) {
			String element;
			int returnNum = 0;
			for (Iterator iter = urlString2Items.keySet().iterator(); iter.hasNext();) {
				element = (String) iter.next();
				// The match is case-insensitive because both sides are lowercased.
				if(!element.toLowerCase().startsWith(actionUrl.toLowerCase()))
					continue;
				
				if(result.length() > 0) 
					result.append(dispartString);
				
				result.append(element);
				
				returnNum ++;
				
				// Stops once maxResults matches have been appended.
				if(returnNum >= maxResults)
					break;
			}
		} else {
			log.info("缓存中的URL为空");
			List<TAuthUrl> urls = null;
			try {
				StringBuilder sb = new StringBuilder();
				// 单引号转义，防止拼入查询语句时被截断
				sb.append("from TAuthUrl as a where lower(a.actionUrl) like '").append(actionUrl.toLowerCase().replace("'", "''")).append("%'");
				
				// The paging arguments 1 and maxResults keep the database fallback to the same cap
				// as the cache path.
				urls = (List<TAuthUrl>) pagDao.myList(null, sb.toString(), 1, maxResults);
				
				for(TAuthUrl url : urls) {
					if(result.length() > 0) 
						result.append(dispartString);
					
					result.append(url.getActionUrl());
				}
			} catch (MyException e) {
				throw new MyException("根据url字符串查询失败",e);
			}
		}
		
		return result.toString();
	}

	/**
	 * An exact, case-sensitive match against linked url strings; unlinked, unknown or null urls
	 * give false.
	 */
	public boolean isMapping(String url) {
		if (null != url && urlStringWithMapped.size() > 0 ) {
			if (urlStringWithMapped.contains(url)) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Returns a read-only view of the cached id set, or an empty read-only set when the url is not
	 * cached.
	 */
	public Set<Long> queryMappingItem(String url) throws MyException {
		Set<Long> items = null;
		items = urlString2Items.get(url);
		if(items == null) {
			log.info("缓存中的URL为空");
			return Collections.unmodifiableSet(new HashSet<Long>());
		}
		else return Collections.unmodifiableSet(items);
	}

	/**
	 * Empties both the string-keyed and the entity-keyed caches.
	 */
	public void clear() {
		AU.clear(new Object[] { 
				urlStringWithoutMapped, 
				urlStringWithMapped, 
				urlString2Items});
		AU.clear(new Object[] { 
				urlWithoutMapped, 
				urlWithMapped, 
				url2Items});
		
	}

	/**
	 * Builds a status text with the unlinked and linked url counts; init calls it but discards the
	 * result.
	 */
	public String display() {
		SBU sb = new SBU();
		sb.appendln("当前URL Service状态：").appendbr();
		sb.append("共有 " + urlStringWithoutMapped.size() + "条URL不受权限限制")
				.appendbr();
		sb.append("共有 " + urlStringWithMapped.size() + "条URL受权限限制")
				.appendbr();
		return sb.toString();
	}

	/**
	 * 加载所有url及其与item的关联，建立缓存。
	 */
	public void init() {
		// Clearing first makes a repeated init rebuild the caches instead of merging into old
		// entries.
		clear();
		log.info("开始初始化URL Service ...");

		List<TAuthUrl> urlList = null;
		List<TAuthItemUrl> item2urlList = null;
		try {
			urlList = urlService.urlList();
			
			item2urlList = itemService.item2UrlList();
		} catch (MyException e) {
			// A query failure is logged, not thrown, so init finishes with whatever was loaded.
			log.error("初始化时查询URL失败：", e.getException());
		}
		
		if(null != urlList && urlList.size() > 0) {
			
			TAuthUrl url;
			for (Iterator iter = urlList.iterator(); iter.hasNext();) {
				url = (TAuthUrl) iter.next();
				Set<TAuthItemUrl> item2url = new HashSet<TAuthItemUrl>();
				
				//简单的进行筛选。
				for(TAuthItemUrl i2u : item2urlList) 
					if(i2u.getUrlId().equals(url.getId()))
						item2url.add(i2u);
				
				Set<Long> itemIds = new HashSet<Long>();
				// A url is classified by whether at least one link row points at it.
				if (item2url.size() <= 0) {
					urlStringWithoutMapped.add(url.getActionUrl());
					urlWithoutMapped.add(url);
				} else {
					urlStringWithMapped.add(url.getActionUrl());
					urlWithMapped.add(url);
				}
				
				for(Iterator iter2 = item2url.iterator(); iter2.hasNext();){
					TAuthItemUrl i2u = (TAuthItemUrl) iter2.next();
					itemIds.add(i2u.getItemId());
				}
				
				// Every loaded url gets an entry, with an empty set when unlinked, so the prefix
				// search also finds unlinked urls.
				urlString2Items.put(url.getActionUrl(), itemIds);
				url2Items.put(url, itemIds);
			}
		} else {
			log.info("url加载为空");
		}
		
		log.info("完成初始化URL Service");
		display();
	}

	/* （非 Javadoc）
	 * @see cn.norrira.jar.authority.service.UrlManagement#setUrlService(cn.norrira.jar.authority.service.UrlService)
	 */
	public void setUrlService(UrlService urlService) {
		this.urlService = urlService;
	}

	/* （非 Javadoc）
	 * @see cn.norrira.jar.authority.service.UrlManagement#setMaxResults(int)
	 */
	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	/* （非 Javadoc）
	 * @see cn.norrira.jar.authority.service.UrlManagement#setItemService(cn.norrira.jar.authority.service.ItemService)
	 */
	public void setItemService(ItemService itemService) {
		this.itemService = itemService;
	}

	/* （非 Javadoc）
	 * @see cn.norrira.jar.authority.service.UrlManagement#setPagDao(cn.norrira.jar.pagination.IPaginationDao)
	 */
	public void setPagDao(IPaginationDao pagDao) {
		this.pagDao = pagDao;
	}
}
