/*
 * Serves the role administration pages as a Struts dispatch action. It lists roles a page at a
 * time, creates and edits roles with their authority items, deletes roles, and shows or changes
 * which users hold a role. The pagination, user, role and tree services arrive through the setters
 * and must be set before any handler runs. Every handler catches MyException from its service
 * calls, logs it, stores the message under DATA_NAME and forwards to "fail". Item selections
 * travel between pages as a comma-separated string whose item ids carry an "I_" prefix; modify
 * builds it, and doAdd and doModify (through AuthItemHelper) read it back.
 */
package cn.norrira.jar.authority.struts.action;

import cn.norrira.jar.authority.AuthorityEnviroment;
import cn.norrira.jar.authority.helper.AuthItemHelper;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRoleItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUserRole;
import cn.norrira.jar.authority.service.RoleService;
import cn.norrira.jar.authority.service.TreeService;
import cn.norrira.jar.authority.service.UserService;
import cn.norrira.jar.authority.struts.form.TRoleForm;
import cn.norrira.jar.pagination.AbstractPaginationBiz;
import cn.norrira.jar.pagination.IPaginationBiz;
import cn.norrira.jar.pagination.PaginationBiz;
import cn.norrira.jar.pagination.PaginationEnv;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * 权限角色模块的action代码<br>
 */
public class TRoleDpAct extends DispatchAction
{

	private static final Log	log	= LogFactory.getLog(TRoleDpAct.class);

	private PaginationBiz		pgBiz;

	private UserService			userService;

	private RoleService			roleService;

	private TreeService			treeService;

	/**
	 * ===列出角色===
	 */
	public ActionForward list(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		// The form is swapped for the one the pagination helper returns, and that form is what
		// pgBiz receives.
		form = AbstractPaginationBiz.getPaginationActionForm(req, form);
		List result = null;
		try
		{
			// Fetches only the current page of TAuthRole rows; roleSetItemsAndUsers then fills in
			// the items and users of each role on that page.
			result = pgBiz.pagination(mapping, form, req, TAuthRole.class,
					null, IPaginationBiz.AutoMode.AUTO_ZWF, null)
					.getDataResult();
			roleService.roleSetItemsAndUsers(result);
			req.setAttribute("roleTypeList",
					AuthorityEnviroment.ROLE_TYPLE_LIST);
		}
		catch (MyException e)
		{
			log.error("显示角色列表的时候失败" + e.getAllMsg(), e.getException());

			req.setAttribute(AuthorityEnviroment.DATA_NAME, "显示角色列表的时候失败"
					+ e.getAllMsg());
			return mapping.findForward("fail");
		}
		// On success DATA_NAME carries the role list rather than a message.
		req.setAttribute(AuthorityEnviroment.DATA_NAME, result);
		return mapping.findForward("list");
	}

	/**
	 * ===添加角色(GET)===
	 */
	public ActionForward add(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		req.setAttribute("roleTypeList", AuthorityEnviroment.ROLE_TYPLE_LIST);
		try
		{
			// The tree XML is regenerated before the add page is shown; if that fails, the page is
			// not shown.
			treeService.createTreeXML();
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		return mapping.findForward("add");
	}

	/**
	 * ===添加角色(POST)===
	 */
	public ActionForward doAdd(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		TRoleForm fm = (TRoleForm) form;
		String ids = fm.getIds();
		String roleName = fm.getRoleName();
		String roleDesc = fm.getRoleDesc();
		String roleType = fm.getRoleType();

		try
		{
			// Only tokens starting with "I_" are item ids; "I_12,X,I_15" yields [12, 15] and every
			// other token is ignored.
			String[] idsArray = ids.split(",");
			List<Long> itemIds = new ArrayList<Long>();
			for (int i = 0; i < idsArray.length; i++)
			{
				if (idsArray[i].startsWith("I_"))
				{
					itemIds.add(new Long(idsArray[i]
							.substring("I_".length())));
				}
			}

			// A null id is passed because the role does not exist yet; a name already in use stops
			// creation before anything is saved.
			if (roleService.isRoleNameExist(null, roleName))
			{
				req.setAttribute(AuthorityEnviroment.DATA_NAME, new StringBuilder("角色(").append(roleName).append(")创建失败,此名称已存在").toString());
				return mapping.findForward("fail");
			}
			roleService.roleCreate(roleName, roleDesc, roleType, itemIds);
			log.info(new StringBuilder("权限-角色-增加--角色名：").append(roleName).append(",描述：")
					.append(roleDesc).append(",相关权限项：").append(AU.toString(itemIds)).toString());
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg()
					);
			return mapping.findForward("fail");
		}

		req.setAttribute(AuthorityEnviroment.DATA_NAME,new StringBuilder("新角色(").append(roleName).append(")创建成功").toString()
				);
		// Tells the success page which action to return to.
		req.setAttribute(PaginationEnv.GO_BACK_PG_URI, "TRoleDpAct");
		return mapping.findForward("success");
	}

	/**
	 * ===修改角色===
	 */
	public ActionForward modify(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		String id = req.getParameter("id");
		TAuthRole role = null;
		StringBuilder sb = new StringBuilder();
		try
		{
			// The id comes straight from the request and is parsed as a Long.
			role = roleService.getRoleById(new Long(id));
			if (role == null)
			{
				req.setAttribute(AuthorityEnviroment.DATA_NAME, "角色对象不能为空");
				return mapping.findForward("fail");
			}

			List<TAuthRole> list = new ArrayList<TAuthRole>();
			list.add(role);
			// Wrapped in a one-element list because roleSetItemsAndUsers takes a list; it runs
			// before getItemList is read.
			roleService.roleSetItemsAndUsers(list);
			List itemList = role.getItemList();
			for (int i = 0; itemList != null && itemList.size() > i; i++)
			{
				TAuthRoleItem r2i = (TAuthRoleItem) itemList.get(i);
				if (sb.length() > 0)
				{
					sb.append(",");
				}
				// Builds the selection string in the form doAdd parses, so items 12 and 15 give
				// "I_12,I_15".
				sb.append("I_").append(
						r2i.getItemId());
			}

			treeService.createTreeXML();
			req.setAttribute("roleTypeList",
					AuthorityEnviroment.ROLE_TYPLE_LIST);
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		TRoleForm theForm = (TRoleForm) form;
		theForm.setId(role.getId());
		theForm.setRoleName(role.getRoleName());
		theForm.setRoleDesc(role.getRoleDesc());
		theForm.setRoleType(role.getRoleType());
		theForm.setIds(sb.toString());
		// The old* fields get the same values as the current ones, so the form carries the role as
		// loaded alongside the fields the user edits.
		theForm.setOldRoleName(role.getRoleName());
		theForm.setOldRoleDesc(role.getRoleDesc());
		theForm.setOldRoleType(role.getRoleType());
		theForm.setOldIds(sb.toString());
		req.setAttribute("idsStr", sb.toString());
		return mapping.findForward("modify");
	}

	/**
	 * 修改角色（POST）<br>
	 */
	public ActionForward doModify(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		TRoleForm fm = (TRoleForm) form;
		Long roleId = fm.getId();
		String ids = fm.getIds();
		String roleName = fm.getRoleName();
		String roleDesc = fm.getRoleDesc();
		String roleType = fm.getRoleType();
		try
		{
			// AuthItemHelper turns the ids string into item ids, which are converted to an array
			// for roleUpdate.
			List<Long> temp = AuthItemHelper.getLongIdsOfAuthItem(ids);
			Long[] itemIdsForSave = (Long[]) AU.toArray(temp, Long.class);
			// Passes the role's own id, whereas doAdd passes null for a role not yet created.
			if (roleService.isRoleNameExist(roleId, roleName))
			{
				log.error(new StringBuilder("角色(").append(roleName).append(")修改失败,此名称已存在").toString());
				req.setAttribute(AuthorityEnviroment.DATA_NAME, new StringBuilder("角色(").append(roleName).append(")修改失败,此名称已存在").toString());
				return mapping.findForward("fail");
			}
			roleService.roleUpdate(new Long(roleId.longValue()),
					roleName, roleDesc, roleType, itemIdsForSave);
			log.info(new StringBuilder("权限-角色-修改-角色名：").append(roleName).append(",描述")
					.append(roleDesc).append(",新的权限项").append(
							AU.toString(itemIdsForSave)).toString());
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME, "角色修改成功");
		req.setAttribute(PaginationEnv.GO_BACK_PG_URI, "TRoleDpAct");
		return mapping.findForward("success");
	}

	/**
	 * ===删除角色===
	 */
	public ActionForward delete(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		String[] roleIds = req.getParameterValues("ids");
		try
		{
			// Request values are converted to Longs; roleDelete runs only when at least one id is
			// present, while the log line is written either way.
			Long[] ids = AU.copyarray(roleIds, Long.class);
			if (ids != null && ids.length > 0)
			{
				roleService.roleDelete(ids);
			}
			log.info(new StringBuilder("权限-角色-删除-ids=").append(AU.toString(ids)).toString());
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME, "角色删除成功");
		return mapping.findForward("success");

	}

	/**
	 * displayAssociation<br>
	 * 角色关联显示
	 */
	public ActionForward displayAssociation(ActionMapping mapping,
			ActionForm form, HttpServletRequest req, HttpServletResponse rep)
	{

		TRoleForm fm = (TRoleForm) form;
		Long id = fm.getId();
		TAuthRole role = null;
		try
		{
			role = roleService.getRoleById(id);
			List<TAuthRole> list = new ArrayList<TAuthRole>();
			list.add(role);
			roleService.roleSetItemsAndUsers(list);
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		// Puts the ids of the users holding the role into the form and their count under DATA_NAME
		// + "Num"; when no user holds the role, neither is set.
		List<TAuthUserRole> u2rList = role.getUserList();
		if (u2rList != null && u2rList.size() > 0)
		{
			List<Long> userIdList = new ArrayList<Long>();
			for (int i = 0; u2rList != null && i < u2rList.size(); i++)
			{
				TAuthUserRole u2r = u2rList.get(i);
				userIdList.add(u2r.getUserId());
			}
			Long[] userIdArray = (Long[]) AU.toArray(userIdList, Long.class);
			fm.setUserIds(userIdArray);

			req.setAttribute(AuthorityEnviroment.DATA_NAME + "Num",
					userIdArray.length);
		}
		/* 用户显示 */
		List list = null;
		try
		{
			list = userService.listUser();
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		if (list != null && list.size() > 0)
		{
			// Users are ordered by network id, ignoring case; the comparator treats a null user as
			// equal to anything.
			Collections.sort(list, new Comparator<TAuthUser>()
			{
				public int compare(TAuthUser o1, TAuthUser o2)
				{
					if (o1 == null || o2 == null)
					{
						return 0;
					}
					return o1.getUserNetId().compareToIgnoreCase(
							o2.getUserNetId());
				}
			});
		}
		// DATA_NAME is reused here for the sorted user list after AU.groupList(list, 3).
		req.setAttribute(AuthorityEnviroment.DATA_NAME, AU.groupList(list, 3));
		return mapping.findForward("displayAssociation");
	}

	/**
	 * modifyAssociation<br>
	 * 角色关联修改
	 * 修改内容<br>
	 * 1.人和角色的关系
	 */
	public ActionForward modifyAssociation(ActionMapping mapping,
			ActionForm form, HttpServletRequest req, HttpServletResponse rep)
	{
		TRoleForm fm = (TRoleForm) form;
		Long roleId = fm.getId();
		Long[] userIds = fm.getUserIds();
		try
		{
			// Passes the role id and the user ids from the form to roleAssociation in one call.
			roleService.roleAssociation(roleId, userIds);
			log.info(new StringBuilder("权限-角色-分配-角色id=").append(roleId).append("，分配用户：").append(AU.toString(userIds)).toString());
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME, "角色关联修改成功");
		req.setAttribute(PaginationEnv.GO_BACK_PG_URI, "TRoleDpAct");
		return mapping.findForward("success");
	}

	/**
	 * pgBiz
	 * 
	 * @param pgBiz
	 *            pgBiz
	 */
	public void setPgBiz(PaginationBiz pgBiz)
	{
		this.pgBiz = pgBiz;
	}

	/**
	 * roleService
	 * 
	 * @param roleService
	 *            roleService
	 */
	public void setRoleService(RoleService roleService)
	{
		this.roleService = roleService;
	}

	/**
	 * userService
	 * 
	 * @param userService
	 *            userService
	 */
	public void setUserService(UserService userService)
	{
		this.userService = userService;
	}

	public void setTreeService(TreeService treeService)
	{
		this.treeService = treeService;
	}
}
