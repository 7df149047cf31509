/*
 * Builds the authority tree XML from the database: groups, then objects, then items, then
 * item-to-url links, then urls. It runs only when the helper reports no valid tree document.
 * Visible rows are loaded sorted by id and joined in memory into nested lists. Only the group list
 * is handed to the XML helper. The DAO and the IN-clause builder must be injected through the
 * setters before createTreeXML is called.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.helper.XmlHelper;
import cn.norrira.jar.authority.hibernate.pojo.TAuthGroup;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItemUrl;
import cn.norrira.jar.authority.hibernate.pojo.TAuthObject;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUrl;
import cn.norrira.jar.authority.service.TreeService;
import cn.norrira.jar.dao.GetListRelativeRecord;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.util.MyException;

import java.util.ArrayList;
import java.util.List;

public class TreeServiceImpl implements TreeService {
	/**
	 * Injected through setDao; every query in createTreeXML goes through it.
	 */
	private IBaseDao dao;
	
	private XmlHelper xmlHelper = new XmlHelper();
	
	/**
	 * Stays null until setGlrr is called; it is only used when at least one item-url link exists.
	 */
	private GetListRelativeRecord glrr = null;
	
	/**
	 * 创建xml，这时候如果tree的文档已经生成，那么就不进行创建。
	 * @throws MyException
	 */
	@SuppressWarnings("unchecked")
	public void createTreeXML() throws MyException {
		// When the helper reports an existing valid document, nothing is queried and nothing is
		// rebuilt.
		if(xmlHelper.isTreeValidate()) {
			//文档已存在，无需重新生成。
			return;
		}
		List<TAuthGroup> groups = null;
		List<TAuthObject> objects = null;
		List<TAuthItem> items = null;
		List<TAuthItemUrl> item2urls = null;
		List<TAuthUrl> urls = null;
		
		//真的需要去重新生成xml。
		try {
			//都按照id排序，生成xml时也按此顺序。
			groups =  dao.myList(null, "from TAuthGroup as a " +
					" where a.visible!='N' " +
					"order by a.id");
			objects = dao.myList(null, "from TAuthObject as a " +
					" where a.visible!='N' " +
					"order by a.id");
			items = dao.myList(null, "from TAuthItem as a " +
					" where a.visible!='N' " +
					"order by a.id");
			// Links are not filtered by visibility; a link whose item is hidden never matches any
			// loaded item below, so it drops out of the tree.
			item2urls = dao.myList(null, "from TAuthItemUrl as a " +
					"order by a.id");
			// With no links, urls stays null, so the innermost loop is skipped and no link gets a
			// url attached.
			if(item2urls != null && item2urls.size() > 0) {
				// Builds the IN list of url ids from the links, so only urls referenced by some
				// link are loaded.
				String in = glrr.getInClaus(item2urls,"getUrlId",null);
				StringBuffer hql = new StringBuffer();
				hql.append("from TAuthUrl as a where a.id in ").append(in).append(" order by a.id");
				urls = dao.myList(null, hql.toString());
			}
			
			//在客户端实现关联,查询的三表关联。
			//ItemUrl--Url
			TAuthItem item;
			// The work is items × links × urls: every link's url is looked up again for each item,
			// so 3 items and 4 links resolve each link's url 3 times, with the same result each
			// time.
			for(int i = 0; items != null && i < items.size(); i ++) {
				item = items.get(i);
				List i2us = new ArrayList(); 
				
				for(int j = 0; item2urls != null && j < item2urls.size(); j ++) {
					TAuthItemUrl i2u = item2urls.get(j);
					
					for(int k = 0; urls != null && k < urls.size(); k ++) {
						if(urls.get(k).getId().equals(i2u.getUrlId()))
							i2u.setUrl(urls.get(k));
					}
					
					if(i2u.getItemId().equals(item.getId()))
						i2us.add(i2u);
				}
				// Each item gets a fresh list, which is empty rather than null when no link points
				// at it.
				items.get(i).setItem2urls(i2us);
			}
			
			//Item--Object
			for(int i = 0; objects != null && i < objects.size(); i ++) {
				List itms = new ArrayList();
				
				for(int j = 0; items != null && j < items.size(); j ++) {
					// Items whose object was filtered out as hidden match no object, so they are
					// left out of the tree.
					if(items.get(j).getObjectId().equals(objects.get(i).getId()))
						itms.add(items.get(j));
				}
				
				objects.get(i).setItems(itms);
			}
			
			//Object--Group
			for(int i = 0; groups != null && i < groups.size(); i ++) {
				List objs = new ArrayList();
				
				for(int j = 0; objects != null && j < objects.size(); j ++) 
					if(objects.get(j).getGroupId().equals(groups.get(i).getId()))
						objs.add(objects.get(j));
				
				// Groups without visible objects get an empty list.
				groups.get(i).setObjects(objs);
			}
			
			//在客户端做完对象拼装，传到helper来遍历创建xml。
			xmlHelper.createDocument(groups);
		} catch (MyException e) {
			// Both query failures and failures from createDocument are rethrown under this one
			// message, with the original as the cause.
			throw new MyException("查询角色对象失败",e);
		}
	}

	public void setDao(IBaseDao dao) {
		this.dao = dao;
	}

	public void setGlrr(GetListRelativeRecord glrr) {
		this.glrr = glrr;
	}
}
