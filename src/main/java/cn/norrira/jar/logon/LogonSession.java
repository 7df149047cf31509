/*
 * Wraps the servlet session of one request so it can hold up to three independent logged-on user
 * objects, each under its own attribute key with its own static counter. The logonN methods
 * increment the matching counter and the logoutN methods decrement it. Logout can also clear and
 * invalidate the whole session, and then redirects. The class also keeps string stacks in session
 * attributes, a per-session serial that pages echo back as a request parameter, and a captcha
 * value stored under VALIDATE. getAttribute resolves dotted paths by calling getters through
 * reflection, and print uses it to log the PRINT expressions for each filled slot.
 */
package cn.norrira.jar.logon;

import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.reflect.MethodUtil;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 专用于在session中保存登陆用户信息的对象
 */
public class LogonSession
{
	/**
	 * Dotted expressions, in the form getAttribute accepts, that print evaluates and logs when the
	 * first, second or third user slot holds a value; a blank value turns that log line off.
	 */
	public static String PRINT = "";
	public static String PRINT2 = "";
	public static String PRINT3 = "";
	
	/**
	 * Session keys of the three user slots; isLogon is true when any one of them holds a value.
	 */
	private static final String ATTRIBUTE = "attribute";
	private static final String ATTRIBUTE2 = "attribute2";
	private static final String ATTRIBUTE3 = "attribute3";

	public static final String VALIDATE = "VALIDATE";
	public static String LOGOUTWEB = "../timeout.jsp";

	private HttpSession session;
	private HttpServletRequest request; 
	/**
	 * Static, so every instance shares them; each logonN call adds one and each logoutN call
	 * subtracts one, and only the first counter has a getter.
	 */
	private static long logonCount = 0;
	private static long logonCount2 = 0;
	private static long logonCount3 = 0;
	/**
	 * Serves as the session key of the page serial, as the name of the request parameter that
	 * echoes it, and as the prefix of the stored value.
	 */
	private static String VALIDATE_NUMBER_OF_SYSTEM="validateNumberOfSystem";

	private Log log = LogFactory.getLog(this.getClass());

	public LogonSession(HttpServletRequest request)
	{
		CU.notNull(request);

		// getSession() with no argument creates a session when the request has none.
		this.session = request.getSession();
		this.request = request;
	}

	/**
	 * 接口
	 * 
	 * 在session中删除那个名字的属性
	 * 
	 * @param name
	 * @return
	 */
	public boolean remove(String name)
	{
		if (this.session == null)
			return false;

		this.session.removeAttribute(name);

		return true;
	}

	/**
	 * 接口
	 * 
	 * 登陆成功之后，将用户存入对象中
	 * 
	 * @param user
	 * @return
	 */
	public boolean logon(Object user)
	{
		if (session == null)
			return false;

		logonCount++;

		setAttribute(ATTRIBUTE, user);

		return true;
	}

	public boolean logon2(Object user)
	{
		if (session == null)
			return false;

		logonCount2++;

		setAttribute(ATTRIBUTE2, user);

		return true;
	}

	public boolean logon3(Object user)
	{
		if (session == null)
			return false;

		logonCount3++;

		setAttribute(ATTRIBUTE3, user);

		return true;
	}

	/**
	 * 接口
	 * 
	 * @return
	 */
	public boolean isLogon()
	{
		return session.getAttribute(ATTRIBUTE) != null || session.getAttribute(ATTRIBUTE2) != null || session.getAttribute(ATTRIBUTE3)!=null;
	}

	/**
	 * 接口
	 * 
	 * 取登陆用户信息
	 * 
	 * @return
	 */
	public Object getLogonObject()
	{
		if (session == null)
			return null;

		return session.getAttribute(ATTRIBUTE);
	}
	public Object getLogonObject2()
	{
		if (session == null)
			return null;

		return session.getAttribute(ATTRIBUTE2);
	}
	public Object getLogonObject3()
	{
		if (session == null)
			return null;

		return session.getAttribute(ATTRIBUTE3);
	}

	/**
	 * 接口
	 */
	public void logout(HttpServletResponse response) throws MyException
	{
		// Shortest form: it kills the whole session and redirects to LOGOUTWEB.
		logout(response, null);
	}

	/**
	 * 退出登录
	 * 
	 * @param response
	 * @param web 登出之后要跳转到的页面
	 * @return
	 * @throws MyException 
	 */
	public void logout(HttpServletResponse response, String web) throws MyException
	{
		logout(response, web, true);
	}
	/**
	 * Works like logout with kill set to true, but for slot two; the kill still clears every slot.
	 */
	public void logout2(HttpServletResponse response, String web) throws MyException
	{
		logout2(response, web, true);
	}
	public void logout3(HttpServletResponse response, String web) throws MyException
	{
		logout3(response, web, true);
	}
	public void logout3(HttpServletResponse response, String web, boolean kill) throws MyException
	{
		logonCount3--;

		remove(ATTRIBUTE3);

		if (kill)
		{
			// Every remaining attribute, including the other user slots and any stacks, is removed
			// before invalidate, so the kill empties the whole session and not only slot three.
			Enumeration enu = session.getAttributeNames();
			while (enu.hasMoreElements())
			{
				this.remove(enu.nextElement().toString());
			}
			
			session.invalidate();
		}
		
		try
		{
			// The redirect runs after the session work, so with kill the session is already
			// invalid; a null web falls back to LOGOUTWEB.
			response.sendRedirect(web == null ? LOGOUTWEB:web);
		}
		catch (IOException e)
		{
			throw new MyException("退出登录之后跳转错误", e);
		}
	}
	public void logout2(HttpServletResponse response, String web, boolean kill) throws MyException
	{
		logonCount2--;

		remove(ATTRIBUTE2);

		if (kill)
		{
			Enumeration enu = session.getAttributeNames();
			while (enu.hasMoreElements())
			{
				this.remove(enu.nextElement().toString());
			}
			
			session.invalidate();
		}

		try
		{
			response.sendRedirect(web == null ? LOGOUTWEB:web);
		}
		catch (IOException e)
		{
			throw new MyException("退出登录之后跳转错误", e);
		}
	}
	public void logout(HttpServletResponse response, String web, boolean kill) throws MyException
	{
		logonCount--;

		remove(ATTRIBUTE);

		if (kill)
		{
			Enumeration enu = session.getAttributeNames();
			while (enu.hasMoreElements())
			{
				this.remove(enu.nextElement().toString());
			}
			
			session.invalidate();
		}

		try
		{
			response.sendRedirect(web == null ? LOGOUTWEB:web);
		}
		catch (IOException e)
		{
			throw new MyException("退出登录之后跳转错误", e);
		}
	}

	public HttpSession getSession()
	{
		return session;
	}

	public static long getLogonCount()
	{
		return logonCount;
	}

	/**
	 * 接口
	 * 
	 * 为session中设置属性
	 * 
	 * @param name
	 * @param value
	 */
	public void setAttribute(String name, Object value)
	{
		this.session.setAttribute(name, value);
	}

	/**
	 * 接口
	 * 
	 * 取session中栈顶数据，并删除栈顶数据
	 * 
	 * @return
	 */
	public String getStack(String name)
	{
		// Pops the newest entry and leaves the stack in the session, so repeated calls step back
		// through earlier values until it is empty and then return null.
		Stack stack = (Stack) this.session.getAttribute(name);

		if (stack == null || stack.size() <= 0)
			return null;
		else
			return (String) stack.pop();
	}

	/**
	 * 接口
	 * 
	 * 为session设置栈对象属性
	 * 
	 * @param name session中的栈名
	 * @param value 要放入的数据
	 * @param maxSize 最大长度，>0
	 */
	public void addStack(String name, String value, int maxSize)
	{
		// Blank values are ignored, and no stack is created for them.
		if (StringUtils.isNotBlank(value))
		{
			Stack stack = (Stack) this.session.getAttribute(name);

			if (stack == null)
			{
				stack = new Stack();
				// The new stack is stored at once and then changed in place, so later pushes need
				// no second setAttribute.
				setAttribute(name, stack);
			}

			// The oldest entry, at index 0 (the bottom), is dropped only when the size already
			// exceeds maxSize. With maxSize 3, a stack of 4 loses one entry and gains one, so it
			// holds at most maxSize + 1 entries.
			if (stack.size() > maxSize)
				stack.remove(0);

			stack.push(value);
		}

	}

	/**
	 * 接口
	 * 
	 * 根据每页的session，nginx的session可以不同，产生验证的唯一数字，以区分页面是否由servlet产生。要核对唯一数字是否相等，以区分是否利用了系统漏洞刷新数据，或ajax提交页面等
	 * 
	 * @param req
	 */
	public static void generateValidateNumberOfSystem(HttpServletRequest req, boolean whetherOvercast)
	{
		String previous = (String)req.getSession().getAttribute(VALIDATE_NUMBER_OF_SYSTEM);

		// An existing non-blank serial is kept unless whetherOvercast is true, so pages in one
		// session share one value; the stored text is the key, then "=", then the CU.getSerial
		// output.
		if (previous == null || previous.trim().length() < 1 || whetherOvercast)
			req.getSession().setAttribute(VALIDATE_NUMBER_OF_SYSTEM, VALIDATE_NUMBER_OF_SYSTEM+"="+CU.getSerial(""));
	}
	/**
	 * 接口
	 * 
	 * 取验证的数字
	 * 
	 * @param req
	 * @return 形如VALIDATE_NUMBER_OF_SYSTEM=序列号
	 */
	public static String getValidateNumberOfSystem(HttpServletRequest req)
	{
		return (String)req.getSession().getAttribute(VALIDATE_NUMBER_OF_SYSTEM);
	}
	/**
	 * 接口
	 * 
	 * 判断上次生成后是否提交过
	 * 
	 * @param req
	 * @return
	 */
	public static boolean isValidateNumberOfSystemGenerate(HttpServletRequest req)
	{
		String previous = (String)req.getSession().getAttribute(VALIDATE_NUMBER_OF_SYSTEM);
		// The parameter carries only the serial, so the key prefix is added before comparing with
		// the stored text; a missing parameter yields the literal text
		// "validateNumberOfSystem=null".
		String current = VALIDATE_NUMBER_OF_SYSTEM+"="+req.getParameter(VALIDATE_NUMBER_OF_SYSTEM);

		if (previous != null && previous.trim().length() >= 1 && current != null && current.trim().length() >= 1 && current.equals(previous))
			return true;

		return false;
	}

	/**
	 * 接口
	 * 
	 * 参照cn.norrira.jar.logon.ValidateNumber.generate
	 * 
	 * @param req
	 * @param rep
	 * @param NumberLength
	 * @param width
	 * @param height
	 * @param stain
	 * @throws MyException 
	 */
	public void generateValidate(HttpServletRequest req, HttpServletResponse rep, int NumberLength, int width, int height, boolean stain) throws MyException
	{
		// Whatever ValidateNumber.generate returns is stored under VALIDATE, where
		// LogonUtil.isValidate later reads it and removes it.
		this.setAttribute(LogonSession.VALIDATE, ValidateNumber.generate(req, rep, NumberLength, width, height, stain));
	}

	/**
	 * 接口
	 * 
	 * 参照cn.norrira.jar.logon.ValidateNumber.generate
	 * 
	 * @param req
	 * @param rep
	 * @throws MyException 
	 */
	public void generateValidate(HttpServletRequest req, HttpServletResponse rep) throws MyException
	{
		this.setAttribute(LogonSession.VALIDATE, ValidateNumber.generate(req, rep, 4, 50, 18));
	}

	/**
	 * 接口
	 * 
	 * 根据传入的表达式获取值。比如a.b.c的表达式，先取session中a的属性名的值，再调用其b属性名的get方法取值，再调用其中的c属性名的get方法取值
	 *
	 * @param name 若attribute=attribute3.user.pu.userName，表示session中attribute3属性，调用其getUser方法，再调用其getPu方法，再调用其getUserName方法
	 * @return
	 * @throws MyException
	 */
	public Object getAttribute(String name) throws MyException
	{
		if (StringUtils.isBlank(name) || session == null)
			return null;

		// The first segment is a session key and each later segment is a property name; "a.b"
		// reads attribute a and then calls its getter for b, whose name JavaBase builds.
		String[] arr = CU.splitString(name, ".", false);

		Object objectValue = session.getAttribute(arr[0]);

		for (int i = 1; i < arr.length; i++)
		{
			MethodUtil mu = new MethodUtil();

			// Each step calls a no-argument getter on the previous result, so one segment's value
			// becomes the target of the next; a name with no dot just returns the plain attribute.
			objectValue = mu.invoke(objectValue, mu.newAMethod(JavaBase.toGetterOrSetterName(arr[i], JavaBase.GetterOrSetter.GETTER), new Object[0]));
		}

		return objectValue;
	}

	/**
	 * 接口
	 * 
	 * 根据传入属性名获取属性值
	 *
	 * @param name session中的属性名，不做级联解析
	 * @return
	 */
	public Object getAttribute0(String name)
	{
		if (StringUtils.isBlank(name) || session == null)
			return null;
		else
			return session.getAttribute(name);
	}

	/**
	 * 接口
	 * 
	 * 打印内容，并不做任何事
	 * 
	 * @param word
	 */
	public void print(String word)
	{
		// Any exception, including failures while resolving the PRINT expressions, is caught and
		// dropped, so logging never affects the caller.
		try
		{
			log.info(request.getRemoteAddr() + " say:" + word);
			if (session.getAttribute(ATTRIBUTE) != null)
			{
				log.info("logon object=" + session.getAttribute(ATTRIBUTE));
				if (StringUtils.isNotBlank(PRINT))
					log.info(PRINT + "" + "=" + getAttribute(PRINT));
			}
			if (session.getAttribute(ATTRIBUTE2) != null)
			{
				log.info("logon object2=" + session.getAttribute(ATTRIBUTE2));
				if (StringUtils.isNotBlank(PRINT2))
					log.info(PRINT2 + "" + "=" + getAttribute(PRINT2));
			}
			if (session.getAttribute(ATTRIBUTE3) != null)
			{
				log.info("logon object3=" + session.getAttribute(ATTRIBUTE3));
				if (StringUtils.isNotBlank(PRINT3))
					log.info(PRINT3 + "" + "=" + getAttribute(PRINT3));
			}
		}
		catch(Exception e)
		{}
	}
}
