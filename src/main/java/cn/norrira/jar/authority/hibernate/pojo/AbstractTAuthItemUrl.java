/*
 * Links one item to one url by their ids; id, itemId and urlId drive equals, hashCode and
 * toString. Equality needs both ids non-null and the two link ids equal or null on both sides.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class AbstractTAuthItemUrl implements Serializable{

	private Long id;
	private Long itemId;
	private Long urlId;

	public AbstractTAuthItemUrl() {
	}
	
	public AbstractTAuthItemUrl(long id){
		this.id = id;
	}
	
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getItemId() {
		return this.itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public Long getUrlId() {
		return this.urlId;
	}

	public void setUrlId(Long urlId) {
		this.urlId = urlId;
	}

	public boolean equals(Object obj) {
		boolean b = false;
		if ( obj == this ) { 
			return true;
		}
		// Only TAuthItemUrl instances can be equal.
		if ( obj==null || ( obj instanceof TAuthItemUrl == false)) {
			return b;
		}
		
		TAuthItemUrl pojo = (TAuthItemUrl)obj;
		
		if ( pojo.getId() == null || getId() == null) return b;
		b = pojo.getId().equals(getId());
		
		// E.g. links with id 1 and itemId 2 but urlId 3 against urlId 4 are unequal; if both
		// urlIds were null they would be equal.
		if ( pojo.getItemId() != null || this.getItemId() != null ) {
			if ( pojo.getItemId() == null || this.getItemId() == null ) {
				return false;
			}
			b = b && pojo.getItemId().equals(this.getItemId());
		}
		
		if ( pojo.getUrlId() != null || this.getUrlId() != null ) {
			if ( pojo.getUrlId() == null || this.getUrlId() == null ) {
				return false;
			}
			b = b && pojo.getUrlId().equals(this.getUrlId());
		}
		return b;
	}

	public int hashCode() {
		int result = 0;
		
		// Identity hash when id is null, in line with equals returning false for id-less links
		// except against themselves.
		if (this.getId() == null ) {
			return super.hashCode();
		}
		
		result += TAuthItemUrl.class.getName().hashCode();
		result += this.getId()==null ? 0 : this.getId().hashCode();
		result += this.getItemId()==null ? 0 : this.getItemId().hashCode();
		result += this.getUrlId()==null ? 0 : this.getUrlId().hashCode();
		return result;
	}

	public String toString() {
		ToStringBuilder str = new ToStringBuilder(this);
		str.append("id",this.getId());
		str.append("itemId",this.getItemId());
		str.append("urlId",this.getUrlId());
		return str.toString();
	}

}
