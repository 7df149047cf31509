/*
 * Struts form bean read by TUserDpAct: dispense uses id or userNetId to find the account, and
 * doDispense reads id together with roleIds, a comma-separated list of role ids.
 */
package cn.norrira.jar.authority.struts.form;

import org.apache.struts.action.ActionForm;

public class TUserForm extends ActionForm 
{
	private static final long serialVersionUID = -2902079028645360L;
	private Long id;
	private String userNetId;
	private String roleIds;
	public String getRoleIds() {
		return roleIds;
	}
	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}
	public String getUserNetId() {
		return userNetId;
	}
	public void setUserNetId(String netid) {
		this.userNetId = netid;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
}
