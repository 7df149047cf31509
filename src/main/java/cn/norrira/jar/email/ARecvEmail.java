/*
 * Bean for a received email that adds the receiving protocol, attachment directory, UID and the
 * send and receive times to AEmail.
 */
package cn.norrira.jar.email;

import java.util.Date;

/**
 * 收到的邮件：收件协议(默认pop3)、附件存放目录、邮件的UID、发送时间和接收时间
 */
public class ARecvEmail extends AEmail {

	/**
	 * Stays "pop3" unless setProtocal is called.
	 */
	private String protocal = "pop3";
	private String adjunctPath;
	private String uid;
	private Date sendTime;
	/**
	 * Kept as text, unlike sendTime; nothing here parses it or checks its format.
	 */
	private String recvTime;

	public String getProtocal() {
		return protocal;
	}

	public void setProtocal(String protocal) {
		this.protocal = protocal;
	}

	public String getAdjunctPath() {
		return adjunctPath;
	}

	public void setAdjunctPath(String adjunctPath) {
		this.adjunctPath = adjunctPath;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public String getRecvTime() {
		return recvTime;
	}

	public void setRecvTime(String recvTime) {
		this.recvTime = recvTime;
	}
}
