package cn.norrira.jar.authority.service;

import java.util.Set;

/**
 *角色管理的常用方法
 */
public interface RoleManagement extends Controlable {
	
	/**
	 * 获取数据库的所有角色id的集合
	 * @return
	 */
	public Set<Long> getRoleIds();
	
	/**
	 * 获取角色对应的权限项iden
	 * @param roleId
	 * @return
	 */
	public Set<String> getItemIdentifierByRoleId(Long roleId);
	
	/**
	 * 获取角色对应的权限项Id集合 
	 * @param RoleId
	 * @return
	 */
	public Set<Long> getItemIdsOfRoleId(Long RoleId);

}
