/*
 * Holds an in-memory cache of the authority items each role grants, filled by init from the
 * database and read through the getters. init clears the caches and loads every role. It then
 * follows each role to its role-item links and those links to items, and asks itemService to
 * attach each item's object and group so a full identifier can be formatted per item. For each
 * role it stores a set of item ids and a set of identifier strings, under both the role id and the
 * role object, and adds the id to roleIds. dao, glrr and itemService must be injected before init.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.AuthorityEnviroment;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRoleItem;
import cn.norrira.jar.authority.service.ItemService;
import cn.norrira.jar.authority.service.RoleManagement;
import cn.norrira.jar.dao.GetListRelativeRecord;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;
import cn.norrira.jar.util.SBU;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

public class RoleManagementImpl implements RoleManagement {

	private static final Logger log = Logger.getLogger(RoleManagementImpl.class);

	private IBaseDao dao;

	private GetListRelativeRecord glrr;

	private ItemService itemService = null;

	/*----------------以下是缓存全局变量------------------*/

	/**
	 * 缓存结构: <br>
	 * <当前有效的角色对象, 对应的权限项id列表>
	 */
	private Map<TAuthRole, Set<Long>> oneRole_manyItem_Map_ObjectKey = new ConcurrentHashMap<TAuthRole, Set<Long>>();

	/**
	 * Keyed by role object like the map above, but holds the formatted identifier strings. display
	 * reads both object-keyed maps.
	 */
	private Map<TAuthRole, Set<String>> oneRole_manyItemsIdentifier_Map_ObjectKey = new ConcurrentHashMap<TAuthRole, Set<String>>();

	/** 快速查询所有可用的role_id. */
	private final Set<Long> roleIds = new HashSet<Long>();

	/** 快速查询各个角色的与权限项关系 */
	private final Map<Long, Set<Long>> oneRole_manyItem_Map = new ConcurrentHashMap<Long, Set<Long>>();

	/*----------------以上是缓存全局变量------------------*/

	/** 缓存对象只读. */
	public Set<Long> getRoleIds() {
		// Returns a read-only view over the live set, so roles that init adds later show up in
		// views callers already hold.
		return Collections.unmodifiableSet(roleIds);
	}

	public Set<Long> getItemIdsOfRoleId(Long roleId) {
		Set<Long> itemIds = oneRole_manyItem_Map.get(roleId);
		// An unknown role id gives an empty set rather than null, so callers can iterate without a
		// check.
		if (itemIds == null)
			return Collections.unmodifiableSet(new HashSet<Long>());
		else
			return Collections.unmodifiableSet(itemIds);
	}

	/** 权限项全路径识别符. */
	private final Map<Long, Set<String>> oneRole_manyItemsIdentifier_Map = new ConcurrentHashMap<Long, Set<String>>();

	public Set<String> getItemIdentifierByRoleId(Long roleId) {
		// Spring's Assert.notNull throws IllegalArgumentException for a null roleId.
		Assert.notNull(roleId);

		Set<String> a = oneRole_manyItemsIdentifier_Map.get(roleId);

		// init stores a set, possibly empty, for every role it loaded. A missing entry therefore
		// means the id was not among the roles at the last init, and it is logged as an anomaly.
		if (a == null) {
			log.warn("异常情况:角色ID(" + roleId + ")不在缓存中, 请管理员处理.");
			return Collections.unmodifiableSet(new HashSet<String>());
		}

		return Collections.unmodifiableSet(a);
	}

	/**
	 * init calls this before reloading, so each load starts over instead of merging into the
	 * previous one.
	 */
	public void clear() {
		AU.clear(new Object[] { oneRole_manyItem_Map,
				oneRole_manyItemsIdentifier_Map,
				oneRole_manyItem_Map_ObjectKey,
				oneRole_manyItemsIdentifier_Map_ObjectKey });
		AU.clear(new Object[] { roleIds, oneRole_manyItem_Map });
	}

	public String display() {
		SBU sb = new SBU();
		sb.appendbr().append("当前Role Service的状态：").appendbr();
		sb.append(
				"分为 " + oneRole_manyItem_Map_ObjectKey.size()
						+ " 个角色, 每个角色分别所包含的权限数：").appendbr();

		// The count shown per role is the size of the same set that is stored under its role id.
		for (Iterator<TAuthRole> iter = oneRole_manyItem_Map_ObjectKey
				.keySet().iterator(); iter.hasNext();) {
			TAuthRole key = iter.next();
			Set<Long> ss = oneRole_manyItem_Map_ObjectKey.get(key);
			sb.append(
					"角色(" + key.getId() + "," + key.getRoleName()
							+ ") , 所包含的权限项数=" + ss.size()).appendbr();
		}

		sb.append(
				"分为 " + oneRole_manyItemsIdentifier_Map_ObjectKey.size()
						+ " 个角色, iden的格式为" + "%s_%s_%s_%s"
						+ " 每个角色分别所包含的Iden数：").appendbr();
		for (Iterator<TAuthRole> iter = oneRole_manyItemsIdentifier_Map_ObjectKey
				.keySet().iterator(); iter.hasNext();) {
			TAuthRole key = iter.next();
			Set<String> ss = oneRole_manyItemsIdentifier_Map_ObjectKey
					.get(key);

			sb.append(
					"角色(" + key.getId() + "," + key.getRoleName()
							+ ") , 所包含的Iden数=" + ss.size()).appendbr();

			// Each identifier is written to the log one by one but left out of the returned text,
			// which carries only the counts.
			for (String string : ss) {
				log.info("\t\t\t" + string);
			}

		}

		sb.append("共使用着 " + roleIds.size() + " 个角色ID:").appendbr();
		log.info(sb.toString());

		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public void init() {
		/* 1.全部角色 */
		log.info("开始初始化Role Service ...");

		clear();

		List<TAuthRole> roles = null;
		try {
			roles = dao.myList(null, TAuthRole.class);
		} catch (MyException e) {
			// A failed role query is only logged. roles stays null and init still finishes,
			// leaving the caches as clear() left them.
			log.error("初始化角色的时候出现异常：" + e.getMessage() + "", e.getException());
		}

		if (roles != null && roles.size() > 0) {

			Map<Object, List<TAuthRoleItem>> r2iMap = null;
			Map<Object, TAuthItem> iMap = null;

			try {
				/* 2.从角色 -> 权限的关系 */
				r2iMap = glrr.getRelativeRecord(roles, "getId", null,
						TAuthRoleItem.class, new String[] { "roleId" }, false);

				/* 3.从角色 -> item 列表 */
				List<TAuthRoleItem> r2iList = glrr.listContext2ObjectContext(r2iMap);

				/* 4.权限item ->全部item列表 */
				iMap = glrr.getRelativeRecord(r2iList, "getItemId", null,
						TAuthItem.class, new String[] { "id" }, true);

				/* 5.全部item列表 -> 关联对象和组. */
				List<TAuthItem> iList = glrr.listContext2ObjectContext(iMap);
				// Items must be linked to their object and group here, because the identifier
				// built below reads item.getObject().getGroup().
				this.itemService.itemSetGroupsAndObjects(iList);

			} catch (MyException e) {
				// Errors from the relation lookups are logged rather than rethrown.
				log.error("分析角色的时候出现异常：" + e.getMessage() + "", e);
			}

			/* 6.加载角色key对应的itemID列表 */
			/* 6.1.加载角色key对应的Iden列表 */
			for (int i = 0; roles != null && i < roles.size(); i++) {
				TAuthRole role = roles.get(i);
				log.info("加载角色(" + role.getRoleName() + ")的权限项");

				Set<Long> itemsIdOfRole = new HashSet<Long>();
				Set<String> itemsIdentifierOfRole = new HashSet<String>();

				// A role without role-item links gets a null list and so stores empty sets. It
				// still counts as known to getItemIdentifierByRoleId.
				List<TAuthRoleItem> itemOfRoleList = r2iMap.get(role
						.getId());
				for (int j = 0; itemOfRoleList != null
						&& j < itemOfRoleList.size(); j++) {
					TAuthRoleItem r2i = itemOfRoleList.get(j);
					TAuthItem item = iMap.get(r2i.getItemId());

					itemsIdOfRole.add(r2i.getItemId());
					// Joins four parts in order through AUTH_IDEN_PATTERN: the root identifier,
					// the group identifier, the object identifier and the item identifier.
					String identityStr = String.format(AuthorityEnviroment.AUTH_IDEN_PATTERN, AuthorityEnviroment.ROOT_IDEN,
							item.getObject().getGroup().getIdentifier(), item
									.getObject().getIdentifier(), item
									.getIdentifier());
					itemsIdentifierOfRole.add(identityStr);
				}

				// The id-keyed and object-keyed maps share the same set instances, so the getters
				// and display see identical contents.
				oneRole_manyItem_Map.put(role.getId(), itemsIdOfRole);
				oneRole_manyItem_Map_ObjectKey.put(role, itemsIdOfRole);

				oneRole_manyItemsIdentifier_Map
						.put(role.getId(), itemsIdentifierOfRole);
				oneRole_manyItemsIdentifier_Map_ObjectKey.put(role,
						itemsIdentifierOfRole);

				/* 7.加载全局的角色ID列表 */
				roleIds.add(role.getId());
			}
		}

		log.info("初始化Role Service completed");

		// display both logs and returns the summary; here only its logging is used.
		display();
	}

	public void setDao(IBaseDao dao) {
		this.dao = dao;
	}

	public void setGlrr(GetListRelativeRecord glrr) {
		this.glrr = glrr;
	}

	public void setItemService(ItemService itemService) {
		this.itemService = itemService;
	}

}
