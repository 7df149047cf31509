/*
 * Holds one role-to-operation-item link as an entity with its own id plus the role and item ids it
 * joins. equals treats two instances as the same link only when both ids are set and equal and
 * roleId and itemId also match. It checks against the concrete TAuthRoleItem type. hashCode stays
 * in step by summing the same fields, and falls back to identity while the id is null.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 角色与操作项对应表的持久化实体类
 */
public abstract class AbstractTAuthRoleItem implements Serializable {

	// Fields

	private Long id; // 对应关系表的id
	private Long roleId; // 对应关联角色表的id
	private Long itemId; // 对应关联操作项表的id

	// Constructors

	/** default constructor */
	public AbstractTAuthRoleItem() {
	}

	/** minimal constructor */
	public AbstractTAuthRoleItem(long id) {
		// Boxes the primitive id, so an object built this way always has a non-null id and takes
		// part in value equality.
		this.id = Long.valueOf(id);
	}

	// Property accessors

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRoleId() {
		return this.roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public Long getItemId() {
		return this.itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	/**
	 * 判断是否相等
	 */
	public boolean equals(Object obj) {
		boolean b = false;
		if (obj == this) {
			return true;
		} else if (obj == null || !(obj instanceof TAuthRoleItem)) {
			return b;
		} else {
			TAuthRoleItem pojo = (TAuthRoleItem) obj;
			// An object without an id never equals another instance, only itself through the
			// identity check above.
			if (pojo.getId() == null || this.getId() == null) {
				return b;
			} else {
				b = pojo.getId().equals(this.getId());
			}
			// A null field matches only null: both null skips the check, one null returns false at
			// once, otherwise b stays true only if the ids and the values are equal.
			if (pojo.getRoleId() != null || this.getRoleId() != null) {
				if (pojo.getRoleId() == null || this.getRoleId() == null) {
					return false;
				} else {
					b = b && pojo.getRoleId().equals(this.getRoleId());
				}
			}
			if (pojo.getItemId() != null || this.getItemId() != null) {
				if (pojo.getItemId() == null || this.getItemId() == null) {
					return false;
				} else {
					b = b && pojo.getItemId().equals(this.getItemId());
				}
			}
			return b;
		}
	}

	/**
	 * 取得hashCode值
	 */
	public int hashCode() {
		int result = 0;
		// Identity hash for a null id keeps hashCode consistent with equals. Set the id before
		// putting the object in a hash-based collection, because the result changes once the id is
		// set.
		if (this.getId() == null) {
			return super.hashCode();
		}
		// Example: id 1, roleId 2 and itemId 3 give the class name hash plus 6, since
		// Long.hashCode of a small positive value is the value itself; overflow wraps silently.
		result += TAuthRoleItem.class.getName().hashCode();
		result += (this.getId() == null ? 0 : this.getId().hashCode());
		result += (this.getRoleId() == null ? 0 : this.getRoleId().hashCode());
		result += (this.getItemId() == null ? 0 : this.getItemId().hashCode());
		return result;
	}

	/**
	 * Object内容兑换为字符串
	 */
	public String toString() {
		ToStringBuilder str = new ToStringBuilder(this);
		str.append("id", getId());
		str.append("roleId", getRoleId());
		str.append("itemId", getItemId());
		return str.toString();
	}

}
