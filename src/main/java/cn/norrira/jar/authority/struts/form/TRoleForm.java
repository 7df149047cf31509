/*
 * Struts form bean that carries one role's fields between the page and an action as plain getter
 * and setter pairs. It holds no validation, reset or conversion logic, so whatever the request
 * binds is what an action reads back.
 */
package cn.norrira.jar.authority.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * 角色的表单：角色的id、名称、描述、类型，勾选的操作项ids，修改前的值(old*)，角色的用户userIds
 */
public class TRoleForm extends ActionForm {

	/**
	 * ActionForm is Serializable; the fixed value keeps the serialized form stable across rebuilds
	 * of this class.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	private String roleName;
	private String roleDesc;
	private String roleType;
	/**
	 * The operation ids arrive as one String; nothing here splits or checks them.
	 */
	private String ids;
	/**
	 * Each old* field sits beside its current counterpart; this class never compares or copies
	 * between the two sets.
	 */
	private String oldRoleName;
	private String oldRoleDesc;
	private String oldRoleType;
	private String oldIds;
	/**
	 * The only array field; getUserIds returns the stored array itself, so a caller that changes
	 * its elements changes the form.
	 */
	private Long[] userIds;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getOldRoleName() {
		return oldRoleName;
	}

	public void setOldRoleName(String oldRoleName) {
		this.oldRoleName = oldRoleName;
	}

	public String getOldRoleDesc() {
		return oldRoleDesc;
	}

	public void setOldRoleDesc(String oldRoleDesc) {
		this.oldRoleDesc = oldRoleDesc;
	}

	public String getOldRoleType() {
		return oldRoleType;
	}

	public void setOldRoleType(String oldRoleType) {
		this.oldRoleType = oldRoleType;
	}

	public String getOldIds() {
		return oldIds;
	}

	public void setOldIds(String oldIds) {
		this.oldIds = oldIds;
	}

	public Long[] getUserIds() {
		return userIds;
	}

	public void setUserIds(Long[] userIds) {
		this.userIds = userIds;
	}
}
