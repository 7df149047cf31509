/*
 * Holds one URL record with an id, the action URL and its type. Equality needs both ids set and
 * equal, then matching actionUrl and urlType, where two nulls count as a match. hashCode sums the
 * hash of the TAuthUrl class name and of each field, and uses identity hash while the id is null.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * URL链接表的持久化实体类
 */
public abstract class AbstractTAuthUrl implements Serializable {

	// Fields

	private Long id; // URL链接表的id
	private String actionUrl; // 链接的URL
	private String urlType; // 链接的类型

	// Constructors

	/** default constructor */
	public AbstractTAuthUrl() {
	}

	/** minimal constructor */
	public AbstractTAuthUrl(long id) {
		// Boxes the primitive id, so objects built this way are never compared by identity alone.
		this.id = Long.valueOf(id);
	}

	// Property accessors

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getActionUrl() {
		return this.actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getUrlType() {
		return this.urlType;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	/**
	 * 判断是否相等
	 */
	public boolean equals(Object obj) {
		boolean b = false;
		if (obj == this) {
			return true;
		} else if (obj == null || !(obj instanceof TAuthUrl)) {
			return b;
		} else {
			TAuthUrl pojo = (TAuthUrl) obj;
			if (pojo.getId() == null || this.getId() == null) {
				return b;
			} else {
				b = pojo.getId().equals(this.getId());
			}
			if (pojo.getActionUrl() != null || this.getActionUrl() != null) {
				// A null on only one side returns false at once. String.equals is case-sensitive,
				// so "/a" and "/A" count as different URLs.
				if (pojo.getActionUrl() == null || this.getActionUrl() == null) {
					return false;
				} else {
					b = b && pojo.getActionUrl().equals(this.getActionUrl());
				}
			}
			if (pojo.getUrlType() != null || this.getUrlType() != null) {
				if (pojo.getUrlType() == null || this.getUrlType() == null) {
					return false;
				} else {
					b = b && pojo.getUrlType().equals(this.getUrlType());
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
		// Falls back to identity hash because equals returns false for any object without an id.
		// The result changes once setId is called.
		if (this.getId() == null) {
			return super.hashCode();
		}
		result += TAuthUrl.class.getName().hashCode();
		result += (this.getId() == null ? 0 : this.getId().hashCode());
		result += (this.getActionUrl() == null ? 0 : this.getActionUrl().hashCode());
		result += (this.getUrlType() == null ? 0 : this.getUrlType().hashCode());
		return result;
	}

	/**
	 * Object内容兑换为字符串
	 */
	public String toString() {
		ToStringBuilder str = new ToStringBuilder(this);
		str.append("id", getId());
		str.append("actionUrl", getActionUrl());
		str.append("urlType", getUrlType());
		return str.toString();
	}

}
