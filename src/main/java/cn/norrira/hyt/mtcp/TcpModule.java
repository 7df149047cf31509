package cn.norrira.hyt.mtcp;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Each named peer maps to at most one channel in channels. Received packets from all channels
 * share one bounded queue, rcvMsgQ. Every payload carries an 8-byte prefix: receiver ID, then
 * sender ID.
 */
public final class TcpModule {
	private static Logger log = Logger.getLogger(TcpModule.class);
	public enum TcpType {
		NORMAL,
		MEETCLIENT
	}

	protected String localName;
	protected int localID;

	protected ArrayBlockingQueue<TcpChannel.DataPack> rcvMsgQ;
	protected Hashtable<String, TcpChannel> channels; // name ==> channel

	private Thread listener;
	private boolean quitListen;
	private ServerSocket master;

	private TcpType tcptype = TcpType.NORMAL;

	static {
		//载入 ModuAddr
		ModuAddr.loadAndWatch();
	}

	//初始化
	public TcpModule(String localName, int localID, int maxCnt) {
		// Created before the argument checks, so channels is never null even if an assertion
		// fails.
		this.channels = new Hashtable<String, TcpChannel>();

		//name
		MiscUtil.assertTrue(localName != null
				&& localName.length() != 0, "LOCAL_NAME should not be NULL");
		//id
		MiscUtil.assertTrue(localID > 0, "LOCAL_ID should be greater than zero");
		// The ID is sent in place of the name in the MEETCLIENT handshake and is put into every
		// outgoing packet header.
		this.localName = localName;
		this.localID = localID;

		//缓冲队列
		rcvMsgQ = new ArrayBlockingQueue<TcpChannel.DataPack>(maxCnt, false);
	}
	//初始化
	public TcpModule(String localName, int localID, int maxCnt, TcpType type) {
		// The type is set after the delegated constructor, so until then the module behaves as
		// NORMAL.
		this(localName,localID,maxCnt);
		tcptype = type;
	}
	public TcpModule(String localName) {
		// 0x000f is 15, which passes the positive-ID check.
		this(localName, 0x000f, 1000);
	}

	public TcpModule(String localName, int maxCnt) {
		this(localName, 0x000f, maxCnt);
	}

	/**
	 * Get the local module name.
	 * 
	 * @return getLocalName获取模块
	 */
	public String getLocalName() {
		return localName;
	}

	/**
	 * Get the local module ID.
	 * 
	 * @return getLocalID获取模块的编号
	 */
	public int getLocalID() {
		return localID;
	}

	/**
	 * Release resources of this module.
	 */
	//关闭所有的与远程的socket连接
	public synchronized void close() {
		// endListen runs first so no new channel is accepted while existing ones are closed. The
		// loop relies on each close removing its channel from channels; otherwise it would never
		// end.
		try {
			endListen();
			while (!channels.isEmpty()) {
				channels.values().iterator().next().close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public void finalize() {
		log.info("tcpmodule end");
		close();
	}

	//获得对方建链后的名称信息
	private String readPeerName(Socket sock) throws IOException, TcpModuleException {
		// Without a one-minute timeout, a peer that connects and sends nothing would block the
		// single accept loop indefinitely.
		sock.setSoTimeout(60000);
		// 不加缓冲：只读到名称为止，之后的字节留给TcpChannel
		DataInputStream soin = new DataInputStream(sock.getInputStream());
		int len = soin.readInt();
		// Rejects negative, zero or oversized lengths before allocating, so a bad length cannot
		// force a large array.
		if (len <= 0 || len > 8192) {
			throw new TcpModuleException("Invalid peer module name length: " + len);
		}
		byte[] buf = new byte[len];
		soin.readFully(buf);
		String peerName = ByteUtil.bytesToStr(buf, 0, len);
		log.info("readPeerName " + peerName);
		if (peerName == null || peerName.length() == 0) {
			throw new TcpModuleException("Can not read peer module name");
		}
		return peerName;
	}
	//侦听客户端连接
	/**
	 * Start listening on the LOCAL_NAME.
	 * 
	 * @throws IOException
	 * @throws TcpModuleException
	 */
	@SuppressWarnings("unused")
	public synchronized void listen() throws TcpModuleException, IOException {
		// Only one listener per module; a second call fails rather than opening another server
		// socket.
		if (listener != null)
			throw new TcpModuleException("Already listening");
		InetSocketAddress addr = ModuAddr.getAddr(localName);
		if (addr == null)
			throw new TcpModuleException("No LOCAL_NAME '" + localName
					+ "' in address book");

		MiscUtil.assertTrue(master == null,
				"Master socket should not created here");
		// Backlog of 1024 pending connections, bound to the address-book entry for localName.
		master = new ServerSocket(addr.getPort(), 1024, addr.getAddress());

		quitListen = false;
		listener = (new Thread(new Runnable() {
			public void run() {
				log.info(listener.getName() + ": Enter");

				// quitListen is checked only between accepts, so the thread stops only after
				// accept returns or throws.
				while (!quitListen) {
					Socket slave = null;
					try {
						slave = master.accept();
						String peerName = readPeerName(slave);
						// Re-checked after the handshake so a connection accepted during shutdown
						// is closed rather than registered.
						if (!quitListen)
							new TcpChannel(TcpModule.this, slave, TcpChannel.SockType.SERVER,peerName);
						else
							slave.close();
					} catch (Throwable ex) {
						log.info(listener.getName() + ": "
								+ MiscUtil.className(ex.getClass()) + ": "
								+ MiscUtil.notNull(ex.getMessage()));
						try {
							if (slave != null)
								slave.close();
						} catch (Throwable ex2) {
						}
					}
				}

				log.info(listener.getName() + ": Quit");
			}
		}, "tcp listener of " + localName));
		//开始侦听
		listener.start();
	}

	//结束侦听
	public synchronized void endListen() throws SocketException, IOException, InterruptedException {
		if (listener == null)
			return;

		// master is closed first, so the listener's accept returns at once and the join ends.
		quitListen = true;
		master.close();
		listener.join();
		listener = null;
		master = null;
	}

	//发送本地标识
	private void writeLocalName(Socket sock) throws IOException {
		byte[] buf;
		// The handshake body is a 4-byte length followed by either the 4-byte local ID or the name
		// bytes plus one extra byte. The peer's readPeerName accepts 1 to 8192 bytes.
		if(tcptype == TcpType.MEETCLIENT){
			buf = ByteUtil.numToBytes(localID, 4, ByteUtil.BIG_ENDIAN);
			log.info("writeLocalName "+localID);
		}else {
			buf = ByteUtil.strToByte(localName, localName.getBytes().length+1);
			log.info("writeLocalName "+localName);
		}

		DataOutputStream sout = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream(), 8192));
		sout.writeInt(buf.length);
		sout.write(buf);
		sout.flush();
	}

	//主动连接服务器
	/**
	 * Connect to another module.
	 * 
	 * @param remoteName
	 *            The name of remote module
	 * @return Whether success
	 */
	public synchronized boolean connect(String remoteName,int timeout) {
		//链路已存在
		if (channels.get(remoteName) != null)
			return true;

		//找到服务器的地址和端口信息
		InetSocketAddress addr = ModuAddr.getAddr(remoteName);
		if (addr == null) {
			log.error("ModuAddr.getAddr"+remoteName +"fail");
			return false;
		}
		log.info("get "+remoteName+" addr:"+addr.toString());
		Socket sock = null;
		try {
			//连接tcp服务器
			sock = new Socket(addr.getAddress(), addr.getPort());
			//发送localname
			writeLocalName(sock);
			//开始通讯链路，参数分别为tcpmodule模块(用于获取回调参数），sock(链路), SockType.CLIENT(被访问的类型 SERVER 或 CLIENT),remoteName(远程服务器名)
			new TcpChannel(TcpModule.this, sock, TcpChannel.SockType.CLIENT,remoteName);
		} catch (Exception ex) {
			try {
				if (sock != null)
					sock.close();
			} catch (Throwable ex1) {
				log.error(ex1.toString());
				return false;
			}
			ex.printStackTrace();
			log.error(ex.toString());
			return false;
		}
		return true;
	}

	/**
	 * Unlike the other overloads, this throws NullPointerException when data is null, because
	 * data.length is read first.
	 */
	public boolean send(String remoteName, byte[] data){
		return send(remoteName,  data,0,data.length,0,0);
	}
	/**
	 * Send a message.
	 * @param remoteName 远程name
	 * @param data 数据
	 * @param datalen 数据长度
	 */
	public boolean send(String remoteName, byte[] data,int datalen){
		return send(remoteName, data, 0, datalen,0,0) ;
	}
	/**
	 * Send a message to an `accepter' whose LOCAL ID equals receiverID.
	 * @param remoteName
	 *            The name of remote module
	 * @param data
	 *            Data to send
	 * @param receiverID
	 *            The ID of the receiver
	 * @param timeoout
	 *            timeout
	 * @return Whether the message was queued successfully
	 */
	public boolean send(String remoteName, byte[] data,int receiverID, int timeoout) {
		return send(remoteName, data, 0, data.length, receiverID, timeoout);
	}

	/**
	 * Send a message to an `accepter' whose LOCAL ID equals receiverID.
	 * @param remoteName
	 *            The name of remote module
	 * @param data
	 *            Data to send
	 * @param off
	 *            The start offset in data
	 * @param len
	 *            The length of data
	 * @param receiverID
	 *            The ID of the receiver
	 * @param timeoout
	 *            timeout
	 * @return Whether the message was queued successfully
	 */
	public boolean send(String remoteName, byte[] data, int off, int len,int receiverID, int timeoout) {
		if (remoteName == null || remoteName.length() == 0) {
			log.error("remoteName == null || remoteName.length() == 0,remoteName="+remoteName);
			return false;
		}
		if (data == null || data.length == 0) {
			log.error("data == null || data.length == 0");
			return false;
		}
		// len must be positive and the range off..off+len must lie inside data. For example off 2,
		// len 3 needs data.length of at least 5.
		if (!(off >= 0 && len > 0 && off + len <= data.length)) {
			log.error("Invalid offset or/and length"+",off="+off+",len="+len+",data len="+data.length);
			return false;
		}

		log.info("timeoout="+timeoout);
		//连接服务器
		if (!connect(remoteName,timeoout)){
			log.error("connect "+remoteName+",timeout="+timeoout+" fail" );
			return false;
		}
		//找到服务器
		TcpChannel ch = channels.get(remoteName);
		if(ch==null){
			log.error("channels.get "+remoteName +" is null");
			return false;
		}
		// Header of eight bytes, receiver ID then local ID, followed by the payload. For example a
		// 10-byte payload becomes an 18-byte packet.
		ByteBuffer pack =  new ByteBuffer(new byte[8 + len]);
		pack.putInt(receiverID);
		pack.putInt(localID);
		pack.putBytes(data, off, len);
		//向服务器发送接口名数据
		try {
			// Waits up to timeoout milliseconds for space in the channel's send queue. Success
			// means queued, not delivered.
			if (!ch.sndq.offer(new TcpChannel.DataPack(pack.buf),timeoout,TimeUnit.MILLISECONDS)){
				log.error("ch.sndq.offer fail");
				return false;
			}
		} catch (Exception ex) {
			log.error(ex.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * @param remoteName
	 *			name
	 * @return false 没有连接上
	 */
	public boolean isconected(String remoteName){
		TcpChannel ch = channels.get(remoteName);
		if(ch==null)
			return false;
		return true;
	}

	/**
	 * 断开
	 * @param remoteName
	 */
	public boolean disconect(String remoteName){
		TcpChannel ch = channels.get(remoteName);
		if(ch==null)
			return true;
		// Returns true whether or not a channel existed.
		ch.close();
		return true;
	}
	public static class RecvStruct {
		public String remoteName;
		public int remoteID;
		public byte[] data;
	}
	//接收数据
	/**
	 * Receive a message.
	 * 
	 * @param timeoout
	 *            TimeOut of this receive
	 * @return The message got
	 * @throws InterruptedException
	 */
	public RecvStruct recv(int timeoout) 
		throws InterruptedException {
		RecvStruct rs = null;
		TcpChannel.DataPack pack = rcvMsgQ.poll(timeoout, TimeUnit.MILLISECONDS);
		if (pack != null) {
			rs = new RecvStruct();
			rs.remoteName = pack.peerName;
			ByteBuffer buf = new ByteBuffer(pack.data);
			buf.getInt();
			rs.remoteID  = buf.getInt();
			rs.data = buf.getBytes(pack.data.length - 8);
		}
		return rs;
	}
}
