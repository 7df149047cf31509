/*
 * Saves, deletes and updates authority items, objects and groups through IBaseDao, rewrapping any
 * DAO MyException in one whose message names the operation. Each method handles its three kinds in
 * a fixed order, skipping null lists or arrays, and the dao must be injected first.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.hibernate.pojo.TAuthGroup;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItemUrl;
import cn.norrira.jar.authority.hibernate.pojo.TAuthObject;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRoleItem;
import cn.norrira.jar.authority.service.AuthorityService;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.util.MyException;

import java.util.List;

/**
 * 
 * 用于对权限项，权限对象，权限组操作的服务类
 * 
 * 
 */
public class AuthorityServiceImpl implements AuthorityService {

	private IBaseDao dao;

	/**
	 * 权限项、权限对象、权限组的添加
	 * @param newItems  权限项
	 * @param newObjects 权限对象
	 * @param newGroups 权限组
	 * @throws MyException
	 */
	public void saveWithObjectAndItem(List newItems, List newObjects,
			List newGroups) throws MyException {
		try {
			// Top-level items are saved or updated in a single batch call, before any object is
			// handled.
			if (newItems != null && newItems.size() > 0)
				dao.mySaveOrUpdate(null, newItems);

			for (int i = 0; newObjects != null && i < newObjects.size(); i++) {
				TAuthObject obj = (TAuthObject) newObjects.get(i);
				// The object is saved first because its id is read right after and copied onto
				// each nested item as objectId before that item is saved.
				this.dao.mySave(null, obj);

				List innerItems = obj.getItems();

				for (int j = 0; innerItems != null && j < innerItems.size(); j++) {
					TAuthItem itm = (TAuthItem) innerItems.get(j);
					itm.setObjectId(obj.getId());
					dao.mySave(null, itm);
				}

			}

			// Groups are written last, in one batch, after every object and its nested items.
			if (newGroups != null && newGroups.size() > 0)
				dao.mySaveOrUpdate(null, newGroups);

		} catch (MyException e) {

			throw new MyException("权限项添加失败", e);
		}

	}

    /**
     * 删除多种权限项
     * @param itemIds    权限项ID集合
     * @param objectIds  权限对象ID集合
     * @param groupIds   权限组ID集合
     * @throws MyException
     */
	public void deleteByIdsOfAll(final List<Long> itemIds,
			final List<Long> objectIds, final List<Long> groupIds) throws MyException {
		try {
			// Links are deleted before the items: item-url rows, then role-item rows, then the
			// items one id at a time, so no link row is left pointing at a removed item. A null or
			// empty item list skips all three steps.
			if (itemIds != null && itemIds.size() > 0) {
				// 删除权限项对应的URL集合信息
				List i2uList = dao.myList(null, TAuthItemUrl.class, "itemId",
						itemIds);
				dao.myDelete(null, i2uList);
				// 删除权限项与角色的关联信息
				List r2iList = dao.myList(null, TAuthRoleItem.class, "itemId",
						itemIds);
				dao.myDelete(null, r2iList);

				for (int i = 0; i < itemIds.size(); i++) {
					dao.myDelete(null, TAuthItem.class, itemIds.get(i));
				}
			}
            // Objects and groups are deleted one id at a time with no link cleanup here; a null
            // list is skipped and an empty one does nothing.
            if(objectIds != null){
			for (int i = 0; i < objectIds.size(); i++) {
				dao.myDelete(null, TAuthObject.class, objectIds.get(i));
			}
            }
            if(groupIds != null){
			for (int i = 0; i < groupIds.size(); i++) {
				dao.myDelete(null, TAuthGroup.class, groupIds.get(i));
			}
            }
		} catch (MyException e) {
			throw new MyException("权限删除失败", e);
		}
	}

	public List<TAuthItem> getAuthItemListByIds(final List<Long> ids) throws MyException {
		try {
			// Matches items whose id property is in ids, with a single DAO query.
			return dao.myList(null, TAuthItem.class, "id", ids);
		} catch (MyException e) {
			throw new MyException("查询权限项列表失败", e);
		}
	}
	
	public List<TAuthItem> getAuthItemListForAll() throws MyException {
		try {
			return dao.myList(null, TAuthItem.class);
		} catch (MyException e) {
			throw new MyException("查询权限项列表失败", e);
		}
	}

	/**
	 * 修改多种权限设置
	 * @param items      权限项
	 * @param objects    权限对象
	 * @param groups     权限组对象
	 * @throws MyException
	 */
	public void updateForAll(TAuthItem[] items, TAuthObject[] objects,
			TAuthGroup[] groups) throws MyException {
		try {
			// Items, then objects, then groups are updated one at a time; a failure part way
			// leaves earlier updates issued.
			for (int i = 0; items != null && i < items.length; i++) {
				// Updated in place, so the id and the role and url links that point at it stay.
				dao.myUpdate(null, items[i]);
			}
			for (int i = 0; objects != null && i < objects.length; i++) {
				dao.myUpdate(null, objects[i]);
			}
			for (int i = 0; groups != null && i < groups.length; i++) {
				dao.myUpdate(null, groups[i]);
			}
		} catch (MyException e) {
			throw new MyException("权限更新失败", e);
		}
	}

	/**
	 * Without this call the DAO calls above throw a NullPointerException, which the MyException
	 * catches do not wrap.
	 */
	public void setDao(IBaseDao dao) {
		this.dao = dao;
	}

}
