/*
 * Reads authority items, item-to-URL links, groups and objects through the injected dao, and links
 * them into object trees. Each dao failure is rethrown as a MyException that carries a fixed
 * message and the cause. itemSetGroupsAndObjects walks from item to object to group. groupList
 * walks the other way, from group to object to item. Both use glrr for the lookups at each level,
 * so dao and glrr must be set through their setters before any method runs.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.hibernate.pojo.TAuthGroup;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItemUrl;
import cn.norrira.jar.authority.hibernate.pojo.TAuthObject;
import cn.norrira.jar.authority.service.ItemService;
import cn.norrira.jar.dao.GetListRelativeRecord;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;

import java.util.List;
import java.util.Map;

public class ItemServiceImpl implements ItemService {

	private IBaseDao dao = null;
	private GetListRelativeRecord glrr;

	public List itemList() throws MyException {
		try {
			return dao.myList(null, TAuthItem.class);
		} catch (MyException e) {
			throw new MyException("查询所有item对象失败", e);
		}
	}

	public List item2UrlList() throws MyException {
		try {
			return dao.myList(null, TAuthItemUrl.class);
		} catch (MyException e) {
			throw new MyException("查询所有item2url对象失败", e);
		}
	}

	public List item2UrlList(Long urlId) throws MyException {
		String hql = "from TAuthItemUrl as a where a.urlId=" + urlId;
		try {
			return dao.myList(null, hql);
		} catch (MyException e) {
			throw new MyException("查询所有item2url对象失败", e);
		}
	}

	public List item2UrlList(Long[] urlId) throws MyException {
		// The in-clause text is built by glrr from the id array, turned into a list, and is
		// appended directly after "in".
		String in = glrr.getInClaus(AU.toList(urlId), null, 0);
		String hql = "from TAuthItemUrl as a where a.urlId in" + in;
		try {
			return dao.myList(null, hql);
		} catch (MyException e) {
			throw new MyException("查询所有item2url对象失败", e);
		}
	}

	public void delete(List list) throws MyException {
		try {
			dao.myDelete(null, list);
		} catch (MyException e) {
			throw new MyException("删除item2url对象列表失败", e);
		}

	}

	/**
	 * 为权限项设置所属对象, 并为对象设置所属组.
	 */
	public void itemSetGroupsAndObjects(List<TAuthItem> list)
			throws MyException {
		// Null or empty input is left untouched, so the lookups only run when there is something
		// to link.
		if (list != null && list.size() > 0) {

			/** 从 item -> obj */
			Map<Object, TAuthObject> oMap = glrr.getRelativeRecord(list,
					"getObjectId", null, TAuthObject.class,
					new String[] { "id" }, true);

			// Flattens the item-keyed object map into a list, so the same lookup can run one level
			// up, from each object's groupId to its group.
			List oList = glrr.listContext2ObjectContext(oMap);

			/** 从 obj -> group */
			Map<Object, TAuthGroup> gMap = glrr.getRelativeRecord(oList,
					"getGroupId", null, TAuthGroup.class,
					new String[] { "id" }, true);

			/* 重组数据 */

			for (TAuthItem itm : list) {
				// The object map is keyed by objectId, so items that share an object get the same
				// TAuthObject instance. Its group is set again on each pass.
				TAuthObject obj = oMap.get(itm.getObjectId());
				itm.setObject(obj);

				TAuthGroup grpOfObj = gMap.get(obj.getGroupId());
				obj.setGroup(grpOfObj);
			}
		}
	}

	/**
	 * 1. 获取所有组<br>
	 * 2. 关联对象<br>
	 * 3. 关联权限项<br>
	 */
	public List<TAuthGroup> groupList() throws MyException {
		List<TAuthGroup> gList = dao.myList(null, TAuthGroup.class);
		// With no groups, the empty list is returned at once and no related lookups run.
		if (gList.size() > 0) {
			/*1. 获取对象列表*/
			/*获取组对象关系列表*/
			Map<Object, List<TAuthObject>> oMap = glrr.getRelativeRecord(gList,
					"getId", null, TAuthObject.class,
					new String[] { "groupId" }, false);
			
			/*将组对象关系表平整化为对象列表*/
			List<TAuthObject> oList = glrr.listContext2ObjectContext(oMap);
			
			// When no object belongs to any group, the groups are returned without objects or
			// items.
			if(oList.size()>0){
				/*2. 获取权限项列表*/
				/*获取对象权限项关系表*/
				Map<Object, List<TAuthItem>> iMap = glrr.getRelativeRecord(oList,
						"getId", null, TAuthItem.class,
						new String[] { "objectId" }, false);
				
				/*3. 将对象列表关联到组*/
				for (int i = 0; oMap != null &&i < gList.size(); i++) {
					TAuthGroup grp = gList.get(i);
					
					List<TAuthObject> l = oMap.get(grp.getId());
					// A group with no matching objects is not given an empty list; setObjects is
					// simply not called for it.
					if(l!=null){
						grp.setObjects(l);
					}
				}
				
				/*4 对象关联权限项*/
				for(int i = 0;iMap!=null && i<oList.size(); i++)
				{
					TAuthObject obj = oList.get(i);
					List<TAuthItem> l = iMap.get(obj.getId());
					if(l!=null)
						obj.setItems(l);
				}
			}
			
		}
		
		// Each returned group carries its objects, and each of those objects carries its items,
		// forming a three-level tree.
		return gList;
	}

	public void setDao(IBaseDao dao) {
		this.dao = dao;
	}

	public void setGlrr(GetListRelativeRecord glrr) {
		this.glrr = glrr;
	}

}
