package cn.norrira.jar.authority.service;

import cn.norrira.jar.authority.hibernate.pojo.TAuthGroup;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthObject;
import cn.norrira.jar.util.MyException;

import java.util.List;

/**
 * 用于对权限项，权限对象，权限组操作的服务类
 * 
 */
public interface AuthorityService {

	/**
	 * 权限项、权限对象、权限组的添加
	 * @param newItems  权限项
	 * @param newObjects 权限对象
	 * @param newGroups 权限组
	 * @throws MyException
	 */
	public void saveWithObjectAndItem(List newItems,List newObjects,List newGroups) throws MyException;

    /**
     * 删除多种权限项
     * @param itemIds    权限项ID集合
     * @param objectIds  权限对象ID集合
     * @param groupIds   权限组ID集合
     * @throws MyException
     */
	public void deleteByIdsOfAll(final List<Long> itemIds,
			final List<Long> objectIds, final List<Long> groupIds) throws MyException;

	/**
	 * 修改多种权限设置
	 * @param items      权限项
	 * @param objects    权限对象
	 * @param groups     权限组对象
	 * @throws MyException
	 */
	public void updateForAll(TAuthItem[] items, TAuthObject[] objects,
			TAuthGroup[] groups) throws MyException;

	/**
	 * 查询所有的权限项
	 * @return
	 * @throws MyException
	 */
	public List<TAuthItem> getAuthItemListForAll() throws MyException;
    
	/**
	 * 查询指定ID的权限项
	 * @param ids 集合
	 * @return
	 * @throws MyException
	 */
	public List<TAuthItem> getAuthItemListByIds(final List<Long> ids) throws MyException;

}
