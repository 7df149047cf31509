/*
 * Holds one meeting-command packet and converts it to and from a byte array through ByteBuffer.
 * The byte-array constructor reads four ints, four chars and a string in the same order copyTo
 * writes them, so both must change together to keep the layout. createtime is stamped from the
 * local clock whenever an object is built, and is neither read from nor written to the bytes.
 * getString renders the command, status and parameters as one '#'-joined text line.
 */
package cn.norrira.hyt.mtcp;

import java.util.Calendar;

public class TCPIP_MEET_PACK {
    public int ComReserve = 0; // 保留字
    public int serverID = 0; // 源 server
    public int Command = 0; // 命令
    public int Msgid = 0; // utc 序号
    public char Status = 0; // 应答状态 N,成功; E,错误;
    public char Request = 0; // 命令注释
    public char reserve1 = 0; // 保留字
    public char reserve2 = 0; // 保留字
    public String parambuf = ""; // 参数 以#分隔
    /**
     * Every constructor fills this with the current millisecond time, and copyTo does not write
     * it, so a decoded packet carries the time it was decoded, not the sender's.
     */
    public long createtime; // 创建时间

    public TCPIP_MEET_PACK() {
        this.ComReserve = 0;
        this.serverID = 0;
        this.Command = 0;
        this.Msgid = 0;
        this.Status = 0;
        this.Request = 0;
        this.reserve1 = 0;
        this.reserve2 = 0;
        this.parambuf = "";

        Calendar cur_date = Calendar.getInstance();
        createtime = cur_date.getTimeInMillis();
    }

    public TCPIP_MEET_PACK(byte[] buf) {
        this(buf, 0);
    }

    /**
     * Reads starting at off, and the fields must be taken in exactly the order copyTo puts them;
     * after the first mismatch, every later value lands in the wrong field.
     */
    public TCPIP_MEET_PACK(byte[] buf, int off) {
        ByteBuffer b = new ByteBuffer(buf, off);
        this.ComReserve = b.getInt();
        this.serverID = b.getInt();
        this.Command = b.getInt();
        this.Msgid = b.getInt();
        this.Status = b.getChar();
        this.Request = b.getChar();
        this.reserve1 = b.getChar();
        this.reserve2 = b.getChar();
        this.parambuf = b.getString();

        Calendar cur_date = Calendar.getInstance();
        createtime = cur_date.getTimeInMillis();
    }

    /**
     * Writes the header fields and then parambuf through putCString, starting at off, and returns
     * the ByteBuffer's count after the last write; buf must have room from off for all of it.
     */
    public int copyTo(byte[] buf, int off) {
        ByteBuffer b = new ByteBuffer(buf, off);
        b.putInt(this.ComReserve);
        b.putInt(this.serverID);
        b.putInt(this.Command);
        b.putInt(this.Msgid);
        b.putChar(this.Status);
        b.putChar(this.Request);
        b.putChar(this.reserve1);
        b.putChar(this.reserve2);
        b.putCString(this.parambuf);
        return b.count();
    }

    public String toString() {
        return new StringBuilder().append("{\n").append("  ComReserve    : '").append(ComReserve).append("'\n").append("  serverID  : '").append(serverID)
                .append("'\n").append("  Command : '").append(Command).append("'\n")
                .append("  Msgid : '").append(Msgid).append("'\n").append("  Status  : ").append(Status)
                .append("\n").append("  Request    : ").append(Request).append("\n").append("  reserve1    : ").append(reserve1).append("\n")
                .append("  reserve2    : ").append(reserve2).append("\n").append("  parambuf: '").append(parambuf)
                .append("'\n").append("}").toString();
    }

    public int getCommand() {
        return Command;
    }

    public void setCommand(int command) {
        this.Command = command;
    }

    public int getComReserve() {
        return ComReserve;
    }

    public void setComReserve(int comReserve) {
        this.ComReserve = comReserve;
    }

    public int getMsgid() {
        return Msgid;
    }

    public void setMsgid(int msgid) {
        this.Msgid = msgid;
    }

    public String getParambuf() {
        return parambuf;
    }

    public void setParambuf(String parambuf) {
        this.parambuf = parambuf;
    }

    public char getRequest() {
        return Request;
    }

    public void setRequest(char request) {
        this.Request = request;
    }

    public char getReserve1() {
        return reserve1;
    }

    public void setReserve1(char reserve1) {
        this.reserve1 = reserve1;
    }

    public char getReserve2() {
        return reserve2;
    }

    public void setReserve2(char reserve2) {
        this.reserve2 = reserve2;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public char getStatus() {
        return Status;
    }

    public void setStatus(char status) {
        this.Status = status;
    }

    /**
     * Builds 'Command#status#parambuf#', using the status char only when it is 'Y', 'N' or 'E' and
     * '#' otherwise. For Command 5, Status 'N' and parambuf 'a#b' this gives '5#N#a#b#'; with
     * Status 0 it gives '5###a#b#'.
     */
    public String getString() {
        StringBuffer sb = new StringBuffer();
        char s = '#';
        if (this.getStatus() == 'Y' || this.getStatus() == 'N' || this.getStatus() == 'E') {
            s = this.getStatus();
        }
        return sb.append(this.Command).append("#").append(s).append("#").append(this.getParambuf())
                .append("#").toString();

    }

}
