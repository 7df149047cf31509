/*
 * Holds one user-to-role link with its own id plus the user and role ids it joins. Unlike the
 * other link entities here, equality and hashCode depend on the id alone. So two links with the
 * same id but different userId or roleId compare equal.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 用户角色对应表的持久化实体类
 */
public abstract class AbstractTAuthUserRole implements Serializable {

	// Fields

	private Long id; // 对应关系表的id
	private Long userId; // 对应关联用户表的id
	private Long roleId; // 对应关联用角色表的id

	// Constructors

	/** default constructor */
	public AbstractTAuthUserRole() {
	}

	/** minimal constructor */
	public AbstractTAuthUserRole(long id) {
		this.id = Long.valueOf(id);
	}

	// Property accessors

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return this.userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getRoleId() {
		return this.roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	/**
	 * 判断是否相等
	 */
	public boolean equals(Object obj) {
		boolean b = false;
		if (obj == this) {
			return true;
		} else if (obj == null || !(obj instanceof TAuthUserRole)) {
			return b;
		} else {
			TAuthUserRole pojo = (TAuthUserRole) obj;
			// An object without an id equals only itself, through the identity check, and never
			// another instance.
			if (pojo.getId() == null || this.getId() == null) {
				return b;
			} else {
				return pojo.getId().equals(this.getId());
			}
		}
	}

	/**
	 * 取得hashCode值
	 */
	public int hashCode() {
		int result = 0;
		// Identity hash for a null id matches equals. With an id, the result is the TAuthUserRole
		// class name hash plus the id hash, ignoring userId and roleId just as equals does.
		if (this.getId() == null) {
			return super.hashCode();
		}
		result += TAuthUserRole.class.getName().hashCode();
		result += (this.getId() == null ? 0 : this.getId().hashCode());
		return result;
	}

	/**
	 * Object内容兑换为字符串
	 */
	public String toString() {
		ToStringBuilder str = new ToStringBuilder(this);
		str.append("id", getId());
		str.append("userId", getUserId());
		str.append("roleId", getRoleId());
		return str.toString();
	}

}
