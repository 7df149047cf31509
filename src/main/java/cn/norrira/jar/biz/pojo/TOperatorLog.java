/*
 * Serializable operator-log entity; its fields and id constructor are inherited from
 * AbstractTOperatorLog.
 */
package cn.norrira.jar.biz.pojo;

import java.io.Serializable;

/**
 * 操作日志
 * 
 * @see AbstractTOperatorLog
 * 
 */
public class TOperatorLog extends AbstractTOperatorLog implements Serializable {

	private static final long serialVersionUID = 1L;

	public TOperatorLog() {
	}

	public TOperatorLog(Long id) {
		super(id);
	}
}
