/*
 * Runs the logon checks against a LogonForm in a fixed order and leaves storing the user to the
 * caller. template first consumes the captcha stored in the session and then finds the user
 * through IBaseDao. It then compares the password and the state, read from the user object through
 * reflective getters, and skips either check when its field name is blank. On the first failed
 * check it sets Env.RESULT on the request and returns one of the public error strings instead of a
 * user, so callers must tell the two apart. simulate builds a user object from a class name and
 * setters and logs it on directly.
 */
package cn.norrira.jar.logon;

import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.env.Env;
import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.reflect.MethodUtil;
import cn.norrira.jar.util.MyException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 登录方法整理
 */
public class LogonUtil { 

	private static Log log = LogFactory.getLog(LogonUtil.class);

	/**
	 * template returns one of these instead of the user when a check fails; callers can compare
	 * the result against them.
	 */
	public static String PasswordError = "密码不正确";
	public static String ValidateError = "验证码不正确";
	public static String UsernameError = "用户名不存在";
	public static String StatusError = "状态不是激活状态，不能登录";

	/**
	 * 接口
	 * 
	 * 核对验证码
	 * 
	 * @param ls
	 * @param form
	 * @param name
	 * @return
	 */
	@SuppressWarnings("all")
	public static boolean isValidate(LogonSession ls, LogonForm form, String name)
	{
		try
		{
			// ls.getAttribute resolves dotted names, so a plain key such as VALIDATE is a direct
			// session lookup.
			String validate = (String)ls.getAttribute(name);
			// 验证码只用一次，核对后即从session中删除
			ls.remove(name);

			log.info("validate in session:" + validate);
			log.info("validate from form:" + form.getValidate());

			// A blank stored code fails the check even when the form field is also blank.
			if (StringUtils.isNotBlank(validate))
			{
				if (StringUtils.equals(validate, form.getValidate()))
				{
					log.info("validate :" + StringUtils.equals(validate, form.getValidate()));
					return true;
				}
			}
		}
		catch (Exception e)
		{
			// Errors during the lookup are logged and count as a failed check.
			log.error(e);
		}

		return false;
	}

	/**
	 * 接口
	 * 
	 * 根据程序指定的“用户名-数据库字段”映射，对“用户名”的查询。
	 * 
	 * @param ls
	 * @param form
	 * @param dao
	 * @param clazz
	 * @param field
	 * @return
	 * @throws MyException 
	 */
	@SuppressWarnings("all")
	public static Object isUser(LogonSession ls, LogonForm form, IBaseDao dao, Class clazz, String field) throws MyException
	{
		Object user = null;

		try
		{
			// With no field name, the username goes straight to dao.myGet together with the class.
			if (field == null)
			{
				user = dao.myGet(null, clazz, form.getUsername());
			}
			else
			{
				// 单引号转义，防止查询语句被注入
				StringBuffer sb = new StringBuffer().append("from ").append(clazz.getCanonicalName())
						.append(" where ").append(field).append("='").append(StringUtils.replace(form.getUsername(), "'", "''")).append("'");

				// For field login and username o'neil, the query reads: from (canonical name of
				// clazz) where login='o''neil'. The field is appended as given, so it must be a
				// property of clazz.
				List list = dao.myList(null, sb.toString());

				// Only the first match is used; an empty or null list leaves user null, which
				// template reports as an unknown username.
				if (list != null && list.size() > 0)
					user = list.get(0);
			}

			return user;

		}
		catch (MyException e)
		{
			throw  e;
		}
	}

	/**
	 * 接口
	 * 
	 * 核对“密码”
	 * 
	 * @param ls
	 * @param form
	 * @param user
	 * @param getter
	 * @return
	 * @throws MyException
	 */
	public static boolean isUserPassword(LogonSession ls, LogonForm form, Object user, String getter) throws MyException
	{
		MethodUtil mu = new MethodUtil();
		String password = null;

		try
		{
			// getter defaults to getPassword; the result is cast to String, and any reflection
			// failure is rethrown wrapped.
			password = (String)mu.invoke(user, mu.newAMethod(getter == null ? "getPassword":getter, null));

			if (StringUtils.equals(password, form.getPassword()))
				return true;
		}
		catch (MyException e)
		{
			throw new MyException("user对象中没有存getPassword方法", e);
		}

		return false;
	}

	/**
	 * 接口
	 * 
	 * 核对状态位
	 * 
	 * @param ls
	 * @param form
	 * @param user
	 * @param getter
	 * @return
	 * @throws MyException
	 */
	@SuppressWarnings("all")
	public static boolean isUserState(LogonSession ls, LogonForm form, Object user, String getter) throws MyException
	{
		MethodUtil mu = new MethodUtil();
		String state = null;

		try
		{
			// The state is read through getState unless a getter is given, and it must equal the
			// state the form carries, not a fixed value.
			state = (String)mu.invoke(user, mu.newAMethod(getter == null ? "getState":getter, null));

			if (StringUtils.equals(state, form.getState()))
				return true;
		}
		catch (MyException e)
		{
			throw new MyException("user对象中没有存getPassword方法", e);
		}

		return false;
	}

	/**
	 * 接口
	 * 
	 * 核对“密码”
	 * 
	 * @param form
	 * @param password
	 * @return
	 * @throws MyException
	 */
	public static boolean isUserPassword(LogonForm form, String password) throws MyException
	{
		if (StringUtils.equals(password, form.getPassword()))
			return true;

		return false;
	}

	/**
	 * 接口
	 * 
	 * 这是本类所有方法的总调度
	 * 
	 * @param request
	 * @param form
	 * @param baseDao
	 * @param clazz
	 * @param usernamefield
	 * @param passwordfield 若不核对密码，传入null即可
	 * @param statefield 若无此设置，传入null即可
	 * @return
	 * @throws MyException
	 */
	@SuppressWarnings("all")
	public static Object template(HttpServletRequest request, LogonForm form, IBaseDao baseDao, Class clazz, String usernamefield, String passwordfield, String statefield) throws MyException
	{
		LogonSession ls = new LogonSession(request);

		// Checked before any database lookup; a failure returns ValidateError without touching the
		// user store.
		if (!isValidate(ls, form, LogonSession.VALIDATE))
		{
			request.setAttribute(Env.RESULT, "验证码不正确");
			return LogonUtil.ValidateError;
		}

		Object user = null;
		try
		{
			user = isUser(ls, form, baseDao, clazz, usernamefield);

			if (user == null)
			{
				request.setAttribute(Env.RESULT, "用户名不存在");
				return LogonUtil.UsernameError;
			}
		}
		catch (MyException e)
		{
			throw e;
		}

		if (StringUtils.isNotBlank(passwordfield))
		{
			// A field name such as password is first turned into its getter name, which
			// isUserPassword then invokes.
			if (!LogonUtil.isUserPassword(ls, form, user, JavaBase.toGetterOrSetterName(passwordfield, JavaBase.GetterOrSetter.GETTER)))
			{
				request.setAttribute(Env.RESULT, "密码不正确");
				return LogonUtil.PasswordError;
			}
		}

		if (StringUtils.isNotBlank(statefield))
		{
			if (!LogonUtil.isUserState(ls, form, user, JavaBase.toGetterOrSetterName(statefield, JavaBase.GetterOrSetter.GETTER)))
			{
				request.setAttribute(Env.RESULT, "状态不是目标状态，不能登录");
				return LogonUtil.StatusError;
			}
		}

		// Reached only when every enabled check passed; the user is returned but not stored, so
		// the caller must still call a logon method.
		return user;
	}

	/**
	 * 接口
	 * 
	 * 顶替专用
	 * 
	 * @param request
	 * @param clazz
	 * @param setterUserName
	 * @param userName
	 * @param setterPassword
	 * @param password
	 */
	@SuppressWarnings("all")
	public static void simulate(HttpServletRequest request, String clazz, String setterUserName, String userName, String setterPassword, String password)
	{
		LogonSession ls = new LogonSession(request);

		Object obj = null;
		try
		{
			// Needs a public no-argument constructor; each setter is then called with one string
			// argument.
			obj = Class.forName(clazz).newInstance();

			MethodUtil mu = new MethodUtil();

			mu.invoke(obj, mu.newAMethod(setterUserName, new Object[]{userName}));
			mu.invoke(obj, mu.newAMethod(setterPassword, new Object[]{password}));
		}
		catch (InstantiationException e)
		{
			log.error("操作出现错误", e);
		}
		catch (IllegalAccessException e)
		{
			log.error("操作出现错误", e);
		}
		catch (ClassNotFoundException e)
		{
			log.error("操作出现错误", e);
		}
		catch (MyException e)
		{
			log.error("操作出现错误", e.getException());
		}

		// Runs even after a caught failure. If instantiation failed, obj is null, and logon still
		// increments the counter and stores null, which the servlet API treats as removing the
		// attribute.
		ls.logon(obj);
	}
}
