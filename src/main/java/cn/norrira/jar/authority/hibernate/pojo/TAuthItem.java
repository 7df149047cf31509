/*
 * Makes an operation item a leaf of the Auth tree. Its parent is the TAuthObject set through
 * setObject, and it has no children. It also carries a list of item-to-URL links.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import cn.norrira.jar.authority.helper.Auth;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TAuthItem extends AbstractTAuthItem implements Serializable,Auth {

	private static final long serialVersionUID = -3484929585570175755L;
	private List item2urls;
	private TAuthObject object;
    /** default constructor */
    public TAuthItem() {
    }

	/** minimal constructor */
    public TAuthItem(long id) {
        super(id);        
    }
    
    /**
     * Copies scalar fields only; the copy has null item2urls and object, so its getParent returns
     * null.
     */
    public Object clone(){
    	TAuthItem pojo=new TAuthItem();
    	pojo.setId(this.getId());
    	pojo.setIdentifier(this.getIdentifier());
    	pojo.setObjectId(this.getObjectId());
    	pojo.setItemName(this.getItemName());
    	pojo.setItemDesc(this.getItemDesc());
    	pojo.setLinkUrl(this.getLinkUrl());
    	return pojo;
    }

	public List getItem2urls() {
		return item2urls;
	}

	public void setItem2urls(List item2urls) {
		this.item2urls = item2urls;
	}

	public TAuthObject getObject() {
		return object;
	}

	public void setObject(TAuthObject object) {
		this.object = object;
	}

	public int getChildNum() {
		return 0;
	}

	/**
	 * Returns a new empty set on each call, so no caller can share or fill a leaf's children.
	 */
	public Set<Auth> getChilds() {
		return new HashSet<Auth>(0);
	}

	public String getDesc() {
		return super.getItemDesc();
	}

	public String getName() {
		return super.getItemName();
	}
	public Auth getParent() {
		return getObject();
	}
}
