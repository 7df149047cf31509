/*
 * Handles the web requests that maintain the authority tree of groups, objects and items, and the
 * requests that show or reload the in-memory authority services. Struts dispatches each request to
 * one method. The add, delete and modify pages first regenerate the tree XML. The matching do
 * methods parse the submitted ids, build entity objects and pass them to the authority service in
 * one call, then call XmlHelper.setValidate(false) once that call returns. Failures put their
 * message under AuthorityEnviroment.DATA_NAME and forward to fail.
 */
package cn.norrira.jar.authority.struts.action;

import cn.norrira.jar.authority.AuthorityEnviroment;
import cn.norrira.jar.authority.helper.XmlHelper;
import cn.norrira.jar.authority.hibernate.pojo.TAuthGroup;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthObject;
import cn.norrira.jar.authority.service.AuthenticationManagement;
import cn.norrira.jar.authority.service.AuthorityManagement;
import cn.norrira.jar.authority.service.AuthorityService;
import cn.norrira.jar.authority.service.RoleManagement;
import cn.norrira.jar.authority.service.TreeService;
import cn.norrira.jar.authority.service.UrlManagement;
import cn.norrira.jar.authority.service.UserRegistingManagement;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class AuthorityDpAct extends DispatchAction
{

	/* 权限service */
	private AuthorityService authorityService;

	/* 权限管理 */
	private AuthorityManagement authorityManagement;

	/* 树服务 */
	private TreeService treeService;

	/* url服务 */
	private UrlManagement urlManagement;

	/* 角色管理 */
	private RoleManagement roleManagement;

	/* 用户注册服务，用户所对应权限设置的服务 */
	private UserRegistingManagement userRegistingManagement;

	/* 用户权限判定服务 */
	private AuthenticationManagement authenticationManagement;

	// 权限树的新建
	public ActionForward add(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		try
		{
			// The add, delete and modify pages run the same tree XML rebuild and differ only in
			// the forward name they return on success.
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

	// 权限树的删除
	public ActionForward delete(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		try
		{
			treeService.createTreeXML();
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		return mapping.findForward("delete");
	}

	// 权限树的修改
	public ActionForward modify(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		try
		{
			treeService.createTreeXML();
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		return mapping.findForward("modify");
	}

	// 权限树的新建执行
	public ActionForward doAdd(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{

		// 从request中获取所要添加的所有内容
		String[] newIds = req.getParameterValues("newIds");
		// newNames, newDescs and newIdens are read as arrays parallel to newIds, so each must hold
		// at least as many entries as newIds.
		String[] newNames = req.getParameterValues("newNames");
		String[] newDescs = req.getParameterValues("newDescs");
		String[] newIdens = req.getParameterValues("newIdens");

		// 预备4个正则表达式模板
		String modle0 = "N_[0-9]{1,6}-root";
		String modle1 = "N_[0-9]{1,6}-O_[0-9]{1,6}";
		String modle2 = "N_[0-9]{1,6}-G_[0-9]{1,6}";
		String modle3 = "N_[0-9]{1,6}-N_[0-9]{1,6}-G_[0-9]{1,6}";

		// 根据不同模板构造对应的对象；新结点都可见，树的XML只取visible不为N的结点
		List<TAuthGroup> newGroups = new ArrayList<TAuthGroup>();
		List<TAuthItem> newItems = new ArrayList<TAuthItem>();
		List<TAuthObject> newObjects = new ArrayList<TAuthObject>();

		// 遍历所有内容，并按照其id进行分组
		for (int i = 0; newIds != null && i < newIds.length; i++)
		{
			// matches() requires the whole id to fit, so N_8-N_5-G_7 fits only modle3 and not
			// modle2; each number may have 1 to 6 digits.
			if (newIds[i].matches(modle0))
			{
				// 下面是一个 G_类型的新Group
				TAuthGroup group = new TAuthGroup();
				group.setGroupName(newNames[i]);
				group.setGroupDesc(newDescs[i]);
				group.setIdentifier(newIdens[i]);
				group.setVisible("Y");
				newGroups.add(group);
			}
			else if (newIds[i].matches(modle1))
			{

				// 下面是挂在已有O_下的新I_
				String[] objs = CU.splitString(newIds[i], "-", false);
				// For N_3-O_12 the split gives N_3 and O_12, and substring(2) strips the O_
				// prefix, leaving the existing object id 12; the N_ part is not used for items.
				String objectFatherId = objs[1].substring(2);

				TAuthItem item = new TAuthItem();
				item.setItemName(newNames[i]);
				item.setItemDesc(newDescs[i]);
				item.setIdentifier(newIdens[i]);
				item.setVisible("Y");
				item.setObjectId(Long.parseLong(objectFatherId));
				newItems.add(item);
			}
			else if (newIds[i].matches(modle2))
			{
				// 下面是挂在已有G_下的新O_, N_为临时id,用以整体性创建
				String[] objs = CU.splitString(newIds[i], "-", false);
				String groupFatherId = objs[1].substring(2);

				TAuthObject object = new TAuthObject();
				object.setObjectName(newNames[i]);
				object.setObjectDesc(newDescs[i]);
				object.setIdentifier(newIdens[i]);
				object.setVisible("Y");
				object.setGroupId(Long.parseLong(groupFatherId));
				// For N_5-G_7 the object goes under group 7 and keeps 5 as its temporary id, which
				// later ids of the form N_x-N_5-G_7 refer to.
				object.setTmpId(objs[0].substring(2));// N_临时id
				newObjects.add(object);
			}
			else if (newIds[i].matches(modle3))
			{
				// 下面是挂在新建O_(N_临时id)下的I_
				TAuthItem item = new TAuthItem();
				item.setItemName(newNames[i]);
				item.setItemDesc(newDescs[i]);
				item.setIdentifier(newIdens[i]);
				item.setVisible("Y");

				String[] objs = CU.splitString(newIds[i], "-", false);
				// The G_ segment is not read; the parent is found only through the temporary id in
				// the second segment.
				String objFatherTmpId = objs[1].substring(2);// N_临时id
				TAuthObject object = null;
				// The parent object must come earlier in newIds than its items. An item whose
				// temporary id matches no object collected so far is attached to nothing. Attached
				// items travel inside their object, not in newItems.
				for (int j = 0; j < newObjects.size(); j++)
				{
					object = newObjects.get(j);
					if (object.getTmpId().equals(objFatherTmpId))
					{
						object.addItems(item);
						break;
					}
				}
			}
			else
			{
				// Any id that fits none of the patterns ends the request before anything is saved.
				req.setAttribute(AuthorityEnviroment.DATA_NAME, "参数提交错误:"
						+ newIds[i]);
				return mapping.findForward("fail");
			}

		}

		try
		{
			// Groups, objects and items go to the service together, and setValidate runs only if
			// this call does not throw.
			authorityService.saveWithObjectAndItem(newItems, newObjects, newGroups);
			XmlHelper.setValidate(false);
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME, "增加权限操作成功");
		return mapping.findForward("success");
	}// doAdd

	// 权限树的删除执行
	public ActionForward doDelete(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{

		// 从request中获取所要删除的所有内容
		String ids = req.getParameter("ids");

		// 删除需要标注I_及其类型号， 解析出来之后按照类型进行分发
		List<Long> itemIds = new ArrayList<Long>();
		List<Long> objectIds = new ArrayList<Long>();
		List<Long> groupIds = new ArrayList<Long>();

		try
		{
			// ids is a comma list such as I_4,O_2,G_9, which gives item 4, object 2 and group 9;
			// tokens with any other prefix are skipped.
			String[] idsArray = ids.split(",");
			for (int i = 0; i < idsArray.length; i++)
			{
				if (idsArray[i].startsWith("I_"))
				{
					itemIds.add(new Long((idsArray[i].substring("I_".length()))));
				}
				else if (idsArray[i].startsWith("O_"))
				{
					objectIds.add(new Long((idsArray[i].substring("O_".length()))));
				}
				else if (idsArray[i].startsWith("G_"))
				{
					groupIds.add(new Long((idsArray[i].substring("G_".length()))));
				}
			}

			// All three id lists go to the service in a single call, even when some of them are
			// empty.
			authorityService.deleteByIdsOfAll(itemIds, objectIds, groupIds);
			XmlHelper.setValidate(false);
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		req.setAttribute(AuthorityEnviroment.DATA_NAME, "删除权限操作成功");
		return mapping.findForward("success");

	}

	// 权限树的修改执行
	public ActionForward doModify(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{

		// 从request中获取所要修改的所有内容
		String[] newIds = req.getParameterValues("newIds");
		String[] newNames = req.getParameterValues("newNames");
		String[] newDescs = req.getParameterValues("newDescs");
		String[] newIdens = req.getParameterValues("newIdens");
		String[] newFathers = req.getParameterValues("newFathers");

		// Unlike doAdd, an empty submission is rejected here with a message.
		if (newIds == null || newIds.length <= 0)
		{

			req.setAttribute(AuthorityEnviroment.DATA_NAME, "没有要修改的结点，必须选中某一个");
			return mapping.findForward("fail");
		}

		List<TAuthItem> items = new ArrayList<TAuthItem>();
		List<TAuthObject> objects = new ArrayList<TAuthObject>();
		List<TAuthGroup> groups = new ArrayList<TAuthGroup>();

		try
		{
			for (int i = 0; i < newIds.length; i++)
			{
				// The prefix alone selects the type, and the rest must be a number; otherwise the
				// resulting NumberFormatException is caught below.
				if (newIds[i].startsWith("I_"))
				{
					TAuthItem item = new TAuthItem();
					item.setId(new Long(newIds[i].substring("I_".length())));
					item.setItemName(newNames[i]);
					item.setItemDesc(newDescs[i]);
					item.setIdentifier(newIdens[i]);
					item.setVisible("Y");
					// newFathers holds the plain numeric parent id, for example 12 rather than
					// O_12; group entries do not read it.
					item.setObjectId(new Long(newFathers[i]));
					items.add(item);
				}
				else if (newIds[i].startsWith("O_"))
				{
					TAuthObject object = new TAuthObject();
					object.setId(new Long(newIds[i].substring("O_".length())));
					object.setObjectName(newNames[i]);
					object.setObjectDesc(newDescs[i]);
					object.setIdentifier(newIdens[i]);
					object.setVisible("Y");
					object.setGroupId(new Long(newFathers[i]));
					objects.add(object);
				}
				else if (newIds[i].startsWith("G_"))
				{
					TAuthGroup group = new TAuthGroup();
					group.setId(new Long(newIds[i].substring("G_".length())));
					group.setGroupName(newNames[i]);
					group.setGroupDesc(newDescs[i]);
					group.setIdentifier(newIdens[i]);
					group.setVisible("Y");
					groups.add(group);
				}
				else
				{
					req.setAttribute(AuthorityEnviroment.DATA_NAME, "参数提交错误:"
							+ newIds[i]);
					return mapping.findForward("fail");
				}
			}
			// The arrays are sized to the lists, so toArray fills them instead of allocating new
			// ones.
			TAuthItem[] itemArray = new TAuthItem[items.size()];
			TAuthObject[] objectArray = new TAuthObject[objects.size()];
			TAuthGroup[] groupArray = new TAuthGroup[groups.size()];
			authorityService.updateForAll(items.toArray(itemArray), objects
					.toArray(objectArray), groups.toArray(groupArray));

			XmlHelper.setValidate(false);
		}
		catch (NumberFormatException e)
		{
			// Reached when an id or parent id is not a number; nothing is updated, because the
			// update call comes only after the whole loop.
			log.error("ID格式化错误" + e.getMessage());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, "ID格式化错误" + e.getMessage());
			return mapping.findForward("fail");
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}

		req.setAttribute(AuthorityEnviroment.DATA_NAME, "修改权限操作成功");
		return mapping.findForward("success");
	}// doModify

	// 显示当前权限状态
	public ActionForward display(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		StringBuilder sb = new StringBuilder();
		// The five services' state reports are joined in this fixed order into one text for the
		// state page.
		sb.append(urlManagement.display());
		sb.append(authorityManagement.display());
		sb.append(roleManagement.display());
		sb.append(userRegistingManagement.display());
		sb.append(authenticationManagement.display());
		req.setAttribute(AuthorityEnviroment.DATA_NAME, sb.toString());

		return mapping.findForward("state");
	}

	// 重新初始化各权限管理服务
	public ActionForward reInit(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse rep)
	{
		// Each service's init runs in this order; the user registry's init drops all cached
		// user-role sets.
		urlManagement.init();
		authorityManagement.init();
		roleManagement.init();
		userRegistingManagement.init();
		authenticationManagement.init();
		req.setAttribute(AuthorityEnviroment.DATA_NAME, "重新加载权限参数成功, 权限模块即时生效!");
		return mapping.findForward("success");
	}

	/**
	 * All seven service fields are set only through these setters, and each action expects its
	 * services to be present.
	 */
	public void setAuthenticationManagement(
			AuthenticationManagement authenticationManagement)
	{
		this.authenticationManagement = authenticationManagement;
	}

	public void setAuthorityManagement(AuthorityManagement authorityManagement)
	{
		this.authorityManagement = authorityManagement;
	}

	public void setAuthorityService(AuthorityService authorityService)
	{
		this.authorityService = authorityService;
	}

	public void setRoleManagement(RoleManagement roleManagement)
	{
		this.roleManagement = roleManagement;
	}

	public void setTreeService(TreeService treeService)
	{
		this.treeService = treeService;
	}

	public void setUrlManagement(UrlManagement urlManagement)
	{
		this.urlManagement = urlManagement;
	}

	public void setUserRegistingManagement(
			UserRegistingManagement userRegistingManagement)
	{
		this.userRegistingManagement = userRegistingManagement;
	}

}// classEnd
