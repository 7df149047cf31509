/*
 * Stand-in for the "meet" conference server that cn.norrira.hyt.socket.SocketModule, and TcpModule in
 * MEETCLIENT mode, talk to. The real server can't be had here. This one only accepts the handshake (int 4,
 * then the client's 4-byte id) and answers every request frame with a TCPIP_MEET_PACK reply to the same
 * Command: Status 'N', the request's Msgid, ServerID and parameters. It keeps no meetings, accounts or users.
 */
package meet;

import cn.norrira.hyt.mtcp.ByteBuffer;
import cn.norrira.hyt.mtcp.TCPIP_MEET_PACK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class MeetServer implements Runnable {

	public static final int DEFAULT_PORT = 8866;

	private final ServerSocket server;

	public MeetServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public MeetServer start() {
		Thread t = new Thread(this, "meet server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "meet session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			byte[] id = new byte[in.readInt()];
			in.readFully(id);
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				ByteBuffer head = new ByteBuffer(frame);
				int receiver = head.getInt();
				int sender = head.getInt();
				TCPIP_MEET_PACK req = new TCPIP_MEET_PACK(frame, 8);
				TCPIP_MEET_PACK rep = new TCPIP_MEET_PACK();
				rep.setCommand(req.getCommand());
				rep.setMsgid(req.getMsgid());
				rep.setServerID(req.getServerID());
				rep.setStatus('N');
				rep.setRequest('N');
				rep.setParambuf(req.getParambuf());
				byte[] buf = new byte[frame.length + 8];
				ByteBuffer reply = new ByteBuffer(buf);
				reply.putInt(sender);
				reply.putInt(receiver);
				int len = 8 + rep.copyTo(buf, 8);
				out.writeInt(len);
				out.write(buf, 0, len);
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public static void main(String[] args) throws IOException {
		MeetServer m = new MeetServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("meet server stand-in on 127.0.0.1:" + m.getPort());
		m.run();
	}
}
