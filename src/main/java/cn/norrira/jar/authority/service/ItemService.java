package cn.norrira.jar.authority.service;

import cn.norrira.jar.authority.hibernate.pojo.TAuthGroup;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.util.MyException;

import java.util.List;

/**
 * 
 * 对权限项的操作
 * 
 */
public interface ItemService {

	/**
	 * 	权限项显示集合
	 * @return
	 * @throws MyException
	 */
	public List itemList() throws MyException;

	/**
	 * 查询权限项和url的关联 列表
	 * @return
	 * @throws MyException
	 */
	public List item2UrlList() throws MyException;
	
	/**
	 * Relations for a single item; item2UrlList() with no argument covers all items.
	 */
	public List item2UrlList(Long itemId) throws MyException;

	/**
	 * Relations for several items at once.
	 */
	public List item2UrlList(Long[] itemIds) throws MyException;
	
	/**
	 * 删除权限项的列表
	 * @param items 权限项的列表
	 * @throws MyException
	 */
	
	public void delete(final List items) throws MyException;
	
	/**
	 * 为权限项设置 它的组和它对应的对象
	 * @param items
	 * @throws MyException
	 */
	public void itemSetGroupsAndObjects(final List<TAuthItem> items)throws MyException;
	
	/**
	 * 	权限组列表
	 * @return
	 * @throws MyException
	 */
	public List<TAuthGroup> groupList() throws MyException;
}
