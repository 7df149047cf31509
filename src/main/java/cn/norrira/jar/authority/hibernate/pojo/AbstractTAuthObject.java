/*
 * Data holder for an authority object, tied to its group through groupId. id, identifier, groupId,
 * objectName and objectDesc take part in equals, hashCode and toString; visible is kept out of all
 * three. Equal objects must both carry an id and agree on each of the other fields, where null on
 * both sides counts as agreement.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class AbstractTAuthObject implements Serializable{

	private Long id;
	private String identifier;
	private Long groupId;
	private String objectName;
	private String objectDesc;
	private String visible;

	public AbstractTAuthObject() {
	}
	
	/**
	 * Boxes the primitive argument into the id, so the id is set and non-null.
	 */
	public AbstractTAuthObject(long id){
		this.id = id;
	}
	
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Long getGroupId() {
		return this.groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getObjectName() {
		return this.objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectDesc() {
		return this.objectDesc;
	}

	public void setObjectDesc(String objectDesc) {
		this.objectDesc = objectDesc;
	}

	public boolean equals(Object obj) {
		boolean b = false;
		if ( obj == this ) { 
			return true;
		}
		// Only TAuthObject instances qualify; any other type yields false.
		if ( obj==null || ( obj instanceof TAuthObject == false)) {
			return b;
		}
		
		TAuthObject pojo = (TAuthObject)obj;
		
		// Either id being null means unequal, leaving reference identity as the only match for
		// unsaved objects.
		if ( pojo.getId() == null || getId() == null) return b;
		b = pojo.getId().equals(getId());
		
		if ( pojo.getIdentifier() != null || this.getIdentifier() != null ) {
			if ( pojo.getIdentifier() == null || this.getIdentifier() == null ) {
				return false;
			}
			b = b && pojo.getIdentifier().equals(this.getIdentifier());
		}
		
		// groupId is compared like the strings: both null skips it, one null fails, otherwise
		// Long.equals decides, e.g. groupId 2 against 2 keeps the result and 2 against 3 clears
		// it.
		if ( pojo.getGroupId() != null || this.getGroupId() != null ) {
			if ( pojo.getGroupId() == null || this.getGroupId() == null ) {
				return false;
			}
			b = b && pojo.getGroupId().equals(this.getGroupId());
		}
		
		if ( pojo.getObjectName() != null || this.getObjectName() != null ) {
			if ( pojo.getObjectName() == null || this.getObjectName() == null ) {
				return false;
			}
			b = b && pojo.getObjectName().equals(this.getObjectName());
		}
		
		if ( pojo.getObjectDesc() != null || this.getObjectDesc() != null ) {
			if ( pojo.getObjectDesc() == null || this.getObjectDesc() == null ) {
				return false;
			}
			b = b && pojo.getObjectDesc().equals(this.getObjectDesc());
		}
		return b;
	}

	public int hashCode() {
		int result = 0;
		
		// Falls back to the identity hash without an id, matching equals for unsaved objects.
		if (this.getId() == null ) {
			return super.hashCode();
		}
		
		// With an id, adds the class name hash and the hash of each non-null field; int overflow
		// wraps.
		result += TAuthObject.class.getName().hashCode();
		result += this.getId()==null ? 0 : this.getId().hashCode();
		result += this.getIdentifier()==null ? 0 : this.getIdentifier().hashCode();
		result += this.getGroupId()==null ? 0 : this.getGroupId().hashCode();
		result += this.getObjectName()==null ? 0 : this.getObjectName().hashCode();
		result += this.getObjectDesc()==null ? 0 : this.getObjectDesc().hashCode();
		return result;
	}

	public String toString() {
		ToStringBuilder str = new ToStringBuilder(this);
		str.append("id",this.getId());
		str.append("identifier",this.getIdentifier());
		str.append("groupId",this.getGroupId());
		str.append("objectName",this.getObjectName());
		str.append("objectDesc",this.getObjectDesc());
		return str.toString();
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}
}
