/*
 * Turns a server error reply into a readable message. A static initializer fills a map from the
 * server's decimal error codes ("1" to "93") to Chinese text. getError reads the errorcode value
 * from the reply content with XmlUtil.getxmlstr and looks it up in that map. Unknown codes fall
 * back to a fixed text and are logged with the whole content.
 */
package cn.norrira.hyt.socket;

import cn.norrira.hyt.mtcp.XmlUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ErrorCode {
	/**
	 * Filled once by the static block below, before any getError call can run. Some texts repeat
	 * under different codes, such as 47 and 79, so a text does not map back to a single code.
	 */
	public static Map<String,String> ERROR=new HashMap<>();
	private static Log log=LogFactory.getLog(ErrorCode.class);
	static{
		ERROR.put("1", "上次不正常退出，请关再次登陆");
		ERROR.put("2", "系统故障，请稍后再试");

		ERROR.put("3", "没有输入帐号");
		ERROR.put("4", "没有输入密码");

		ERROR.put("5", "系统忙，请稍后再试");
		ERROR.put("6", "注册失败");
		ERROR.put("7", "该帐号已经在使用中");
		ERROR.put("8", "用户密码错误");
		ERROR.put("9", "用户帐号错误");
		ERROR.put("10", "用户状态不对");
		ERROR.put("11", "客户ID不对,请关闭软件后重新登录");
		ERROR.put("12", "用户正忙");
		ERROR.put("13", "会议模式错误");
		ERROR.put("14", "缺少参数");
		ERROR.put("15", "会议预定开始时间错误");
		ERROR.put("16", "会议预定开始时间只能预约将来的时间");
		ERROR.put("17", "发言人数不能多于预定人数");
		ERROR.put("18", "预定人数错误，可能人数太少或太多");
		ERROR.put("19", "发言人数太多");
		ERROR.put("20", "会议时长错误");
		ERROR.put("21", "会议时间与本帐号或本绑定电话别的会议冲突");
		ERROR.put("22", "预约资源失败");
		ERROR.put("23", "会议编号错误");
		ERROR.put("24", "你不是会议创建者");
		ERROR.put("25", "会议已经创建");
		ERROR.put("26", "会议状态不对");
		ERROR.put("27", "发言人数不能修改");
		ERROR.put("28", "不能修改已经开始的会议模式");
		ERROR.put("29", "没有输入会议编号");
		ERROR.put("30", "没有输入会员编号");
		ERROR.put("31", "发送数据库失败");
		ERROR.put("32", "你的权限不够");
		ERROR.put("33", "关闭会议失败");
		ERROR.put("34", "没有输入要延长的时间");
		ERROR.put("35", "延长时间失败");
		ERROR.put("36", "没有输入会议模式");
		ERROR.put("37", "设置会议模式失败");
		ERROR.put("38", "会员不在线");
		ERROR.put("39", "会议可发言资源不足");
		ERROR.put("40", "点名失败");
		ERROR.put("41", "用户步骤不对");
		ERROR.put("42", "结束点名失败");
		ERROR.put("43", "投票失败");
		ERROR.put("44", "结束投票失败");
		ERROR.put("45", "不能设置为主持");
		ERROR.put("46", "会员身份错误");
		ERROR.put("47", "会员编号错误");
		ERROR.put("48", "不能设置本身");
		ERROR.put("49", "已经是所设置身份");
		ERROR.put("50", "没有输入会员状态");
		ERROR.put("51", "会员状态不对");
		ERROR.put("52", "会员不在会议中");
		ERROR.put("53", "设置会员状态失败");
		ERROR.put("54", "群呼失败");
		ERROR.put("55", "该会员已经在线");
		ERROR.put("56", "呼叫会员失败");
		ERROR.put("57", "释放会员失败");
		ERROR.put("58", "没有输入会议人数");
		ERROR.put("59", "不能减少发言人数");
		ERROR.put("60", "添加人数失败");
		ERROR.put("61", "添加账号失败");
		ERROR.put("62", "会议步骤不对");
		ERROR.put("63", "数据库操作失败");
		ERROR.put("64", "分组不存在");
		ERROR.put("65", "没有分组和用户编号");
		ERROR.put("66", "没有分组编号");
		ERROR.put("67", "会议控制返回失败");
		ERROR.put("68", "注册超时");
		ERROR.put("69", "账号错误");
		ERROR.put("70", "会员编号不能为000");
		ERROR.put("71", "预约将来时间超出范围");
		ERROR.put("72", "呼叫IP失败");
		ERROR.put("73", "加入会议失败");
		ERROR.put("74", "没有IP地址");
		ERROR.put("75", "线路状态不对");
		ERROR.put("76", "会议人数已满");
		ERROR.put("77", "会议已锁住");
		ERROR.put("78", "没有电话号码");
		ERROR.put("79", "会员编号错误");
		ERROR.put("80", "该会员编号有人在使用");
		ERROR.put("81", "主持不能超过1个");
		ERROR.put("82", "该命令不支持");
		ERROR.put("83", "数据未从数据库中取出来");
		ERROR.put("84", "正在呼叫该用户");
		ERROR.put("85", "会议没有投票");
		ERROR.put("86", "会议没有点名");
		ERROR.put("87", "没有投票结果");
		ERROR.put("88", "用户已经处于发言模式");
		ERROR.put("89", "主持不在线");
		ERROR.put("90", "主持正忙");
		ERROR.put("91", "当前模式不能申请发言");
		ERROR.put("92", "用户已经处于静默模式");
		ERROR.put("93", "登陆超时");
	}

	/**
	 * For example, content whose errorcode is 8 returns "用户密码错误". A missing, unmapped or
	 * blank-valued code returns "未知错误" and logs the full content, so this method never returns
	 * null.
	 */
	public static String getError(String content){
		String err=ERROR.get(XmlUtil.getxmlstr(content, "errorcode"));
		if(StringUtils.isBlank(err)){
			log.error("取出错误返回空："+content);
		}
		return StringUtils.isBlank(err)?"未知错误":err;
	}
}
