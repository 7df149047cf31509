/*
 * Shared public static names used as view targets and response keys. The fields are mutable, so
 * any code can reassign them for the whole JVM.
 */
package cn.norrira.jar.env;

import java.util.List;

public class Env {

	/**
	 * 当目标路径为空时的首页
	 */
	public static String INDEX ="index";
	/**
	 * 服务器端的结果
	 */
	public static String RESULT ="result";
	/**
	 * 服务器处理结果为ERROR,目标路径为该属性值
	 */
	public static String ERROR  ="error";
	/**
	 * 服务器处理结果为SUCCESS,目标路径内有该属性
	 */
	public static String SUCCESS="success";
	/**
	 * ajax,返回属性对应的数据明明为result
	 */
	public static String DATA_NAME="result";
	public static String LINK_NAME="link";
	public static String USER="user";
	/**
	 * 返回一个列表，时空的不允许存int,double这样的基本类型，页面表达式支持${list.pro}取出di得值。
	 */
	public static List list=null;
}
