package cn.norrira.jar.authority.helper;

import java.util.Set;

/**
 * 权限实体<br>
 * 主要用于构造权限树<br>
 *
 */
public interface Auth {

	/**
	 * 唯一标识
	 * @return
	 */
	public String getIdentifier();
	
	/**
	 * 该点名称
	 * @return
	 */
	public String getName();
	
	/**
	 * 描述<br>
	 * Identifier用于构建权限树，desc用于成为中文说明<br>
	 * 
	 * @return
	 */
	public String getDesc();
	
	/**
	 * Number of direct children, as used when building the tree.
	 */
	public int getChildNum();
	
	public Set<Auth /*child*/> getChilds();
	
	/**
	 * 父节点
	 * @return
	 */
	public Auth getParent();
	
}
