/*
 * Retcode strings that SocketModule puts in RetInfo when a send fails before any server reply
 * arrives.
 */
package cn.norrira.hyt.socket;

public class ERROR {
	public static final String ERROR_10001="10001"; //module未激活
	public static final String ERROR_10002="10002"; //channel未激活
	public static final String ERROR_10003="10003"; //chnnel send队列写入失败
	public static final String ERROR_10004="10004"; //等待返回消息超时
	public static final String ERROR_10005="10005";
	public static final String ERROR_10006="10006";
}
