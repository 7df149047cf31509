/*
 * Holds one link between an operation item and a URL by their ids, plus an optionally loaded
 * TAuthUrl reference.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

public class TAuthItemUrl extends AbstractTAuthItemUrl implements Serializable {

	private static final long serialVersionUID = -7908300867517842717L;

	private TAuthUrl url;
	/** default constructor */
    public TAuthItemUrl() {
    }

	/** minimal constructor */
    public TAuthItemUrl(long id) {
        super(id);        
    }
    
    /**
     * Copies the three ids but not the url reference, which stays null in the copy.
     */
    public Object clone(){
    	TAuthItemUrl pojo=new TAuthItemUrl();
    	pojo.setId(this.getId());
    	pojo.setItemId(this.getItemId());
    	pojo.setUrlId(this.getUrlId());
    	return pojo;
    }

	public TAuthUrl getUrl() {
		return url;
	}

	public void setUrl(TAuthUrl url) {
		this.url = url;
	}	
}
