/*
 * Concrete role-to-item link entity; its equality and hashing come from AbstractTAuthRoleItem.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

public class TAuthRoleItem extends AbstractTAuthRoleItem implements Serializable {

	private static final long serialVersionUID = 4830470321423494090L;

	/** default constructor */
    public TAuthRoleItem() {
    }

	/** minimal constructor */
    public TAuthRoleItem(long id) {
        super(id);        
    }
    
    /**
     * Copies all three ids, so a copy with a non-null id equals the original.
     */
    public Object clone(){
    	TAuthRoleItem pojo=new TAuthRoleItem();
    	pojo.setId(this.getId());
    	pojo.setRoleId(this.getRoleId());
    	pojo.setItemId(this.getItemId());
    	return pojo;
    }
}
