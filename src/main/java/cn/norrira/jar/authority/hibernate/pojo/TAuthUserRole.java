/*
 * Concrete user-to-role link entity; AbstractTAuthUserRole compares instances by id alone.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

public class TAuthUserRole extends AbstractTAuthUserRole implements Serializable {

	private static final long serialVersionUID = 8942854385887378485L;

	/** default constructor */
    public TAuthUserRole() {
    }

	/** minimal constructor */
    public TAuthUserRole(long id) {
        super(id);        
    }
    
    /**
     * Copies all three ids; the copy equals the original whenever the id is non-null.
     */
    public Object clone(){
    	TAuthUserRole pojo=new TAuthUserRole();
    	pojo.setId(this.getId());
    	pojo.setUserId(this.getUserId());
    	pojo.setRoleId(this.getRoleId());
    	return pojo;
    }
}
