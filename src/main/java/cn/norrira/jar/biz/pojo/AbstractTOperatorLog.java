/*
 * Abstract bean for one operator log entry: an id plus content, operation time, type, work number
 * and IP as plain properties with no logic.
 */
package cn.norrira.jar.biz.pojo;

import java.util.Date;

/**
 * 操作日志的字段：内容、操作时间、类型、工号、IP
 */
public abstract class AbstractTOperatorLog {

	private Long id;
	private String content;
	private Date optTime;
	private String type;
	private String workno;
	private String ip;

	public AbstractTOperatorLog() {
	}

	public AbstractTOperatorLog(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the stored Date object itself, so changing it changes this entry.
	 */
	public Date getOptTime() {
		return optTime;
	}

	public void setOptTime(Date optTime) {
		this.optTime = optTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWorkno() {
		return workno;
	}

	public void setWorkno(String workno) {
		this.workno = workno;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
