/*
 * Holds the server host and port, loaded once from server.properties on the classpath, and writes
 * the module's local ID to a freshly opened socket. SocketModule.init uses writeLocalID as the
 * first message on a new channel.
 */
package cn.norrira.hyt.socket;

import cn.norrira.hyt.mtcp.ByteUtil;
import cn.norrira.jar.file.FU;
import cn.norrira.jar.util.MyException;
import cn.norrira.jar.util.MyProperties;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工具类
 */
public class Helper {
	private static Log log=LogFactory.getLog(Helper.class);

	private static String host = null;
	private static int port;
	static {
		// If loading throws MyException, only an error is logged, so host stays null and port
		// stays 0.
		MyProperties pt = null;
		try {
			pt = new MyProperties(
					FU.getClassesRoot3path3name("/server.properties"));
			host = String.valueOf(pt.get("host"));
			port = Integer.parseInt(String.valueOf(pt.get("port")));
			log.info("加载了主机：" + host + "，端口：" + port);
		} catch (MyException e) {
			log.error("加载server.properties失败", e.getException());
		}
	}

	public static String getHost() {
		return host;
	}

	public static int getPort() {
		return port;
	}

	/**
	 * Returns false instead of throwing, so init can stop cleanly when the write fails.
	 */
	public boolean writeLocalID(long localID,Socket socket) {
		try {
			// The ID becomes 4 big-endian bytes, so the socket receives an int length of 4
			// followed by those 4 bytes, 8 bytes in total.
			byte[] buf = ByteUtil.numToBytes(localID, 4, ByteUtil.BIG_ENDIAN);
			log.info("writeLocalName "+localID);

			DataOutputStream sout = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 8192));
			sout.writeInt(buf.length);
			sout.write(buf);
			// The stream is buffered, so without this flush the ID would stay in memory and never
			// reach the server.
			sout.flush();
			return true;
		} catch (Exception e) {
			log.error("操作出现错误",e);
			return false;
		}
	}

}
