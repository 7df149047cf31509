/*
 * Formats a request as one line of text: "[url:]" with the URI and its parameters, then, when
 * session names are given, "@[session:]" with each named attribute rendered through ToString. A
 * request whose URI extension is not among the given suffixes produces an empty string.
 */
package cn.norrira.jar.logon;

import cn.norrira.jar.reflect.ToString;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 关于HttpServletRequest的辅助方法
 */
public class RequestUtil
{
	/**
	 * 接口
	 * 
	 * 将url整理成目标样式
	 * 
	 * @param req
	 * @param suffixs 可处理的后缀，若空则所有后缀
	 * @param session_pars 要打印的session对象
	 * @return
	 * @throws MyException
	 */
	public static String getUrl(HttpServletRequest req, String[] suffixs, String[] session_pars) throws MyException
	{
		StringBuffer res = new StringBuffer();

		above:
		{
			String url = req.getRequestURI();
			
			// A null suffix list accepts every URI; otherwise a negative index from CU.isExist,
			// for the text after the last dot, leaves the labelled block, so the result is empty.
			int seq = suffixs == null ? 0 : CU.isExist(suffixs, CU.getAfterLastDot(url), null);
			
			if (seq < 0) break above;

			StringBuffer paras = new StringBuffer();
			Enumeration enu = req.getParameterNames();
			while (enu.hasMoreElements())
			{
				String paraName = (String) enu.nextElement();
				String requestValue = req.getParameter(paraName);
				
				if (paraName.equals("method")) // 如果存在method参数则自动插到头部
				{
					// The pieces are inserted at the front in reverse order so that method always
					// leads: parameters a=1 and method=save give "method=save&a=1&".
					paras
						.insert(0, "&")
						.insert(0, requestValue)
						.insert(0, "=")
						.insert(0, paraName);
				}
				else
				{
					paras.append(paraName).append("=").append(requestValue).append("&");
				}
			}
			// The prefixes are also inserted in reverse, giving for example
			// "[url:]/app/x.do?method=save&a=1&", with the trailing "&" kept.
			paras
			.insert(0, "?")
			.insert(0, url)
			.insert(0, "[url:]");
			res.append(paras);

			if (session_pars != null)
			{
				HttpSession s = req.getSession();

				StringBuffer ss = new StringBuffer();
				for (int i=0; i<session_pars.length; i++)
				{
					ss.append(session_pars[i]).append("=").append(ToString.toString(s.getAttribute(session_pars[i]), true)).append("&");
				}

				res.append("@[session:]").append(ss);
			}
		}
		
		return res.toString();
	}
}
