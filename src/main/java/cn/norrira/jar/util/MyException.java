/*
 * Keeps its message and wrapped cause in private fields, not in Exception, so the inherited
 * getMessage and getCause return null.
 */
package cn.norrira.jar.util;

import java.io.Serializable;

public class MyException extends Exception implements Serializable {
	
	private static final long serialVersionUID = 9079236863448912712L;
	
	protected MyException(String msg) {
		this.msg = msg;
	}

	public MyException(String msg, Exception e) {
		this.msg = msg;
		this.expt = e;
	}
	
	private String msg = "";

	private Exception expt;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Walks nested MyExceptions to the first other cause, or to the last one with no cause; A
	 * wrapping B wrapping an IOException gives new Exception("<<<A<<<B", that IOException).
	 */
	public Exception getException() {
		Exception e = expt;
		while (e instanceof MyException) {
			MyException me = (MyException) e;
			e = me.expt;
			if (e == null) {
				e = me;
				break;
			}
		}
		return new Exception(this.getAllMsg(), e);
	}

	public String getAllMsg() {
		StringBuffer sb = new StringBuffer();
		sb.append("<<<").append(msg);
		Exception e = expt;
		while (e instanceof MyException) {
			MyException me = (MyException) e;
			sb.append("<<<").append(me.msg);
			e = me.expt;
		}
		return sb.toString();
	}

	public void printStackTrace() {
		this.getException().printStackTrace();
	}

}
