package cn.norrira.jar.authority.service;

import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRoleItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUserRole;
import cn.norrira.jar.util.MyException;

import java.util.List;

/**
 * 对权限角色的操作(创建，更新，删除，授予，关联，查询)
 * 
 */
public interface RoleService  {

	/**
	 * 角色展现列表
	 * @return
	 * @throws MyException
	 */
	public List<TAuthRole> roleList() throws MyException;
	
	/**
	 * 用户角色对应列表
	 * @param userId
	 * @return
	 * @throws MyException
	 */
	public List<TAuthUserRole> userRoleList(Long userId) throws MyException;
    
	/**
	 * 创建权限管理角色
	 * @param name  角色名称
	 * @param identifier 角色标识
	 * @param description 角色描述
	 * @param itemIds   角色对应的权限项的id
	 * @throws MyException
	 */
	public void roleCreate(String name, String identifier,
			String description, List<Long> itemIds) throws MyException;

	/**
	 * 更新权限角色
	 * @param id           角色ID
	 * @param name         角色名称
	 * @param identifier   角色标识
	 * @param description  角色描述
	 * @param addItemIds   角色增加的权限项
	 * @throws MyException
	 */
	public void roleUpdate(Long id, String name, String identifier,
			String description, Long[] addItemIds) throws MyException;

	/**
	 * 删除权限角色
	 * @param ids   角色ID列表
	 * @throws MyException
	 */
	public void roleDelete(Long[] ids) throws MyException;

	/**
	 * 权限角色授权，将权限角色ID和用户ID对应
	 * @param ids     角色ID
	 * @param userId  用户ID
	 * @throws MyException
	 */
	public void roleDispense(Long[] ids, Long userId) throws MyException;

	/**
	 * 权限角色与权限项的关联
	 * @param roleId 角色ID
	 * @param authitemIds  权限项ID 
	 * @throws MyException
	 */
	public void roleAssociation(Long roleId, Long[] authitemIds)
			throws MyException;

	/**
	 * 根据角色ID查询角色
	 * @param roleId  角色ID
	 * @return  角色对象
	 * @throws MyException
	 */
	public TAuthRole getRoleById(Long roleId) throws MyException;
	
	/**
	 * 判断角色名称是否存在
	 * @param id      角色ID
	 * @param name    角色名称
	 * @return 
	 * @throws MyException
	 */
	public boolean isRoleNameExist(Long id, String name) throws MyException;
	
	/**
	 * 根据权限项 查询 关联的权限角色
	 * @param itemId 权限项ID
	 * @return
	 * @throws MyException
	 */
	public List<TAuthRoleItem> getRoleAuthitemOfTheAuthitem(Long itemId)
			throws MyException;
	
	/**
	 * 为权限角色  设置  拥有的权限项
	 * 			      拥有的用户
	 * @param roles  权限角色  
	 * @throws MyException
	 */
	public void roleSetItemsAndUsers(final List<TAuthRole> roles) throws MyException;

	/**
	 * 查询权限项和角色 的对应列表
	 * @param role 角色对象
	 * @return  角色-权限 对应列表
	 * @throws MyException
	 */
	public List<TAuthRoleItem> role2ItemList(TAuthRole role) throws MyException;

}
