/*
 * Data holder for a role with a name, description, creation time and type. All five fields take
 * part in equals, hashCode and toString. Two roles are equal only if both have ids and every field
 * is equal or null on both sides; roles without an id equal only themselves and hash by identity.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class AbstractTAuthRole implements Serializable{

	private Long id;
	private String roleName;
	private String roleDesc;
	private Date createTime;
	private String roleType;

	public AbstractTAuthRole() {
	}
	
	/**
	 * Boxes the primitive into the Long id, so the id is non-null afterwards.
	 */
	public AbstractTAuthRole(long id){
		this.id = id;
	}
	
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRoleName() {
		return this.roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleDesc() {
		return this.roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	/**
	 * Stores the given Date reference as is, so later changes to that Date also change this role's
	 * equals and hashCode results.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getRoleType() {
		return this.roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public boolean equals(Object obj) {
		boolean b = false;
		if ( obj == this ) { 
			return true;
		}
		// Only TAuthRole instances can be equal.
		if ( obj==null || ( obj instanceof TAuthRole == false)) {
			return b;
		}
		
		TAuthRole pojo = (TAuthRole)obj;
		
		if ( pojo.getId() == null || getId() == null) return b;
		b = pojo.getId().equals(getId());
		
		if ( pojo.getRoleName() != null || this.getRoleName() != null ) {
			if ( pojo.getRoleName() == null || this.getRoleName() == null ) {
				return false;
			}
			b = b && pojo.getRoleName().equals(this.getRoleName());
		}
		
		if ( pojo.getRoleDesc() != null || this.getRoleDesc() != null ) {
			if ( pojo.getRoleDesc() == null || this.getRoleDesc() == null ) {
				return false;
			}
			b = b && pojo.getRoleDesc().equals(this.getRoleDesc());
		}
		
		// Date.equals compares millisecond values, so two roles holding separate Date objects for
		// the same instant still match.
		if ( pojo.getCreateTime() != null || this.getCreateTime() != null ) {
			if ( pojo.getCreateTime() == null || this.getCreateTime() == null ) {
				return false;
			}
			b = b && pojo.getCreateTime().equals(this.getCreateTime());
		}
		
		if ( pojo.getRoleType() != null || this.getRoleType() != null ) {
			if ( pojo.getRoleType() == null || this.getRoleType() == null ) {
				return false;
			}
			b = b && pojo.getRoleType().equals(this.getRoleType());
		}
		return b;
	}

	public int hashCode() {
		int result = 0;
		
		// With no id, the identity hash is used to stay consistent with equals.
		if (this.getId() == null ) {
			return super.hashCode();
		}
		
		// Otherwise the hash is the sum of the class name hash and each non-null field hash,
		// wrapping on overflow.
		result += TAuthRole.class.getName().hashCode();
		result += this.getId()==null ? 0 : this.getId().hashCode();
		result += this.getRoleName()==null ? 0 : this.getRoleName().hashCode();
		result += this.getRoleDesc()==null ? 0 : this.getRoleDesc().hashCode();
		result += this.getCreateTime()==null ? 0 : this.getCreateTime().hashCode();
		result += this.getRoleType()==null ? 0 : this.getRoleType().hashCode();
		return result;
	}

	public String toString() {
		ToStringBuilder str = new ToStringBuilder(this);
		str.append("id",this.getId());
		str.append("roleName",this.getRoleName());
		str.append("roleDesc",this.getRoleDesc());
		str.append("createTime",this.getCreateTime());
		str.append("roleType",this.getRoleType());
		return str.toString();
	}

}
