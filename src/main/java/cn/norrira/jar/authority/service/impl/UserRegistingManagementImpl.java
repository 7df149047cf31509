/*
 * Caches each user's set of role ids and builds it from the role service's user-role records when
 * no cached copy exists. A lookup checks the in-object map first, then the user's session through
 * AuthoritySession, and only then the database. The doRegisting flag decides whether a database
 * result is stored in the map or in the session. userLogin always reloads a user's roles from the
 * database into the map, userLogout and clear remove entries, and init empties the map without
 * preloading anything.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.AuthoritySession;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUserRole;
import cn.norrira.jar.authority.service.RoleService;
import cn.norrira.jar.authority.service.UserRegistingManagement;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;
import cn.norrira.jar.util.SBU;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserRegistingManagementImpl implements UserRegistingManagement
{

	private Log log = LogFactory.getLog(this.getClass());

	/*
	 * 用户与角色的对应关系的缓存方式: 为真时缓存在本对象的map中, 为假时存入用户会话
	 */
	private boolean doRegisting = true;

	/*
	 * 角色服务
	 */
	private RoleService roleService;

	/*
	 * 以用户id为key, 对应角色集的map
	 */
	private Map<Long, Set<Long>> user2RolesMap = new ConcurrentHashMap<Long, Set<Long>>();

	/**
	 * 根据用户id获取用户拥有的角色id集合
	 */
	public Set<Long> getRoleIdsOfUser(HttpServletRequest request, Long userId)
			throws MyException
	{

		// A missing entry and an empty set both count as a miss, so a user with no roles is looked
		// up again on every call.
		Set<Long> roleIdsOfUser = user2RolesMap.get(userId);

		if (roleIdsOfUser == null || roleIdsOfUser.size() < 1)
		{

			// Roles found in the session are returned from here without being put into the map.
			roleIdsOfUser = AuthoritySession.getRoleIdsOfUser(request, userId);

			if (roleIdsOfUser == null || roleIdsOfUser.size() < 1)
			{

				roleIdsOfUser = getRoleIdsOfUserFromDb(userId);
				if (doRegisting)
				{
					user2RolesMap.put(userId, roleIdsOfUser);
				}
				else
				{
					AuthoritySession.setRoleIdsOfUser(request, roleIdsOfUser);
				}
			}
		}

		// The caller gets a read-only view, while the underlying set stays shared with the map or
		// the session.
		return Collections.unmodifiableSet(roleIdsOfUser);
	}

	/*
	 * 从数据库获取用户拥有的角色id集合
	 */
	private Set<Long> getRoleIdsOfUserFromDb(Long userId) throws MyException
	{
		Set<Long> roleIds = new HashSet<Long>();

		List<TAuthUserRole> rolesOfUser = roleService.userRoleList(userId);
		// A null list from the role service gives an empty set rather than an error.
		for (int i = 0; rolesOfUser != null && i < rolesOfUser.size(); i++)
		{
			TAuthUserRole element = rolesOfUser.get(i);
			roleIds.add(element.getRoleId());
		}
		return roleIds;
	}

	/**
	 * 此方法为重新加载了数据库的数据
	 */
	public Set<Long> userLogin(Long userId) throws MyException
	{
		Set<Long> tempRoleIds = getRoleIdsOfUserFromDb(userId);
		// This overwrites any cached set, so role changes in the database take effect at the next
		// login, even when doRegisting is false.
		user2RolesMap.put(userId, tempRoleIds);
		return tempRoleIds;
	}

	public void userLogout(String userId) throws MyException
	{
		// map的key为Long, 需先将字符串id转换
		try
		{
			user2RolesMap.remove(Long.valueOf(userId));
		}
		catch (NumberFormatException e)
		{
			// 非数字id, 没有对应的缓存
		}
	}

	/**
	 * clear all data
	 */
	public void clear()
	{
		AU.clear(new Object[] { user2RolesMap });
	}

	public String display()
	{
		SBU sb = new SBU();
		sb.appendbr().append("当前user service的状态：").appendbr();
		sb.append("共有" + user2RolesMap.size() + " 个帐号:").appendbr();

		Iterator iter = user2RolesMap.keySet().iterator();
		while (iter.hasNext())
		{
			Long key = (Long) iter.next();
			Set<Long> roleIds = user2RolesMap.get(key);
			sb.append("帐号=" + key + " , 使用的角色集=[" + Arrays.toString(roleIds.toArray()))
					.append("]").appendbr();
		}
		log.info(sb.toString());
		return sb.toString();
	}

	public void init()
	{
		// 按Controlable的约定先清除，重新初始化后不留旧的角色
		clear();
		log.info("账号所对应的权限属性不做初始化加载");
	}

	public void setRoleService(RoleService roleService)
	{
		this.roleService = roleService;
	}

	public void setDoRegisting(boolean doRegisting)
	{

		this.doRegisting = doRegisting;
	}

}
