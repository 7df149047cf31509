/*
 * Holds one user record: an id and the user's net id. Two instances are equal only when both ids
 * are non-null and equal and the net ids match, with two nulls matching. hashCode adds the
 * TAuthUser class name hash to the field hashes, and uses identity hash while the id is null.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 用户表的持久化实体类
 */
public abstract class AbstractTAuthUser implements Serializable {

	// Fields

	private Long id; // 用户表的id
	private String userNetId; // 用户的网络id

	// Constructors

	/** default constructor */
	public AbstractTAuthUser() {
	}

	/** minimal constructor */
	public AbstractTAuthUser(long id) {
		this.id = Long.valueOf(id);
	}

	// Property accessors

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserNetId() {
		return this.userNetId;
	}

	public void setUserNetId(String userId) {
		this.userNetId = userId;
	}

	/**
	 * 判断是否相等
	 */
	public boolean equals(Object obj) {
		boolean b = false;
		if (obj == this) {
			return true;
		} else if (obj == null || !(obj instanceof TAuthUser)) {
			return b;
		} else {
			TAuthUser pojo = (TAuthUser) obj;
			if (pojo.getId() == null || this.getId() == null) {
				return b;
			} else {
				b = pojo.getId().equals(this.getId());
			}
			// If either net id is set, both must be set and equal; a null on one side returns
			// false even when the ids match.
			if (pojo.getUserNetId() != null || this.getUserNetId() != null) {
				if (pojo.getUserNetId() == null || this.getUserNetId() == null) {
					return false;
				} else {
					b = b && pojo.getUserNetId().equals(this.getUserNetId());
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
		if (this.getId() == null) {
			return super.hashCode();
		}
		// Example: id 5 and a null userNetId give the class name hash plus 5, since Long.hashCode
		// of a small positive value is the value itself.
		result += TAuthUser.class.getName().hashCode();
		result += (this.getId() == null ? 0 : this.getId().hashCode());
		result += (this.getUserNetId() == null ? 0 : this.getUserNetId().hashCode());
		return result;
	}

	/**
	 * Object内容兑换为字符串
	 */
	public String toString() {
		ToStringBuilder str = new ToStringBuilder(this);
		str.append("id", getId());
		str.append("userNetId", getUserNetId());
		return str.toString();
	}

}
