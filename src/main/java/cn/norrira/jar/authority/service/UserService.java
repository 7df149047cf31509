package cn.norrira.jar.authority.service;

import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;
import cn.norrira.jar.util.MyException;

import java.util.List;

/**
 * 权限用户的增加，删除，查看用户拥有的角色
 * 
 */
public interface UserService {
	
	/**
	 * 查询权限用户
	 * @param userId  用户id
	 * @return
	 */
	public TAuthUser getUser(Long userId) throws MyException;
	
	/**
	 * 获取用户
	 * @param userNetId 用户netId
	 * @return
	 * @throws MyException
	 */
	public TAuthUser getUserByUserNetid(String userNetId) throws MyException;
	
	/**
	 * 保存用户
	 * @param userNetId 用户netId
	 * @return
	 * @throws MyException
	 */
	public TAuthUser saveAUser(final String userNetId) throws MyException;
	
	/**
	 * 遍历所有的用户
	 * @return
	 * @throws MyException
	 */
	public List<TAuthUser> listUser() throws MyException;
}
