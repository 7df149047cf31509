package cn.norrira.jar.authority.service;

import cn.norrira.jar.util.MyException;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 登录用户角色的管理
 */
public interface UserRegistingManagement extends Controlable {
	
	/**
	 * 根据userId查询数据库里是否存在该用户的角色集合 
	 * 			| 存在  将userId用户拥有的角色对应的RoleId放入 SESSION中..
	 * 			| 不存在  将默认的角色对应的角色id  应用session中	
	 * @param request
	 * @param userId
	 * @throws MyException
	 */
	public Set<Long> getRoleIdsOfUser(HttpServletRequest request,Long userId) throws MyException;

	/**
	 * Returns the role ids for the given user at login.
	 */
	public Set<Long> userLogin(Long userId) throws MyException;

	/**
	 * Keyed by the net id string rather than the numeric user id used at login.
	 */
	public void userLogout(String userNetId)throws MyException;

}
