/*
 * Reads and creates user records through the injected DAO: lookup by id, a full list, lookup by
 * network id through a query string, and saving a new user that has only its network id set.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;
import cn.norrira.jar.authority.service.UserService;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.util.MyException;

import java.util.List;

public class UserServiceImpl implements UserService
{
	private IBaseDao dao;

	public TAuthUser getUser(Long id) throws MyException
	{
		TAuthUser user = null;
		try
		{
			user = (TAuthUser) dao.myGet(null, TAuthUser.class, id);
		}
		catch (MyException e)
		{
			throw e;
		}
		return user;
	}

	public void setDao(IBaseDao dao)
	{
		this.dao = dao;
	}

	public List<TAuthUser> listUser() throws MyException
	{
		return dao.myList(null, TAuthUser.class);
	}

	public TAuthUser getUserByUserNetid(String userNetId) throws MyException
	{
		// 转义单引号, 防止拼接查询语句时被注入
		String safeNetId = userNetId == null ? null : userNetId.replace("'", "''");
		// A value such as a'b is sent as a''b, so the quote stays inside the string literal; only
		// the first matching row is returned, and null when nothing matches.
		List list = dao.myList(null, "from TAuthUser as a where a.userNetId='" + safeNetId
				+ "'");
		if (list != null && list.size() > 0)
		{
			return (TAuthUser) list.get(0);
		}
		return null;
	}

	public TAuthUser saveAUser(String userNetId) throws MyException
	{
		TAuthUser user = new TAuthUser();
		user.setUserNetId(userNetId);
		dao.mySave(null, user);
		return user;
	}
}
