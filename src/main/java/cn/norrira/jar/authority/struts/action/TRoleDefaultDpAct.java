/*
 * Keeps the default roles that registration assigns, in one static list shared by every instance.
 * Each entry maps a key to an array of role id strings, and the list is read from a
 * properties-style file when the class loads. set shows all roles split into those held by a
 * chosen key and those not. doSet rewrites the whole file with the chosen key's new ids and then
 * reloads the list, which getDefaultList exposes.
 */
package cn.norrira.jar.authority.struts.action;

import cn.norrira.jar.authority.AuthorityEnviroment;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.authority.service.RoleService;
import cn.norrira.jar.authority.struts.form.TUserForm;
import cn.norrira.jar.file.FU;
import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.file.IFileProcessor;
import cn.norrira.jar.util.ABean;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.BeanUtil;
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
 * 功能说明: 注册时候默认角色的分配<br>
 */
public class TRoleDefaultDpAct extends DispatchAction
{

	/**
	 * Replaced as a whole by load; each ABean holds the key in its first two fields and a String[]
	 * of role ids as its object.
	 */
	private static List<ABean>	defaultList	= new ArrayList<ABean>();

	private RoleService					roleService;

	private static IFileProcessor		fp		= new FileProcessor();

	private static Log					log		= LogFactory.getLog(TRoleDefaultDpAct.class);

	/**
	 * Passed through FU.getClassesRoot3path3name before every read and write of the defaults.
	 */
	public static String	file	= "/conf/auth/default.properties";

	// 类加载时读取默认角色配置
	static
	{
		load();
	}

	/**
	 * 规定注册用户默认的角色站位
	 */
	public ActionForward set(ActionMapping mapping, ActionForm fm,
			HttpServletRequest req, HttpServletResponse rep)
	{
		// The key whose stored role ids count as held; when it is blank, nothing is held and every
		// role lands in listUnHold.
		String selectedDefaultValue = req.getParameter("selectedDefaultValue");

		List<TAuthRole> list = null;

		String[] selected = null;

		try
		{
			list = roleService.roleList();

			if (StringUtils.isNotBlank(selectedDefaultValue)
					&& defaultList != null)
			{
				// Looks up the String[] stored for the key; selected stays null when the key is
				// blank.
				selected = (String[]) BeanUtil.getObjectFromKey(
						selectedDefaultValue, defaultList);
			}
		}
		catch (MyException e)
		{
			log.error(e.getAllMsg(), e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, e.getAllMsg());
			return mapping.findForward("fail");
		}
		List<TAuthRole> listUnHold = new ArrayList<TAuthRole>();
		List<TAuthRole> listHolding = new ArrayList<TAuthRole>();
		for (int i = 0; list != null && i < list.size(); i++)
		{
			TAuthRole each = list.get(i);

			// Matches a role to a stored id string by the role's id as text, so id 7 equals "7".
			Equals eq = new Equals()
			{
				public boolean equals(Object o1, Object o2)
				{
					TAuthRole r1 = (TAuthRole) o1;
					String r2 = (String) o2;
					return String.valueOf(r1.getId()).equals(r2);
				}
			};
			// A non-negative result means found; with selected {"3","7"} and roles 3, 5 and 7,
			// roles 3 and 7 are held and 5 is not.
			if (CU.isExist(selected, each, eq) >= 0)
			{
				listHolding.add(each);
			}
			else
			{
				listUnHold.add(each);
			}
		}
		// 排序
		if (listUnHold != null && listUnHold.size() > 0)
		{
			// Both lists are sorted by role name for display; the comparator treats a null role as
			// equal to anything.
			Collections.sort(listUnHold, new Comparator<TAuthRole>()
			{
				public int compare(TAuthRole o1, TAuthRole o2)
				{
					if (o1 == null || o2 == null)
					{
						return 0;
					}
					return o1.getRoleName().compareTo(o2.getRoleName());
				}
			});
		}
		req.setAttribute("listUnHold", listUnHold);
		// 排序
		if (listHolding != null && listHolding.size() > 0)
		{
			Collections.sort(listHolding, new Comparator<TAuthRole>()
			{
				public int compare(TAuthRole o1, TAuthRole o2)
				{
					if (o1 == null || o2 == null)
					{
						return 0;
					}
					return o1.getRoleName().compareTo(o2.getRoleName());
				}
			});
		}
		req.setAttribute("listHolding", listHolding);

		// The keys offered for selection come from BeanUtil.startWith with this prefix, not from
		// defaultList.
		req.setAttribute("defaultvaluelist",
				BeanUtil.startWith("auth-defaulvalue"));
		req.setAttribute("selectedDefaultValue", selectedDefaultValue);
		return mapping.findForward("set");
	}

	public ActionForward doSet(ActionMapping mapping, ActionForm fm,
			HttpServletRequest req, HttpServletResponse rep)
	{
		String selectedDefaultValue = req.getParameter("selectedDefaultValue");
		if (StringUtils.isBlank(selectedDefaultValue))
		{
			req.setAttribute(AuthorityEnviroment.DATA_NAME, "请选择要配置的对象");
			return mapping.findForward("fail");
		}
		TUserForm uf = (TUserForm) fm;
		String roleIds = uf.getRoleIds();
		// Each entry is written as key=ids on its own line, so a CR, LF or '=' in either value
		// would break the file format and is rejected.
		if (StringUtils.indexOfAny(selectedDefaultValue, "\r\n=") >= 0
				|| StringUtils.indexOfAny(roleIds, "\r\n=") >= 0)
		{
			req.setAttribute(AuthorityEnviroment.DATA_NAME, "配置的对象或角色不合法");
			return mapping.findForward("fail");
		}
		StringBuffer sb = new StringBuffer();
		// Rebuilds the whole file from the in-memory list, skipping the edited key and appending
		// it last with the new ids; entries a=1,2 and b=3 edited with key a and ids 5 give "b=3"
		// then "a=5".
		for (int i = 0; defaultList != null && i < defaultList.size(); i++)
		{
			ABean ab = defaultList.get(i);
			if (ab.getKey().equals(selectedDefaultValue))
			{
				continue;
			}
			sb.append(ab.getKey())
					.append("=")
					.append(
							AU.toString((String[]) ab.getObject(), ",", false))
					.append("\r\n");
		}
		sb.append(selectedDefaultValue).append("=").append(roleIds).append(
				"\r\n");
		String f = FU.getClassesRoot3path3name(file);
		try
		{
			// The existing file is deleted before writing; if the delete fails, nothing is written
			// and the old file stays.
			if (FU.isExist(f, false))
			{
				if (!fp.delete(f))
				{
					log
							.error("文件存在，但删除文件不成功：" + f);
					req
							.setAttribute(
									AuthorityEnviroment.DATA_NAME,
									"配置默认的角色的时候文件操作失败，请联系管理员");
					return mapping.findForward("fail");
				}
			}
			fp.write(f, sb.toString(), IFileProcessor.MODE.WRITE_CREATE_MODE);
		}
		catch (MyException e)
		{
			log.error(e.getException());
			req.setAttribute(AuthorityEnviroment.DATA_NAME, "配置默认的角色的时候文件操作失败，请联系管理员");
			return mapping.findForward("fail");
		}

		// Reloads so the static list matches what was just written.
		load();

		req.setAttribute(AuthorityEnviroment.DATA_NAME, "配置默认的角色成功");
		return mapping.findForward("success");
	}

	/**
	 * @param roleService
	 *            roleService
	 */
	public void setRoleService(RoleService roleService)
	{
		this.roleService = roleService;
	}

	public static List<ABean> getDefaultList()
	{
		return defaultList;
	}

	private static void load()
	{
		String f = FU.getClassesRoot3path3name(file);
		try
		{
			List<String> temp = fp.readList(f);
			// Filled aside and replaced only after the file read succeeds, so a failed read keeps
			// the previous entries and readers never see a half-filled list.
			List<ABean> list = new ArrayList<ABean>();
			for (int i = 0; temp != null && i < temp.size(); i++)
			{
				String o = temp.get(i);
				// Blank lines and lines starting with # are skipped.
				if (StringUtils.isBlank(o) || o.startsWith("#"))
				{
					continue;
				}
				try
				{
					// The line "guest=3,7" becomes key "guest" with ids {"3","7"}; a line without
					// '=' throws on arr[1] and is logged and skipped.
					String[] arr = o.split("=");
					list.add(new ABean(arr[0], arr[0], String.valueOf(
							arr[1]).split(","), null));
				}
				catch (Exception e)
				{
					log.info(o + "，权限的默认值加载操作出现错误", null);
					continue;
				}
			}
			defaultList = list;
		}
		catch (MyException e)
		{
			log.info("权限的默认值加载操作出现错误", e.getException());
		}
	}
}
