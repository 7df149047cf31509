/*
 * Data holder for an authority item, linked to its object through objectId and optionally carrying
 * a linkUrl. equals, hashCode and toString all use id, identifier, objectId, itemName, itemDesc
 * and linkUrl, and leave out visible. Two items match only when both have ids and each of those
 * fields is equal or null on both sides.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class AbstractTAuthItem implements Serializable{

	private Long id;
	private String identifier;
	private Long objectId;
	private String itemName;
	private String itemDesc;
	private String linkUrl;
	private String visible;

	public AbstractTAuthItem() {
	}
	
	/**
	 * Sets the id from a primitive, so it is never null after this constructor.
	 */
	public AbstractTAuthItem(long id){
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

	public Long getObjectId() {
		return this.objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public String getItemName() {
		return this.itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemDesc() {
		return this.itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public String getLinkUrl() {
		return this.linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public boolean equals(Object obj) {
		boolean b = false;
		if ( obj == this ) { 
			return true;
		}
		// The check is against TAuthItem, not this abstract class, so only that subclass can be
		// equal.
		if ( obj==null || ( obj instanceof TAuthItem == false)) {
			return b;
		}
		
		TAuthItem pojo = (TAuthItem)obj;
		
		// A missing id on either side ends the check with false; only the reference test above can
		// make such an item equal.
		if ( pojo.getId() == null || getId() == null) return b;
		b = pojo.getId().equals(getId());
		
		// Every field check follows one rule: both null passes, one null fails at once, otherwise
		// the values must be equal and the outcome is ANDed in. For example, the same id and
		// identifier but objectId 5 against null gives false.
		if ( pojo.getIdentifier() != null || this.getIdentifier() != null ) {
			if ( pojo.getIdentifier() == null || this.getIdentifier() == null ) {
				return false;
			}
			b = b && pojo.getIdentifier().equals(this.getIdentifier());
		}
		
		if ( pojo.getObjectId() != null || this.getObjectId() != null ) {
			if ( pojo.getObjectId() == null || this.getObjectId() == null ) {
				return false;
			}
			b = b && pojo.getObjectId().equals(this.getObjectId());
		}
		
		if ( pojo.getItemName() != null || this.getItemName() != null ) {
			if ( pojo.getItemName() == null || this.getItemName() == null ) {
				return false;
			}
			b = b && pojo.getItemName().equals(this.getItemName());
		}
		
		if ( pojo.getItemDesc() != null || this.getItemDesc() != null ) {
			if ( pojo.getItemDesc() == null || this.getItemDesc() == null ) {
				return false;
			}
			b = b && pojo.getItemDesc().equals(this.getItemDesc());
		}
		
		if ( pojo.getLinkUrl() != null || this.getLinkUrl() != null ) {
			if ( pojo.getLinkUrl() == null || this.getLinkUrl() == null ) {
				return false;
			}
			b = b && pojo.getLinkUrl().equals(this.getLinkUrl());
		}
		return b;
	}

	public int hashCode() {
		int result = 0;
		
		// A null id falls back to the Object identity hash, matching equals, which treats id-less
		// items as equal only to themselves.
		if (this.getId() == null ) {
			return super.hashCode();
		}
		
		// Otherwise the hash is the sum of the class name hash and every non-null field's hash, so
		// equal items hash alike; overflow just wraps.
		result += TAuthItem.class.getName().hashCode();
		result += this.getId()==null ? 0 : this.getId().hashCode();
		result += this.getIdentifier()==null ? 0 : this.getIdentifier().hashCode();
		result += this.getObjectId()==null ? 0 : this.getObjectId().hashCode();
		result += this.getItemName()==null ? 0 : this.getItemName().hashCode();
		result += this.getItemDesc()==null ? 0 : this.getItemDesc().hashCode();
		result += this.getLinkUrl()==null ? 0 : this.getLinkUrl().hashCode();
		return result;
	}

	public String toString() {
		ToStringBuilder str = new ToStringBuilder(this);
		str.append("id",this.getId());
		str.append("identifier",this.getIdentifier());
		str.append("objectId",this.getObjectId());
		str.append("itemName",this.getItemName());
		str.append("itemDesc",this.getItemDesc());
		str.append("linkUrl",this.getLinkUrl());
		return str.toString();
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}
}
