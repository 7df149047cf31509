/*
 * Runs one session with the meeting server. init opens a Channel, writes the local ID through
 * Helper and starts a thread. That thread moves packets from the channel's receive queue into a
 * return list or a deal list. send builds a command pack, frames it with the remote and local IDs
 * and queues it on the channel. It then polls the return list for the reply that has the same
 * command and message ID. init must succeed before send will build a pack. destory clears active,
 * which also ends the thread loop.
 */
package cn.norrira.hyt.socket;

import cn.norrira.hyt.mtcp.ByteBuffer;
import cn.norrira.hyt.mtcp.TCPIP_MEET_PACK;
import cn.norrira.jar.util.CU;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SocketModule {
	
	/**
	 * Shared counter for default local IDs, starting at 1000000.
	 */
	public static Integer staticLocalID=1000000;
	
	/**
	 * The no-arg constructor takes the next shared value under the class lock, so two no-arg
	 * modules built at the same time get different IDs.
	 */
	private Integer localID=null;
	
	public SocketModule(){
		synchronized(SocketModule.class){
			localID=staticLocalID++;
		}
	}
	
	private boolean manager=false;
	/**
	 * Manager mode sends to server ID 2 instead of 1 and skips the idle disconnect. It also drops
	 * deal packets. It does not touch the shared counter.
	 */
	public SocketModule(boolean manager,Integer lid){
		this.localID=lid;
		this.manager=manager;
	}
	
	/**
	 * Passed as recvTimeout, this makes send return null right after queuing, so callers must
	 * handle a null RetInfo.
	 */
	public static int RETURNNULL=-99;
	
	/**
	 * On a reply, result is true, retcode is "Y" and content holds the reply text. Otherwise
	 * retcode is one of the ERROR codes.
	 */
	public static class RetInfo{
		public boolean result;
		public String retcode;
		public String content;
		public Object attach;
		
		public String getContent(){
			return content;
		}
		public String getAttach(){
			return String.valueOf(attach);
		}
	}
	
	private static Log log=LogFactory.getLog(SocketModule.class);
	private boolean active = false;//是否激活
	private long lastActiveTime;//上次激活时间
	/**
	 * Idle limit in seconds: 60 means a non-manager module is destroyed after 60000 ms with no
	 * send.
	 */
	private int times = 60;
	private Channel channel;
	private Helper helper;
	private Vector<TCPIP_MEET_PACK> returnMsg;//需要同步返回的消息
	private Vector<TCPIP_MEET_PACK> dealMsg;//需要处理的消息
	/**
	 * Received packets whose command is in this list go to dealMsg; all others go to returnMsg.
	 */
	private Integer[] dealPackage={14,16,18,36};
	
	public void setDealPackage(Integer... pack){
		this.dealPackage=pack;
	}
	
	/**
	 * Both lists are created before active is set and the thread starts, because the thread writes
	 * into them. Returns false when either earlier step fails.
	 */
	public boolean init(){
		channel=new Channel();
		if(channel.init()){
			log.info("channel init成功");
		}else{
			log.info("channel init失败");
			return active;
		}

		helper=new Helper();
		if(helper.writeLocalID(localID,channel.getSock())){
			log.info("写入localID成功");
		}else{
			log.info("写入localID失败");
			return active;
		}

		returnMsg=new Vector<TCPIP_MEET_PACK>();
		dealMsg=new Vector<TCPIP_MEET_PACK>();
		
		active=true;
		flushActivetime();
		starttimer();
		return active;
	}
	
	/**
	 * Synchronized because the timer thread can also call it.
	 */
	public synchronized void destory(){
		if(channel!=null){
			channel.destory();
		}
		if(returnMsg!=null)
			returnMsg.clear();
		if(dealMsg!=null)
			dealMsg.clear();
		active=false;
	}
	
	/**
	 * 发送
	 * @param str
	 * @param command
	 * @param recvTimeout 单位秒；为RETURNNULL时发送后不等待返回，直接返回null
	 */
	public RetInfo send(String str,int command,int recvTimeout){
		try {
			RetInfo res=new RetInfo();
			//命令包
			TCPIP_MEET_PACK pack=check(res,command,manager?getServerID2():getServerID1());
			if(pack==null){
				return res;
			}
			
			pack.setParambuf(str);
			
			//发包
			byte[] buf=new byte[4096];
			int len=pack.copyTo(buf,0);
			if (channel.isActive()){
				// The frame is the remote ID, then the local ID, then the pack. A 100-byte pack
				// gives a 108-byte frame.
				ByteBuffer send=new ByteBuffer(new byte[8+len]);
				send.putInt(getRemoteID());
				send.putInt(getLocalID());
				send.putBytes(buf,0,len);
				boolean ok;
				try{
					// Waits at most 10 ms. A full queue gives false, which is reported as 10003.
					ok=channel.sndq.offer(new Channel.DataPack(send.buf),10, TimeUnit.MILLISECONDS);
				}catch(Exception ex){
					log.error(ex);
					res.content="chnnel send队列写入失败";
					log.error(res.content);
					res.result=false;
					res.retcode=ERROR.ERROR_10003;
					return res;
				}
				if(!ok){
					log.error("channel.sndq.offer fail");
					res.content="chnnel send队列写入失败";
					log.error(res.content);
					res.result=false;
					res.retcode=ERROR.ERROR_10003;
					return res;
				}
				log.info("send pack to server:");
				log.info(pack.toString());
			} else {
				res.content="channel未激活";
				log.error(res.content);
				res.result=false;
				res.retcode=ERROR.ERROR_10002;
				return res;
			}
			if(recvTimeout==RETURNNULL){
				return null;
			}
			
			// 按命令和消息号取返回，超时后迟到的返回不会当作后一次请求的返回
			TCPIP_MEET_PACK respack=getReturnMsg(command, pack.Msgid, recvTimeout);
			if(respack==null){
				res.content="等待返回消息超时，命令为："+pack.Command;
				log.error(res.content);
				res.result=false;
				res.retcode=ERROR.ERROR_10004;
				return res;
			}
			res.result=true;
			res.retcode="Y";
			res.content=respack.getString();
			return res;
		} finally{
			// Runs for every send, failed ones included, so any call resets the idle timer.
			flushActivetime();
		}
	}
	
	/**
	 * 检查是否激活并生成命令包，未激活时在res中填入错误并返回null
	 * @param res
	 * @param command
	 * @param serverID
	 */
	public TCPIP_MEET_PACK check(RetInfo res, int command, int serverID){
		if(!active){
			res.content="module未激活";
			log.error(res.content);
			res.result=false;
			res.retcode=ERROR.ERROR_10001;
			return null;
		}
		TCPIP_MEET_PACK pack=new TCPIP_MEET_PACK();
		pack.setServerID(serverID);
		pack.setCommand(command);
		// Message IDs rise by one per pack in this module. getReturnMsg uses them to match the
		// reply.
		pack.setMsgid(getMsgID());
		pack.setRequest('Y');//请求
		pack.setStatus('Y');//正确
		return pack;
	}

	private Thread timerHandle;

	private void starttimer(){
		// 启动计时刷新线程
		timerHandle=new Thread(new Runnable() {
			public void run() {
				int sleep=100;
				while (active) {
					boolean b=channelDataToReturnMsg(1);
					// Polls again after 10 ms while data keeps arriving, and waits 1000 ms when
					// the queue was empty.
					sleep=b?10:1000;
					long nowtime=System.currentTimeMillis();
					if(!manager && nowtime-lastActiveTime>times*1000){
						log.warn("nowtime is "+nowtime+",lasttime is "+lastActiveTime+",timer is "+times+",so disconnect......");
						destory();
					}
					try {
						Thread.sleep(sleep);
					} catch (InterruptedException e) {
						log.error(e);
					}
				}
			}
		});
		timerHandle.start();
	}

	/**
	 * 将channel中的数据放到returnMsg或dealMsg
	 * @param timeout 单位毫秒
	 * @return 是否取到数据
	 */
	private boolean channelDataToReturnMsg(int timeout){
		try{
			Channel.DataPack pack=channel.rcvq.poll(timeout, TimeUnit.MILLISECONDS);
			if(pack!=null){
				ByteBuffer buf=new ByteBuffer(pack.data);
				// Skips the remote and local IDs, matching the framing used in send.
				buf.getInt();buf.getInt();
				TCPIP_MEET_PACK msg=new TCPIP_MEET_PACK(buf.getBytes(pack.data.length-8));
				if(msg!=null){
					if(CU.isExist(dealPackage,msg.getCommand(),null)>=0){//dealmsg
						if(!manager){
							dealMsg.add(msg);
							log.info("deal包："+msg.toString());
						}
					}else{//returnmsg
						returnMsg.add(msg);
						log.info("return包"+msg.toString());
					}
				}
			
				return true;
			}
		}catch(Exception ex){
			log.error(ex);
		}
		return false;
	}
	
	/**
	 * 得到返回消息
	 * @param command
	 * @param msgid 请求的消息号
	 * @param timeout 单位秒
	 */
	public TCPIP_MEET_PACK getReturnMsg(int command,int msgid,int timeout){
		if(timeout<0){timeout=10;}
		TCPIP_MEET_PACK pack=null;
		for(int i=0;i<timeout*2;i++){//如果一直执行，每次执行1次的话，会占用cpu
			for(int j=0;j<returnMsg.size();j++){
				pack=returnMsg.get(j);
				if(pack!=null && pack.Command==command && pack.Msgid==msgid){
					// Removing the match keeps the same reply from being returned to a second
					// caller.
					returnMsg.remove(j);
					return pack;
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
		return null;
	}
	
	public int getDealMsgSize(){return dealMsg.size();}
	/**
	 * Returns "" when the list is empty and otherwise removes the oldest entry, so messages come
	 * out first in, first out.
	 */
	public String getADealMsg(){
		String temp="";
		if(dealMsg.size()>0){
			temp=dealMsg.get(0).getString();
			dealMsg.remove(0);
		}
		return temp;
	}
	public void clearDealMsg(){
		if(dealMsg!=null)
			dealMsg.clear();
	}

	public Vector getReturnMsg(){
		return returnMsg;
	}
	
	public void clearReturnMsg(){
		if(returnMsg!=null)
			returnMsg.clear();
	}
	
	public void flushActivetime(){
		lastActiveTime=System.currentTimeMillis();
	}
	
	/**request msg id**/
	private Integer msgID=0;
	private synchronized int getMsgID(){
		return ++msgID;
	}
	
	private Integer remoteID=0;
	/**
	 * remoteID is never changed in this class, so every frame carries 0 as the remote ID.
	 */
	private int getRemoteID(){
		return remoteID.intValue();
	}
	
	private final Integer serverID1=1;
	private final Integer serverID2=2;
	private int getServerID1(){return serverID1;}
	private int getServerID2(){return serverID2;}
	
	public int getLocalID(){
		return localID.intValue();
	}
	
	/**
	 * Runs destory when the module is garbage collected, so the channel is released even without
	 * an explicit call.
	 */
	@Override
	protected void finalize() throws Throwable {
		destory();
		super.finalize();
		log.info("回收了socketModule");
	}
	
	public boolean isActive(){
		return active;
	}

}
