/*
 * Data holder for an authority group; its id, identifier, groupName and groupDesc drive equals,
 * hashCode and toString, while visible takes part in none of them. Equality compares by value only
 * when both sides have an id. hashCode falls back to identity when the id is null, so the two stay
 * consistent.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class AbstractTAuthGroup implements Serializable{

	private Long id;
	private String identifier;
	private String groupName;//用于显示的组名称
	private String groupDesc;
	private String visible;

	public AbstractTAuthGroup() {
	}
	
	/**
	 * The primitive long is boxed into the Long id field, so this constructor always leaves a
	 * non-null id.
	 */
	public AbstractTAuthGroup(long id){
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

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDesc() {
		return this.groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public boolean equals(Object obj) {
		boolean b = false;
		if ( obj == this ) { 
			return true;
		}
		// Only TAuthGroup instances can compare equal; any other class, including other subclasses
		// of this one, gives false.
		if ( obj==null || ( obj instanceof TAuthGroup == false)) {
			return b;
		}
		
		TAuthGroup pojo = (TAuthGroup)obj;
		
		// If either id is null the result is false, so an unsaved group equals only itself.
		if ( pojo.getId() == null || getId() == null) return b;
		b = pojo.getId().equals(getId());
		
		// A field that is null on both sides is skipped and null on one side only makes the groups
		// unequal, e.g. two groups with the same id, identifier and name and no description still
		// compare equal.
		if ( pojo.getIdentifier() != null || this.getIdentifier() != null ) {
			if ( pojo.getIdentifier() == null || this.getIdentifier() == null ) {
				return false;
			}
			b = b && pojo.getIdentifier().equals(this.getIdentifier());
		}
		
		if ( pojo.getGroupName() != null || this.getGroupName() != null ) {
			if ( pojo.getGroupName() == null || this.getGroupName() == null ) {
				return false;
			}
			b = b && pojo.getGroupName().equals(this.getGroupName());
		}
		
		if ( pojo.getGroupDesc() != null || this.getGroupDesc() != null ) {
			if ( pojo.getGroupDesc() == null || this.getGroupDesc() == null ) {
				return false;
			}
			b = b && pojo.getGroupDesc().equals(this.getGroupDesc());
		}
		return b;
	}

	public int hashCode() {
		int result = 0;
		
		if (this.getId() == null ) {
			return super.hashCode();
		}
		
		// Adds the class name hash and each non-null field hash; the int sum may wrap on overflow,
		// which does no harm to hashing.
		result += TAuthGroup.class.getName().hashCode();
		result += this.getId()==null ? 0 : this.getId().hashCode();
		result += this.getIdentifier()==null ? 0 : this.getIdentifier().hashCode();
		result += this.getGroupName()==null ? 0 : this.getGroupName().hashCode();
		result += this.getGroupDesc()==null ? 0 : this.getGroupDesc().hashCode();
		return result;
	}

	public String toString() {
		ToStringBuilder str = new ToStringBuilder(this);
		str.append("id",this.getId());
		str.append("identifier",this.getIdentifier());
		str.append("groupName",this.getGroupName());
		str.append("groupDesc",this.getGroupDesc());
		return str.toString();
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}
}
