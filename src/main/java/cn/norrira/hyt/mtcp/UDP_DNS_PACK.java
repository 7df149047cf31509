/*
 * Holds one UDP packet made of four int fields and a parameter string. It converts the packet to
 * and from a byte array through ByteBuffer in a fixed order: Type, Request, Status, Reserve, then
 * parambuf. createtime is stamped from the local clock at construction and, unlike the other
 * fields, is not part of the bytes.
 */
package cn.norrira.hyt.mtcp;

import java.util.Calendar;

public class UDP_DNS_PACK {
    public int  Type=0;
    public int  Request =0;
    public int  Status = 0;
    public int  Reserve=0;
    public String parambuf = "";
    public long createtime;
   
  public UDP_DNS_PACK(){
	  this.Type=0;
	  this.Request =0;
	  this.Status = 0;
	  this.Reserve=0;
	  this.parambuf = "";
	  Calendar cur_date = Calendar.getInstance();
	  this.createtime=cur_date.getTimeInMillis();
  }   
  
  public UDP_DNS_PACK(byte[] buf){
      this(buf, 0);   
  }   
   
  /**
   * Each read advances the ByteBuffer from off, so decoding must follow exactly the order copyTo
   * writes; a reordered field shifts every later value.
   */
  public UDP_DNS_PACK(byte[] buf, int off){
      ByteBuffer b = new ByteBuffer(buf, off);
      this.Type = b.getInt();
      this.Request = b.getInt();
      this.Status = b.getInt();
      this.Reserve = b.getInt();
      this.parambuf = b.getString();
      Calendar cur_date = Calendar.getInstance();
      this.createtime=cur_date.getTimeInMillis();
  }
  
  /**
   * Returns the ByteBuffer's count after the string is written; buf needs room from off for the
   * four ints and the string.
   */
  public int copyTo(byte[] buf, int off){   
      ByteBuffer b = new ByteBuffer(buf, off);
      b.putInt(this.Type);
      b.putInt(this.Request);
      b.putInt(this.Status);
      b.putInt(this.Reserve);
      b.putCString(this.parambuf);
      return b.count();   
  }
  
  public String toString(){   
      return new StringBuilder()
              .append("{\n")
              .append("  Type    : '").append(Type).append("'\n")
              .append("  Request  : '").append(Request).append("'\n")
              .append("  Status : '").append(Status).append("'\n")
              .append("  Reserve : '").append(Reserve).append("'\n")
              .append("  parambuf: '").append(parambuf).append("'\n")
              .append("}")
              .toString();   
  }

	public long getCreatetime() {
		return createtime;
	}
	
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	
	public String getParambuf() {
		return parambuf;
	}
	
	public void setParambuf(String parambuf) {
		this.parambuf = parambuf;
	}
	
	public int getRequest() {
		return Request;
	}
	
	public void setRequest(int request) {
		Request = request;
	}
	
	public int getReserve() {
		return Reserve;
	}
	
	public void setReserve(int reserve) {
		Reserve = reserve;
	}
	
	public int getStatus() {
		return Status;
	}
	
	public void setStatus(int status) {
		Status = status;
	}
	
	public int getType() {
		return Type;
	}
	
	public void setType(int type) {
		Type = type;
	}
}
