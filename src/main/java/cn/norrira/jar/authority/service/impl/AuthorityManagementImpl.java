/*
 * Loads every authority item, keeps their composed identifiers in a shared set and builds a root
 * Auth node over all groups. init clears state, queries items, has itemService attach groups and
 * objects, formats one identifier per item, then builds the root from groupList. Readers get the
 * identifier set through an unmodifiable view and the root, which stays null until init completes
 * with a non-null item list.
 */
package cn.norrira.jar.authority.service.impl;

import cn.norrira.jar.authority.AuthorityEnviroment;
import cn.norrira.jar.authority.helper.Auth;
import cn.norrira.jar.authority.helper.AuthImpl;
import cn.norrira.jar.authority.hibernate.pojo.TAuthGroup;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.service.AuthorityManagement;
import cn.norrira.jar.authority.service.ItemService;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;
import cn.norrira.jar.util.SBU;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 权限项管理 所有的权限iden
 * 
 * 
 */
public class AuthorityManagementImpl implements AuthorityManagement {

	private static final Log log = LogFactory
			.getLog(AuthorityManagementImpl.class);

	/** 权限项查询服务 */
	private ItemService itemService;

	/** 存储数据库所有权限项IDEN的 线程安全 集合 */
	private final Set<String> allItemsIdenSet = new CopyOnWriteArraySet<String>();
	/** 权限根节点 */
	private Auth root = null;

	/**
	 * 用于判断 权限项 identify 是否 存在
	 * @param itemIden  权限项的identify
	 * @return  true 权限项存在,false 权限项不存在
	 */
	public boolean isItemIdenContain(String itemIden) {
		return allItemsIdenSet.contains(itemIden);
	}

	/**
	 * 1.获取所有的权限项 identify
	 */
	public Set<String> getAllItemIden() {
		// A view, not a copy: holders of the returned set see later clear and init changes.
		return Collections.unmodifiableSet(this.allItemsIdenSet);
	}

	/**
	 * 2.获得权限根节点
	 * @return
	 */
	public Auth getAuthRoot() {
		return root;
	}
	
	public void clear() {
		// 清除 此类已经持有的状态
		AU.clear(allItemsIdenSet);
		root =null;	
	}

	public String display() {
		SBU sb = new SBU();
		sb.appendbr().append("当前Authority Service的状态：").appendbr();
		sb.append("iden的格式为").append("%s_%s_%s_%s")
				.append(", 所有权限项Iden数量 = ").append(
						Integer.valueOf(this.allItemsIdenSet.size()))
				.appendbr();

		log.info(sb.toString());
		return sb.toString();

	}

	
	public void init() {
		// 清除 此类已经持有的状态
		clear();
		log.info("开始初始化AuthorityManagementImpl ...");

		List<TAuthItem> iList = null;
		// If itemList throws, iList stays null and the whole block below is skipped, so after
		// clear the set stays empty and root stays null.
		try {
			iList = itemService.itemList();
			itemService.itemSetGroupsAndObjects(iList);
		} catch (MyException e) {
			log.error("初始化AuthorityManagementImpl失败", e.getException());
		}

		// 存储所有的权限项iden
		if (iList != null) {
			for (TAuthItem item : iList) {
				// The four parts are, in order, the root identifier, the group identifier, the
				// object identifier and the item identifier; reading them depends on
				// itemSetGroupsAndObjects having attached each item's object and that object's
				// group.
				String identityStr = String.format(AuthorityEnviroment.AUTH_IDEN_PATTERN,
						AuthorityEnviroment.ROOT_IDEN, item.getObject()
								.getGroup().getIdentifier(), item.getObject()
								.getIdentifier(), item.getIdentifier());

				// Items yielding the same formatted identifier are stored once, since this is a
				// set.
				this.allItemsIdenSet.add(identityStr);
			}

			List<TAuthGroup> groups = Collections.emptyList();
			try {
				groups = itemService.groupList();
			} catch (MyException e) {
				log.error("加载权限组查询异常" + e.getAllMsg(), e.getException());
			}
			// A failed group query leaves groups empty, so the root is built without groups.
			root = new AuthImpl(AuthorityEnviroment.ROOT_IDEN, "根", "权限根结点", new HashSet<TAuthGroup>(
					groups));

			if (root == null) {
				log.error("加载失败", null);
			}

			log.info("初始化AuthorityManagementImpl完成");

			this.display();
		}
	}

	public void setItemService(ItemService itemService) {
		this.itemService = itemService;
	}


}
