/*
 * Serializable email record entity whose fields and id handling come from AbstractTEmailRecord.
 */
package cn.norrira.jar.biz.pojo;

import java.io.Serializable;

/**
 * 邮件
 * 
 * @see AbstractTEmailRecord
 * 
 */
public class TEmailRecord extends AbstractTEmailRecord implements Serializable {
	public TEmailRecord() {
	}

	public TEmailRecord(Long id) {
		super(id);
	}
}
