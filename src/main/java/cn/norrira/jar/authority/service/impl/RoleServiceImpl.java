/*
 * Creates, updates, deletes and lists roles, and maintains the link records between roles and
 * items and between roles and users, through the injected dao. Each dao failure is wrapped in a
 * MyException with a fixed message. Link records are not edited in place. roleUpdate, roleDispense
 * and roleAssociation each delete the existing links for the role or user, then save one new
 * record per given id, so the passed array becomes the complete new set. roleSetItemsAndUsers
 * attaches each role's item links and user links through glrr.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRoleItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUserRole;
import cn.norrira.jar.authority.service.RoleService;
import cn.norrira.jar.dao.GetListRelativeRecord;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.util.MyException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoleServiceImpl implements RoleService {

	private IBaseDao dao;
	private GetListRelativeRecord glrr;

	public TAuthRole getRoleById(Long id) throws MyException {
		TAuthRole r = null;
		try {
			r = (TAuthRole) dao.myGet(null, TAuthRole.class, id);
		} catch (MyException e) {
			throw new MyException("查询角色对象失败", e);
		}

		return r;
	}

	public List<TAuthUserRole> userRoleList(Long userId) throws MyException {
		try {
			// The user id is bound as a positional parameter.
			String hql = "from TAuthUserRole as a where a.userId = ?";
			return dao.myList(null, hql, new Object[] { userId });
		} catch (MyException e) {
			throw new MyException("查询指定netid所有的角色失败", e);
		}

	}

	/**
	 * 获取拥有指定权限项的角色权限项关系
	 */
	public List<TAuthRoleItem> getRoleAuthitemOfTheAuthitem(Long itemId)
			throws MyException {
		try {
			// Filters through the tauthItem association path, where role2ItemList instead matches
			// the plain roleId property.
			String hql = "from TAuthRoleItem as a where a.tauthItem.id = ?";
			return dao.myList(null, hql, new Object[] { itemId });
		} catch (MyException e) {
			throw new MyException("查询指定netid所有的角色失败", e);
		}
	}

	public boolean isRoleNameExist(Long id, String roleName) throws MyException {
		List<TAuthRole> roles = null;
		try {
			StringBuilder sb = new StringBuilder("from TAuthRole as a where a.roleName = ?");
			roles = dao.myList(null, sb.toString(), new Object[]{roleName});
			
			if (roles == null || roles.size() < 1)
				return false;

			TAuthRole role = roles.get(0);
			// Only the first match is checked. Example: when editing role 5, finding the name on
			// role 7 returns true, while finding it on role 5 itself falls through to false. A
			// null id, as when creating, treats any match as taken.
			if (id == null || role.getId().longValue() != id.longValue())
				return true;

		} catch (MyException e) {
			throw new MyException("判断角色名称是否存在失败", e);
		}

		return false;
	}

	/**
	 * FIXME 创建角色因该禁止重名, 未处理.
	 */
	public void roleCreate(String roleName, String roleDesc, String roleType,
			List<Long> itemIds) throws MyException {

		try {

			TAuthRole newRole = new TAuthRole();
			newRole.setRoleDesc(roleDesc);
			newRole.setRoleName(roleName);
			newRole.setRoleType(roleType);
			// The creation time is stamped here from the current clock and is not changed by
			// roleUpdate.
			newRole.setCreateTime(new Date());
			// The role is saved first; the links below read newRole.getId() afterwards, so they
			// rely on the save having set it.
			dao.mySave(null, newRole);

			// A null or empty itemIds list creates the role with no item links.
			for (int i = 0; itemIds != null && i < itemIds.size(); i++) {
				TAuthRoleItem r2i = new TAuthRoleItem();
				r2i.setItemId(itemIds.get(i));
				r2i.setRoleId(newRole.getId());
				dao.mySave(null, r2i);
			}
		} catch (MyException e) {
			throw new MyException("角色创建失败", e);
		}
	}

	public void roleDelete(Long[] ids) throws MyException {
		try {
			// Null or empty input returns before any query runs.
			if (ids == null || ids.length <= 0)
				return;

			/** 1. 删除这些角色的角色权限对应表 */
			String hql = " from TAuthRoleItem as a where a.roleId in "
					+ glrr.getInClaus(ids);
			// Links to these roles are removed first, both role-item and user-role. The roles
			// themselves are then deleted one by one by id.
			dao.myDelete(null, hql);

			/** 2. 删除用户角色表 */
			String hql2 = " from TAuthUserRole as a where a.roleId in "
					+ glrr.getInClaus(ids);
			dao.myDelete(null, hql2);

			/** 3. 删除角色. */
			for (int i = 0; i < ids.length; i++) {
				Long id = ids[i];

				dao.myDelete(null, TAuthRole.class, id);
			}
		} catch (MyException e) {
			throw new MyException("角色删除失败", e);
		}
	}

	/**
	 * 重新设置某一用户的全部角色.
	 */
	public void roleDispense(Long[] roleIds, Long id) throws MyException {
		try {
			/** 1. 删除当前用户已有的角色关联 */
			String hql = "from TAuthUserRole as a where a.userId = ?";
			// All of the user's current links are loaded and deleted as one list before the new
			// ones are saved. With null roleIds, the user ends up with no roles.
			dao.myDelete(null, dao.myList(null, hql ,new Object[]{id}));

			/** 2. 更新用户关联表 */
			for (int i = 0; roleIds != null && i < roleIds.length; i++) {
				TAuthUserRole u2r = new TAuthUserRole();
				u2r.setRoleId(roleIds[i]);
				u2r.setUserId(id);
				dao.mySave(null, u2r);
			}
		} catch (MyException e) {
			throw new MyException("单个用户角色分配失败", e);
		}
	}

	public void roleAssociation(Long roleId, Long[] userIds) throws MyException {
		try {
			/** 1. 删除当前角色已有的用户关联 */
			String hql = "from TAuthUserRole as a where a.roleId = ?";
			// Same replace pattern as roleDispense, but keyed by role. With null userIds, the role
			// is left assigned to no users.
			dao.myDelete(null, dao.myList(null, hql, new Object[]{roleId}));

			/** 2. 更新用户关联表 */
			for (int i = 0; userIds != null && i < userIds.length; i++) {
				TAuthUserRole u2r = new TAuthUserRole();
				u2r.setRoleId(roleId);
				u2r.setUserId(userIds[i]);
				dao.mySave(null, u2r);
			}
		} catch (MyException e) {
			throw new MyException("单个角色分配给多个用户失败", e);
		}
	}

	public List<TAuthRole> roleList() throws MyException {

		List<TAuthRole> roles = null;

		try {
			roles = dao.myList(null, TAuthRole.class);
		} catch (MyException e) {
			throw new MyException("查询角色列表失败", e);
		}

		return roles;
	}

	public void roleUpdate(Long roleId, String roleName, String roleDesc,
			String roleType, Long[] idsForSave) throws MyException {

		try {
		
			/** 1. 删除此角色所有角色权限对应表 */
			StringBuilder sb = new StringBuilder(" from TAuthRoleItem as a where a.roleId = ");
			sb.append(roleId);
			// All item links of the role are removed before the loop saves one link per given id.
			dao.myDelete(null, sb.toString());
			
			// No ticked item leaves the role without items.
			for (int i = 0; idsForSave != null && i < idsForSave.length; i++) {
				TAuthRoleItem newRoleAuthItem = new TAuthRoleItem();
				newRoleAuthItem.setItemId(idsForSave[i]);
				newRoleAuthItem.setRoleId(roleId);
				dao.mySave(null, newRoleAuthItem);
			}
			
			
			// The role is fetched after its links are rewritten, and only its name, description
			// and type are overwritten; createTime keeps its stored value.
			TAuthRole r = (TAuthRole) dao.myGet(null, TAuthRole.class, roleId);
			r.setRoleDesc(roleDesc);
			r.setRoleName(roleName);
			r.setRoleType(roleType);
			dao.myUpdate(null, r);
		} catch (MyException e) {
			throw new MyException("角色更新失败", e);
		}
	}

	/**
	 * 为给定的角色列表设置角色包含的权限项和用户列表.
	 */
	public void roleSetItemsAndUsers(List<TAuthRole> list) throws MyException {
		if (list != null && list.size() > 0) {
			Map<Object, List<TAuthRoleItem>> map = glrr.getRelativeRecord(list,
					"getId", null, TAuthRoleItem.class,
					new String[] { "roleId" }, false);

			Map<Object, List<TAuthUserRole>> map2 = glrr.getRelativeRecord(
					list, "getId", null, TAuthUserRole.class,
					new String[] { "roleId" }, false);

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				TAuthRole role = (TAuthRole) iterator.next();
				// Roles with no links get null rather than an empty list, because the maps hold no
				// entry for them.
				role.setUserList(map2.get(role.getId()));
				role.setItemList(map.get(role.getId()));
			}
		}
	}

	public List<TAuthRoleItem> role2ItemList(TAuthRole role)
			throws MyException {
		// Requires a non-null role and matches link records whose roleId equals role.getId().
		return dao.myList(null, TAuthRoleItem.class, new String[] { "roleId" }, new Object[] { role.getId() });
	}

	public void setDao(IBaseDao dao) {
		this.dao = dao;
	}

	public void setGlrr(GetListRelativeRecord glrr) {
		this.glrr = glrr;
	}

}
