package cn.norrira.jar.authority.service;

import cn.norrira.jar.authority.helper.Auth;

import java.util.Set;

/**
 * 权限项管理
 * 
 * 所有的权限iden
 */
public interface AuthorityManagement extends Controlable{

	/**
	 * 用于判断 权限项 identify 是否 存在
	 * @param itemIden  权限项的identify
	 * @return  true 权限项存在,false 权限项不存在
	 */
	public boolean isItemIdenContain(String itemIden);
	
	/**
	 * 1.获取所有的权限项 identify
	 * 
	 * @return
	 */
	public Set<String> getAllItemIden();
	
	/**
	 * 2.获得权限根节点
	 * 
	 * @return
	 */
	public Auth getAuthRoot();

}
