/*
 * Holds the authority module's shared constants (session keys, URL formats, identifier pattern)
 * and a few settings read once from /conf/auth/auth.properties in a static initializer. Any
 * failure while loading is logged and swallowed, so fields assigned before the failure keep their
 * loaded values and the rest keep their defaults.
 */
package cn.norrira.jar.authority;

import cn.norrira.jar.util.ABean;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthorityEnviroment {

	private static Log log=LogFactory.getLog(AuthorityEnviroment.class);
	
	public final static String ENCODING_FOR_TREE="utf-8";
	public static String TREE_FOR_AUTH=null;
	public final static String AUTH_BEAN_SESSION_KEY="root";
	
	/**
	 * Used by AuthorityFilter: String.format(URL_DISPATCH_ACTION, "/user", "list") gives
	 * "/user.do?method=list".
	 */
	public final static String URL_DISPATCH_ACTION="%s.do?method=%s";
	public final static String URL_NORMAL_ACTION="%s.do";
	/**
	 * moduleName_valueName_value1_value2
	 */
	public final static String AUTH_IDEN_PATTERN="%s_%s_%s_%s";
	public final static String ROOT_IDEN="root";
	/**
	 * 权限用户sessionkey
	 */
	public final static String AUTH_USER_SESSION_KEY="AUTH_USER_SESSION_KEY";
	public final static String ROLE_OF_USER_SESSION_KEY="ROLE_OF_USER_SESSION_KEY";
	/**
	 * 角色类型
	 */
	public final static List<ABean> ROLE_TYPLE_LIST=new ArrayList<ABean>();
	/**
	 * 超级帐户
	 */
	public static String SUPER_USER_NET_ID="superUser";
	public static String DATA_NAME="result";
	public static boolean addifusernotexist=false;
	
	static{
		
		try {
			Properties mp=new Properties();
			mp.load(AuthorityEnviroment.class.getResourceAsStream("/conf/auth/auth.properties"));
			
			TREE_FOR_AUTH=(String) mp.get("tree_for_auth");
			SUPER_USER_NET_ID=(String) mp.get("super_user_net_id");
			
			
			// Boolean.parseBoolean returns false for a missing key (null), so the flag defaults to
			// false.
			addifusernotexist=Boolean.parseBoolean((String) mp.get("addifusernotexist"));			
			log.info("成功加载权限配置的properties");	
			String authType=(String) mp.get("authType");	
			// authType holds ';'-separated entries, each split on ',' into two ABean arguments;
			// "1,a;2,b" adds two beans. A missing key throws here and leaves the list empty. An
			// entry without a comma throws and keeps only the entries added before it.
			String[] arr=authType.split(";");
			for (int i = 0; arr!=null&&i < arr.length; i++) {
				String[] arr2=arr[i].split(",");
				ROLE_TYPLE_LIST.add(new ABean(arr2[0], arr2[1]));
				
			}
				
		} catch (Exception e) {
			// Catches every Exception, so a bad or missing properties file never makes class
			// initialization fail.
			log.error("加载权限配置的properties出现异常",e);
		}

		
	}
}
