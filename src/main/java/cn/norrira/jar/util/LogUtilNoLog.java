/*
 * Same logging and request-attribute reporting as LogUtil, but with the Log passed in by the
 * caller; a null Log skips logging while the attribute and forward are still handled. Only a
 * request target is supported, so the message is never written to a response.
 */
package cn.norrira.jar.util;

import cn.norrira.jar.env.Env;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogUtilNoLog {
	

	/**
	 * The MyException overloads log e.getException() so the chained messages and innermost cause
	 * appear.
	 */
	public static ActionForward l(Log l, String message, MyException e,
			ActionMapping mapping, String forward, HttpServletRequest request) {
		if (l != null) {
			if (e != null)
				l.error(message, e.getException());
			else
				l.error(message);
		}
		// With a null request and null mapping this only logs and returns null.
		if (request != null)
			request.setAttribute(Env.RESULT, message);
		if (mapping != null)
			return mapping.findForward(forward);
		return null;
	}

	public static ActionForward l(Log l, String message, Exception e,
			ActionMapping mapping, String forward, HttpServletRequest request) {
		if (l != null) {
			if (e != null)
				l.error(message, e);
			else
				l.error(message);
		}
		if (request != null)
			request.setAttribute(Env.RESULT, message);
		if (mapping != null)
			return mapping.findForward(forward);
		return null;
	}

	public static String l(Log l, String message, Exception e) {
		if (l != null) {
			if (e != null)
				l.error(message, e);
			else
				l.error(message);
		}
		return message;
	}
	
	public static String l(Log l, String message, RuntimeException e) {
		if (l != null) {
			if (e != null)
				l.error(message, e);
			else
				l.error(message);
		}
		return message;
	}


	public static String l(Log l, String message, MyException e) {
		if (l != null) {
			if (e != null)
				l.error(message, e.getException());
			else
				l.error(message);
		}
		return message;
	}

	public static String l(Log l, String message) {
		if (l != null)
			l.error(message);
		return message;
	}

}
