/*
 * Makes a group the root of the Auth tree: getParent returns null, and its children are the
 * entries of the objects list, filled through setObjects or the public field.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import cn.norrira.jar.authority.helper.Auth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TAuthGroup extends AbstractTAuthGroup implements Serializable,Auth {

	private static final long serialVersionUID = 1920425894068993676L;
	public List objects=new ArrayList();
    /** default constructor */
    public TAuthGroup() {
    }

	/** minimal constructor */
    public TAuthGroup(long id) {
        super(id);        
    }
    
    /**
     * Copies only the scalar fields; the copy starts with its own empty objects list.
     */
    public Object clone(){
    	TAuthGroup pojo=new TAuthGroup();
    	pojo.setId(this.getId());
    	pojo.setIdentifier(this.getIdentifier());
    	pojo.setGroupName(this.getGroupName());
    	pojo.setGroupDesc(this.getGroupDesc());
    	return pojo;
    }

	public List getObjects() {
		return objects;
	}

	public void setObjects(List objects) {
		this.objects = objects;
	}


	/**
	 * Builds a fresh set on each call, so duplicates collapse by equals and changes to the set
	 * never reach the list. A null list makes the HashSet constructor throw NullPointerException.
	 */
	public Set<Auth> getChilds() {
		return new HashSet<Auth>(objects);
	}

	public String getDesc() {
		return super.getGroupDesc();
	}

	public String getName() {
		return super.getGroupName();
	}
	
	/**
	 * Counts list entries with duplicates included, so the result can exceed getChilds().size().
	 */
	public int getChildNum() {
		return objects==null?0:objects.size();
	}

	public Auth getParent() {
		return null;
	}
}
