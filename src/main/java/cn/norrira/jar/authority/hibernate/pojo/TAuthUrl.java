/*
 * Extends the URL entity with the list of items linked to it and a count of them. The count starts
 * at 0 and is refreshed only when setItems receives a non-null list.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;
import java.util.List;

public class TAuthUrl extends AbstractTAuthUrl implements Serializable {

	private static final long serialVersionUID = -5129800900223321529L;
	
	/** 对应操作项数量 */
    private Integer itemNum = 0;
	/** URL链接表与操作项对应表 */
    private List items;

    /** default constructor */
    public TAuthUrl() {
    }

	/** minimal constructor */
    public TAuthUrl(long id) {
        super(id);        
    }

    /**
     * Copies id, actionUrl and urlType only, so the copy has null items and itemNum 0.
     */
    public Object clone(){
    	TAuthUrl pojo=new TAuthUrl();
    	pojo.setId(this.getId());
    	pojo.setActionUrl(this.getActionUrl());
    	pojo.setUrlType(this.getUrlType());
    	return pojo;
    }

    public Integer getItemNum() {
		return itemNum;
	}

	public void setItemNum(Integer itemNum) {
		this.itemNum = itemNum;
	}

	public List getItems() {
        return items;
    }

    public void setItems(List item) {
        this.items = item;
        // A null list keeps the previous count; a non-null list sets the count to its size at this
        // moment only.
        if(this.items!=null){
            this.setItemNum(item.size());
        }
    }
}
