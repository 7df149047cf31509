/*
 * Opens a socket to Helper's host and port and reuses TcpChannel's length-prefixed framing and its
 * reader and writer threads, but puts each received frame in its own rcvq instead of a module
 * queue. Built through TcpChannel's no-argument constructor, so module and peerName stay null and
 * close() skips the module's channel map.
 */
package cn.norrira.hyt.socket;

import cn.norrira.hyt.mtcp.TcpChannel;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 与会议服务器的链路：连接server.properties中的主机和端口，帧格式与TcpChannel相同，收到的帧放入rcvq
 */
public class Channel extends TcpChannel {
	private static Log log = LogFactory.getLog(Channel.class);

	public static class DataPack extends TcpChannel.DataPack {
		public DataPack(byte[] data) {
			super(data);
		}
	}

	/**
	 * Bounded at 1000 frames; once full, put() in received blocks the reader thread until a
	 * consumer takes a frame.
	 */
	public final ArrayBlockingQueue<DataPack> rcvq = new ArrayBlockingQueue<DataPack>(1000);

	/**
	 * A failed connect is logged and reported as false instead of thrown; the threads start only
	 * after the socket connects.
	 */
	public boolean init() {
		try {
			open(new Socket(Helper.getHost(), Helper.getPort()));
			return true;
		} catch (IOException e) {
			log.error("连接服务器失败：" + Helper.getHost() + ":" + Helper.getPort(), e);
			return false;
		}
	}

	public Socket getSock() {
		return sock;
	}

	/**
	 * False before init succeeds, because sock is still null.
	 */
	public boolean isActive() {
		return sock != null && !closed;
	}

	public void destory() {
		close();
	}

	protected void received(byte[] frame) throws InterruptedException {
		rcvq.put(new DataPack(frame));
	}
}
