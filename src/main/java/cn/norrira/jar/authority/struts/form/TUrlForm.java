/*
 * Struts form bean for a URL record: id, action URL and URL type, with the previous URL and type
 * kept beside them and two item strings, new and old. It has only getters and setters.
 */
package cn.norrira.jar.authority.struts.form;

import org.apache.struts.action.ActionForm;

public class TUrlForm extends ActionForm 
{
	private static final long serialVersionUID = 1800092918464243028L;
	private Long id;
	private String actionUrl;
	private String urlType;
	
	/**
	 * Both item values stay raw strings; nothing in this class splits or checks them.
	 */
	private String newItems;
	private String oldItems;
	/**
	 * The old values live in separate fields from actionUrl and urlType, so one submission can
	 * carry both the current and the previous values.
	 */
	private String oldActionUrl;
	private String oldUrlType;
	
	public String getUrlType() {
		return urlType;
	}
	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getNewItems() {
		return newItems;
	}
	public void setNewItems(String ids) {
		this.newItems = ids;
	}
	public String getOldActionUrl() {
		return oldActionUrl;
	}
	public void setOldActionUrl(String oldActionUrl) {
		this.oldActionUrl = oldActionUrl;
	}
	public String getOldItems() {
		return oldItems;
	}
	public void setOldItems(String oldIds) {
		this.oldItems = oldIds;
	}
	public String getOldUrlType() {
		return oldUrlType;
	}
	public void setOldUrlType(String oldUrlType) {
		this.oldUrlType = oldUrlType;
	}
	
}
