/*
 * Struts dispatch action for assigning roles to accounts. list pages TAuthUser records through
 * pgBiz into the request. dispense resolves an account by id or userNetId, optionally creating it,
 * splits all roles into held and unheld by comparing role ids with the account's role links, sorts
 * both by name and forwards to "dispense". doDispense passes the form's comma-separated role ids
 * and account id to roleService. Each caught MyException stores a message under DATA_NAME and
 * forwards to "fail".
 */
package cn.norrira.jar.authority.struts.action;

import cn.norrira.jar.authority.AuthorityEnviroment;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUserRole;
import cn.norrira.jar.authority.service.RoleService;
import cn.norrira.jar.authority.service.UserService;
import cn.norrira.jar.authority.struts.form.TUserForm;
import cn.norrira.jar.pagination.AbstractPaginationBiz;
import cn.norrira.jar.pagination.IPaginationBiz;
import cn.norrira.jar.pagination.PaginationBiz;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.Equals;
import cn.norrira.jar.util.MyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * <p>
 * 类说明：帐号分配对应类
 * </p>
 */
public class TUserDpAct extends DispatchAction 
{
	private static final Log log = LogFactory.getLog(TUserDpAct.class);

	/**
	 * None of these is created here; each is set through the setters at the end of the class and
	 * must be in place before any action is dispatched.
	 */
	private PaginationBiz pgBiz;
	private UserService userService;
	private RoleService roleService;
	
	
	/**
	 * 
	 *  方法说明：
	 *    <p>显示帐号列表</p>
	 */
	public ActionForward list(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep) 
	{
		// The form returned here replaces the posted one, and that returned form is what
		// pagination reads.
		form=AbstractPaginationBiz.getPaginationActionForm(req, form);
		List result = null;
		try 
		{
			// TAuthUser.class selects the entity, the two null arguments are left unset, and only
			// the data part of the pagination result is kept.
			result=pgBiz.pagination(mapping, form, req, TAuthUser.class,null,IPaginationBiz.AutoMode.AUTO_ZWF,null).getDataResult();
		} 
		catch (MyException e) 
		{
			log.error("显示角色列表的时候失败"+e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,"显示角色列表的时候失败"+e.getAllMsg());
			return mapping.findForward("fail");
		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME,result);
		return mapping.findForward("list");
	}
	
	/**
	 * 
	 *  方法说明：
	 *  	显示帐号角色分配情况界面
	 */
	public ActionForward dispense(ActionMapping mapping, ActionForm form,HttpServletRequest req, HttpServletResponse rep)
	{
		// The cast requires the mapping to bind a TUserForm; any other form type throws
		// ClassCastException.
		TUserForm fm=(TUserForm)form;
		Long id=fm.getId();
		String userNetId=fm.getUserNetId();
		
		TAuthUser user=null;
		
		try
		{
			// id wins over userNetId: if id is set but finds nothing, userNetId is not looked up,
			// yet the creation step below can still use it.
			if(id!=null)
			{
				user=userService.getUser(id);
			}
			else if(StringUtils.isNotBlank(userNetId))
			{
				user=userService.getUserByUserNetid(userNetId);
			}
			// When the lookup finds nothing and the environment flag allows it, a user is created
			// from a non-blank userNetId.
			if(user==null && AuthorityEnviroment.addifusernotexist && StringUtils.isNotBlank(userNetId))
			{
				user=userService.saveAUser(userNetId);
			}
		}
		catch (MyException e1) 
		{
			req.setAttribute(AuthorityEnviroment.DATA_NAME,"查询帐号("+id+","+userNetId+")信息异常");
			log.error("查询帐号("+id+","+userNetId+")信息异常:"+e1.getMessage(),e1.getException());
			return mapping.findForward("fail");
		}
		
		// Reached when both inputs are blank, or when nothing was found and creation is switched
		// off or returned null.
		if(user==null)
		{
			req.setAttribute(AuthorityEnviroment.DATA_NAME,"查询帐号("+id+","+userNetId+")信息异常");
			log.error("获取账号的权限账号失败");
			return mapping.findForward("fail");
		}
		
		
		List<TAuthRole> roles=null;
		List<TAuthUserRole> u2rList=null;
		try
		{
			roles=roleService.roleList();
			// Links are fetched by the resolved account's id, so this works however the account
			// was found or created.
			u2rList=roleService.userRoleList(user.getId());
		}
		catch (MyException e) 
		{
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		
		
		List<TAuthRole> unHold=new ArrayList<TAuthRole>();
		List<TAuthRole> holding=new ArrayList<TAuthRole>();
		// The null guard means a null role list gives two empty lists; otherwise each role lands
		// in exactly one list.
		for(int i=0;roles!=null&&i<roles.size();i++)
		{
			TAuthRole element=roles.get(i);
			// 角色与用户角色关联按角色id比较
			if(CU.isExist(u2rList, element,new Equals()
					{
						public boolean equals(Object o1, Object o2) 
						{
							TAuthRole r1=(TAuthRole)o1;
							TAuthUserRole r2=(TAuthUserRole)o2;
							return r1.getId().equals(r2.getRoleId());
						}
					})>=0)
			{
				holding.add(element);
			}
			else
			{
				unHold.add(element);
			}
		}
		
		
		if(unHold!=null && unHold.size()>0)
		{
			// Names compare with String.compareTo, which is case-sensitive: "Zed" sorts before
			// "admin" because uppercase letters have lower code points. Null entries compare as
			// equal.
			Collections.sort(unHold, new Comparator<TAuthRole>()
					{
						public int compare(TAuthRole o1, TAuthRole o2) 
						{
							if(o1!=null && o2!=null)
							{
								return(o1.getRoleName().compareTo(o2.getRoleName()));
							}
							else
							{
								return 0;
							}
						}
					});
		}
		// listUnHold, listHolding and result are set even when the lists are empty, so the
		// dispense view always finds them.
		req.setAttribute("listUnHold", unHold);
		
		if(holding!=null && holding.size()>0)
		{
			Collections.sort(holding,new Comparator<TAuthRole>()
					{
						public int compare(TAuthRole o1, TAuthRole o2) 
						{
							if(o1!=null && o2!=null)
							{
								return(o1.getRoleName().compareTo(o2.getRoleName()));
							}
							else
							{
								return 0;
							}
						}
					});
		}
		req.setAttribute("listHolding", holding);
		
		req.setAttribute("result", user);
		
		return mapping.findForward("dispense");
	}
	
	/**
	 * Replaces the role set of the account in the form's id. "3,7" is split into ["3","7"] before
	 * AU.copyarray. An empty string sends null to roleDispense rather than an empty array.
	 */
	public ActionForward doDispense(ActionMapping mapping, ActionForm form,HttpServletRequest req, HttpServletResponse rep)
	{
		TUserForm fm=(TUserForm)form;
		String roleIds=fm.getRoleIds();
		Long id=fm.getId();
		try 
		{
			Long roleIdArray[]=null;
			if(roleIds.length()>0)
			{
				roleIdArray=AU.copyarray(roleIds.split(","), Long.class);
			}
			roleService.roleDispense(roleIdArray,id);
		} 
		catch (MyException e) 
		{
			log.error(e.getAllMsg(),e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME,e.getAllMsg());
			return mapping.findForward("fail");
		}
		
		req.setAttribute(AuthorityEnviroment.DATA_NAME,"角色分配成功");
		return mapping.findForward("success");
	}
	
	public void setPgBiz(PaginationBiz pgBiz) {
		this.pgBiz = pgBiz;
	}

	public void setUserService(UserService us) {
		this.userService = us;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}
	
}
