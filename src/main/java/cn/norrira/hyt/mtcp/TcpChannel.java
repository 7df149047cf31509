package cn.norrira.hyt.mtcp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * One TCP link to a named peer. Frames on the wire are a 4-byte big-endian length followed by the
 * payload, the same framing as the handshake. A reader thread hands each received frame to
 * {@link #received(byte[])}; a writer thread sends what is queued on sndq. The channel registers
 * itself in its module's channels and leaves them when it closes.
 */
public class TcpChannel {
	private static Logger log = Logger.getLogger(TcpChannel.class);

	public enum SockType {
		SERVER,
		CLIENT
	}

	public static class DataPack {
		public byte[] data;
		public String peerName;

		public DataPack(byte[] data) {
			this.data = data;
		}
	}

	/**
	 * Bounded at 1000 frames. A put blocks when the queue is full, and offer returns false. Only
	 * the writer thread takes from it.
	 */
	public final ArrayBlockingQueue<DataPack> sndq = new ArrayBlockingQueue<DataPack>(1000);

	protected Socket sock;
	protected volatile boolean closed;
	private TcpModule module;
	private String peerName;
	private SockType type;

	protected TcpChannel() {
	}

	public TcpChannel(TcpModule module, Socket sock, SockType type, String peerName) throws IOException {
		this.module = module;
		this.type = type;
		this.peerName = peerName;
		// Only one channel is kept per peer name. An earlier channel for the same name is closed,
		// and its two-argument remove in close() then leaves this entry in place.
		TcpChannel prev = module.channels.put(peerName, this);
		if (prev != null)
			prev.close();
		open(sock);
	}

	/**
	 * Starts the reader and writer threads on a connected socket.
	 */
	protected void open(Socket socket) throws IOException {
		this.sock = socket;
		// A timeout of 0 makes reads block with no limit, so the reader ends only when the socket
		// closes or the stream fails.
		sock.setSoTimeout(0);
		final DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream(), 8192));
		final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream(), 8192));
		String name = (peerName == null ? String.valueOf(sock.getRemoteSocketAddress()) : peerName)
				+ (type == null ? "" : "/" + type);
		new Thread(new Runnable() {
			public void run() {
				try {
					while (!closed) {
						// A negative length makes the array allocation throw. That ends the reader
						// and closes the channel.
						int len = in.readInt();
						byte[] frame = new byte[len];
						in.readFully(frame);
						received(frame);
					}
				} catch (Exception ex) {
					// Once close() has run, the socket error is expected, so only failures on a
					// live channel are logged.
					if (!closed)
						log.info("channel " + peerName + " read: " + ex);
				}
				close();
			}
		}, "tcp reader of " + name).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					while (!closed) {
						// The 200 ms poll makes the writer check closed at least that often, even
						// when nothing is queued.
						DataPack pack = sndq.poll(200, TimeUnit.MILLISECONDS);
						if (pack == null)
							continue;
						out.writeInt(pack.data.length);
						out.write(pack.data);
						// Each frame is flushed on its own, so it never waits for the 8192-byte
						// buffer to fill.
						out.flush();
					}
				} catch (Exception ex) {
					if (!closed)
						log.info("channel " + peerName + " write: " + ex);
				}
				close();
			}
		}, "tcp writer of " + name).start();
	}

	/**
	 * A received frame goes to the module's receive queue with the peer's name.
	 */
	protected void received(byte[] frame) throws InterruptedException {
		DataPack pack = new DataPack(frame);
		pack.peerName = peerName;
		module.rcvMsgQ.put(pack);
	}

	public void close() {
		closed = true;
		try {
			if (sock != null)
				sock.close();
		} catch (IOException ex) {
			log.info("channel " + peerName + " close: " + ex);
		}
		if (module != null)
			module.channels.remove(peerName, this);
	}
}
