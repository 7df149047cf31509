/*
 * Names the numeric command codes that are set as a TCPIP_MEET_PACK command and passed to
 * SocketModule.send, grouped into account, member, meeting and manager operations.
 */
package cn.norrira.hyt.socket;

public class PackageEnv {

	public static int AccountLogin = 2;
	public static int AccountLogout = 3;

	public static int MemberLogin = 4;
	public static int MemberLogout = 5;

	public static int EndMeeting = 19;
	public static int SearchMeeting = 14;
	public static int StartMeeting = 15;
	public static int LockMeeting = 34;
	public static int UnlockMeeting = 35;
	public static int ListUser = 16;
	public static int SetUserState = 29;
	public static int DelUserState = 54;
	
	public static int ManagerLogin = 80;
	public static int ManagerLogout = 81;
}
