/*
 * Extends the role entity with its role-to-item links, its user-to-role links and a count of each.
 * The counts are set only by setItemList and setUserList, from the list size at that moment. Later
 * changes to a list are not reflected, and both counts start at 0.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;
import java.util.List;

public class TAuthRole extends AbstractTAuthRole implements Serializable {
    
	private static final long serialVersionUID = 1321131433477084443L;
	/**角色与操作项对应表*/
    private List<TAuthRoleItem> itemList;
    /**用户角色对应*/
    private List<TAuthUserRole> userList;
    /**角色表操作项数量*/
    private Integer itemNum = 0;
    /**角色表用户数量*/
    private Integer userNum = 0;
    
    /** default constructor */
    public TAuthRole() {
    }

	/** minimal constructor */
    public TAuthRole(long id) {
        super(id);        
    }
    
    /**
     * Copies scalar fields only; the copy has null lists and both counts at 0.
     */
    public Object clone(){
    	TAuthRole pojo=new TAuthRole();
    	pojo.setId(this.getId());
    	pojo.setRoleName(this.getRoleName());
    	pojo.setRoleDesc(this.getRoleDesc());
    	pojo.setCreateTime(this.getCreateTime());
    	pojo.setRoleType(this.getRoleType());
    	return pojo;
    }

    public Integer getItemNum() {
		return itemNum;
	}

	public void setItemNum(Integer itemNum) {
		this.itemNum = itemNum;
	}

	public Integer getUserNum() {
		return userNum;
	}

	public void setUserNum(Integer userNum) {
		this.userNum = userNum;
	}

	public List<TAuthRoleItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<TAuthRoleItem> itemList) {
        this.itemList = itemList;
        // A null list leaves the previous count in place: after a 3-element list and then null,
        // itemNum stays 3 while getItemList returns null.
        if(this.itemList!=null){
            this.setItemNum(itemList.size());
        }
    }

    public List<TAuthUserRole> getUserList() {
        return userList;
    }

    public void setUserList(List<TAuthUserRole> userList) {
        this.userList = userList;
        // Same rule as for items: the count is the list size when the list is set.
        if(this.userList!=null){
            this.setUserNum(userList.size());
        }
    }

}
