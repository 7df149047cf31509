/*
 * Logs an error message through a class-wide commons-logging Log and reports it back to a Struts
 * action. The five-argument l methods either store the message in a request attribute and return
 * the named forward, or write it to a response body and return null. s and e pick the overload by
 * the exception's runtime type and fix the forward name to "success" or "error". The short l
 * methods only log and return the message.
 */
package cn.norrira.jar.util;

import cn.norrira.jar.env.Env;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogUtil {
	
	/**
	 * Charset name for the message bytes written to a response; public and mutable, so a change
	 * applies to every later write.
	 */
	public static String code="UTF-8";

	private static Log l = LogFactory.getLog(LogUtil.class);

	
	public static ActionForward s(String message, Object e, ActionMapping mapping,Object target) {
		 
		 // MyException is tested first because it is also an Exception; a null or non-Exception
		 // argument logs the message alone.
		 if(e instanceof MyException)
			 return l(message,(MyException)e, mapping, "success", target);
		 else if(e instanceof Exception)
			 return l(message,(Exception)e, mapping, "success", target);
		 else 
			 return l(message,null, mapping, "success", target);
		 
			
	}
	
	public static ActionForward e(String message, Object e, ActionMapping mapping,Object target) {
		 
		 if(e instanceof MyException)
			 return l(message,(MyException)e, mapping, "error", target);
		 else if(e instanceof Exception)
			 return l(message,(Exception)e, mapping, "error", target);
		 else 
			 return l(message,null, mapping, "error", target);
		 
			
	}

	/**
	 * Logs e.getException(), whose message joins the whole MyException chain, instead of e itself.
	 */
	public static ActionForward l(String message, MyException e,
			ActionMapping mapping, String forward, Object target) {
		if (l != null) {
			if (e != null)
				l.error(message, e.getException());
			else
				l.error(message);
		}
	
		// A request gets the message under Env.RESULT and falls through to the forward lookup; a
		// response gets the bytes and null is returned, so no forward follows.
		if(target!=null&&target instanceof HttpServletRequest)
		{
			HttpServletRequest request=(HttpServletRequest)target;
			request.setAttribute(Env.RESULT, message);
		}
		else if(target!=null&&target instanceof HttpServletResponse)
		{
			HttpServletResponse response=(HttpServletResponse)target;
			try {
				response.getOutputStream().write(message.getBytes(code));
			} catch (IOException ioe) {
				l.error("",ioe);
			}
			return null;
		}
		if (mapping != null)
			return mapping.findForward(forward);
		return null;
	}
	
	
	
	

	public static ActionForward l(String message, Exception e,
			ActionMapping mapping, String forward, Object target) {
		if (l != null) {
			if (e != null)
				l.error(message, e);
			else
				l.error(message);
		}
		
		if(target!=null&&target instanceof HttpServletRequest)
		{
			HttpServletRequest request=(HttpServletRequest)target;
			request.setAttribute(Env.RESULT, message);
		}
		else if(target!=null&&target instanceof HttpServletResponse)
		{
			HttpServletResponse response=(HttpServletResponse)target;
			try {
				response.getOutputStream().write(message.getBytes(code));
			} catch (IOException ioe) {
				l.error("",ioe);
			}
			return null;
		}
		if (mapping != null)
			return mapping.findForward(forward);
		return null;
	}

	public static String l(String message, Exception e) {
		if (l != null) {
			if (e != null)
				l.error(message, e);
			else
				l.error(message);
		}
		return message;
	}
	
	public static String l(String message, RuntimeException e) {
		if (l != null) {
			if (e != null)
				l.error(message, e);
			else
				l.error(message);
		}
		return message;
	}

	public static String l(String message, MyException e) {
		if (l != null) {
			if (e != null)
				l.error(message, e.getException());
			else
				l.error(message);
		}
		return message;
	}

	public static String l(String message) {
		if (l != null) {
			l.error(message);
		}
		return message;
	}

}
