/*
 * Concrete user entity; its equality and hashing come from AbstractTAuthUser.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

public class TAuthUser extends AbstractTAuthUser implements Serializable {

	private static final long serialVersionUID = 8003080466167883359L;

	/** default constructor */
    public TAuthUser() {
    }

	/** minimal constructor */
    public TAuthUser(long id) {
        super(id);        
    }
    
    /**
     * Copies both fields, so a copy with a non-null id equals the original.
     */
    public Object clone(){
    	TAuthUser pojo=new TAuthUser();
    	pojo.setId(this.getId());
    	pojo.setUserNetId(this.getUserNetId());
    	return pojo;
    }
}
