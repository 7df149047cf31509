/*
 * Wraps the DAO for url rows and item-to-url link rows: getting, listing, saving, updating,
 * deleting, binding and unbinding. Each DAO MyException is rethrown with a message that names the
 * failed operation. The DAO and the IN-clause builder are injected through setters.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItemUrl;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUrl;
import cn.norrira.jar.authority.service.UrlService;
import cn.norrira.jar.dao.GetListRelativeRecord;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UrlServiceImpl implements UrlService{
	private IBaseDao dao = null;

    /**
     * Used to build the IN clause in the five-argument urlUpdate and to group link rows in
     * urlSetItems.
     */
    private GetListRelativeRecord glrr;
    
    /* （非 Javadoc）
     * @see cn.norrira.jar.authority.service.UrlService#urlGet(java.lang.Long)
     */
    public TAuthUrl urlGet(Long id) throws MyException {
        try {
            return (TAuthUrl) dao.myGet(null, TAuthUrl.class, id);
        } catch (MyException e) {
            throw new MyException("查询url对象失败",e);
        }
    }
    
    /**
     * Binding requires exactly one url with this exact action url and no existing link for the
     * pair. It then loads the item and saves a new link. Its own checks throw MyException inside
     * the try, so callers see them wrapped under the bind-failure message, with the specific one
     * as the cause.
     */
    @SuppressWarnings("unchecked")
	public void urlBind(Long itemId, String url) throws MyException {
    	try {
			String urlQuery = "from TAuthUrl as a where a.actionUrl = ?";
			List<TAuthUrl> urls = dao.myList(null, urlQuery, new Object[] { url });
			
			if(null == urls || urls.size() < 1)
				throw new MyException("被绑定的url并不存在", null);
			
			if(urls.size() > 1) 
				throw new MyException("被绑定的url存在多个值", null);
			
			TAuthUrl theUrl = urls.get(0);
			StringBuilder hql = new StringBuilder("from TAuthItemUrl as a where a.itemId=")
					.append(itemId)
					.append(" and a.urlId=")
					.append(theUrl.getId());
			
			List i2uList = dao.myList(null, hql.toString());
			if(i2uList.size() > 0) 
				throw new MyException("该对应绑定已经存在，不要重复绑定", null);
			
			TAuthItem theAuthItem = (TAuthItem) dao.myGet(null, TAuthItem.class, itemId);
			TAuthItemUrl item2Url = new TAuthItemUrl();
			// The link stores the id read from the loaded item.
			item2Url.setItemId(theAuthItem.getId());
			item2Url.setUrlId(theUrl.getId());
			dao.mySave(null, item2Url);
		} catch (MyException e) {
			throw new MyException("url绑定失败", e);
		} 
    }
    
    public void urlSave(String url, String urlType) throws MyException{
        
        // Only the action url and the type are set; the id is left unset.
        TAuthUrl newUrl = new TAuthUrl();
        newUrl.setActionUrl(url);
        newUrl.setUrlType(urlType);
        
        try {
            dao.mySave(null, newUrl);
        } catch (MyException e) {
            throw new MyException("添加新url对象失败",e);
        }
    }

    public void urlUnbind(Long itemId, Long urlId) throws MyException {
        try {
            // Deletes the link rows that match both itemId and urlId.
            dao.myDelete(null, TAuthItemUrl.class, new String[]{"itemId","urlId"}, new Object[]{itemId,urlId});
        } catch (MyException e) {
            throw new MyException("解除url绑定失败", e);
        }
        
    }

    public void urlUpdate(Long id, String actionUrl,String urlType) throws MyException {
        try {
			TAuthUrl url = (TAuthUrl) dao.myGet(null,TAuthUrl.class, id);
			
			// An unknown id is silently ignored.
			if (null != url) {
			    url.setActionUrl(actionUrl);
			    url.setUrlType(urlType);
			    dao.myUpdate(null,url);
			}
		} catch (MyException e) {
			throw new MyException("修改url对象失败", e);
		}
    }
    
    @SuppressWarnings("unchecked")
	public void urlDelete(Long[] ids) throws MyException {
        try {
            // One delete per id; the first failure stops the loop, so later ids are not attempted.
            for (int i = 0; i < ids.length; i++) {
                Long id = ids[i];
                dao.myDelete(null, TAuthUrl.class, id);
            }
        } catch (MyException e) {
            throw new MyException("删除多个url失败",e);
        }
    }

   //删除url时连同item_url关联一起删除
    @SuppressWarnings("unchecked")
	public void urlDeleteRelItemUrl(Long[] ids) throws MyException {
    	try {
            for (int i = 0; i < ids.length; i++) {
                Long id = ids[i];
                dao.myDelete(null, TAuthUrl.class, id);
                String hql = "from TAuthItemUrl as a where a.urlId=" + id;
                // After each url row, the link rows pointing at it are deleted too.
                dao.myDelete(null,hql);
            }
        } catch (MyException e) {
            throw new MyException("删除多个url失败",e);
        }
    }

    @SuppressWarnings("unchecked")
	public void urlUpdate(Long urlId, String actionUrl, String urlType, Long[] itemIdsForDelete, Long[] itemIdsForSave) throws MyException {
        try {
			
			// Deleting before inserting means an id in both arrays ends up linked. Example: delete
			// [5, 6] and save [6, 7] leave links to 6 and 7.
			if(null != itemIdsForDelete && itemIdsForDelete.length > 0) {
				StringBuilder sb = new StringBuilder(" from TAuthItemUrl as a where a.urlId = ");
				sb.append(urlId);
				sb.append(" and a.itemId in"); 
				
				String inClause = glrr.getInClaus(AU.toList(itemIdsForDelete), null, null);
				sb.append(inClause);
				dao.myDelete(null,sb.toString());
			}
			
			// A null save array inserts nothing.
			for (int i = 0; null != itemIdsForSave && i < itemIdsForSave.length; i ++) {
			    TAuthItemUrl newItemUrl = new TAuthItemUrl();
			    newItemUrl.setItemId(itemIdsForSave[i]);
			    newItemUrl.setUrlId(urlId);
			    dao.mySave(null,newItemUrl);
			}
		} catch (MyException e) {
			throw new MyException("url更新失败", e);
		}
    }

    public List urlList() throws MyException {
        try {
            return dao.myList(null,TAuthUrl.class);
        } catch (MyException e) {
            throw new MyException("查询所有url对象失败",e);
        }
    }

    public void urlSave(List<TAuthUrl> forSave) throws MyException {
        try {
            dao.mySaveOrUpdate(null,forSave);
        } catch (MyException e) {
            throw new MyException("保存多个url对象失败",e);
        }
        
    }

    @SuppressWarnings("unchecked")
	public void urlSetItems(List<TAuthUrl> list) throws MyException {
    	// A null or empty list returns at once without querying.
    	if(null == list || list.size() <= 0) return;
    	
    	// Maps each url id, read through getId, to the link rows whose urlId matches it. A url
    	// absent from the map gets null as its items.
    	Map map = glrr.getRelativeRecord(list, "getId", null,TAuthItemUrl.class, new String[]{"urlId"},false);
		
		 for (Iterator iter = list.iterator(); iter.hasNext();) {
			TAuthUrl url = (TAuthUrl) iter.next();
			url.setItems((List) map.get(url.getId()));
		}
    }
    
    public void setDao(IBaseDao dao) {
        this.dao = dao;
    }

	public void setGlrr(GetListRelativeRecord glrr) {
		this.glrr = glrr;
	}
}
