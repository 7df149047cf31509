/*
 * Makes an object the middle level of the Auth tree. Its parent is the TAuthGroup set through
 * setGroup, and its children are the TAuthItem entries in items. tmpId is a separate string slot
 * that no other method here reads.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import cn.norrira.jar.authority.helper.Auth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TAuthObject extends AbstractTAuthObject implements Serializable,Auth {

	private static final long serialVersionUID = -6539425137192010753L;
	private List items=new ArrayList();
	private TAuthGroup group;
	private String tmpId;
    /** default constructor */
    public TAuthObject() {
    }

	/** minimal constructor */
    public TAuthObject(long id) {
        super(id);        
    }

    /**
     * Copies scalar fields only; the copy gets a new empty items list, and its group and tmpId are
     * null.
     */
    public Object clone(){
    	TAuthObject pojo=new TAuthObject();
    	pojo.setId(this.getId());
    	pojo.setIdentifier(this.getIdentifier());
    	pojo.setGroupId(this.getGroupId());
    	pojo.setObjectName(this.getObjectName());
    	pojo.setObjectDesc(this.getObjectDesc());
    	return pojo;
    }
  
    public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
	
	/**
	 * Appends without checking for duplicates. After setItems(null), this throws
	 * NullPointerException, as do getChilds and getChildNum.
	 */
	public void addItems(TAuthItem item) {
		items.add(item);
	}	

	public String getTmpId() {
		return tmpId;
	}

	public void setTmpId(String tmpId) {
		this.tmpId = tmpId;
	}

	public TAuthGroup getGroup() {
		return group;
	}

	public void setGroup(TAuthGroup group) {
		this.group = group;
	}

	/**
	 * Returns a new set on each call, so duplicate items collapse by equals while getChildNum
	 * still counts them.
	 */
	public Set<Auth> getChilds() {
		return new HashSet<Auth>(items);
	}

	public String getDesc() {
		return getObjectDesc();
	}

	public String getName() {
		return getObjectName();
	}
	
	public int getChildNum() {
		return items.size();
	}

	public Auth getParent() {
		return getGroup();
	}
	
}
