package cn.norrira.jar.authority.service;

import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;
import cn.norrira.jar.util.MyException;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.DynaBean;

/**
 * 用于做权限认证的类
 */
public interface AuthenticationManagement extends Controlable {
	/**
	 * 用于判断登录用户 request 是否能访问url
	 * @param request 封装登录用户登录信息的对象
	 * @param user    登录用户对象
	 * @param url     被访问的url
	 * @return    true用户具有白名单或者有url对应的权限 false没有
	 */
	public boolean isPermit(HttpServletRequest request,TAuthUser user,String url);

	/**
	 * 为某个用户 生成其对应的权限对象
	 * @param user     登录用户对象
	 * @return     权限对象
	 * @throws MyException
	 */
	DynaBean lookupAuthBean(TAuthUser user) throws MyException;

	/**
	 * 为这几种权限关联的权限项 生成 权限对象
	 * @param roleIds 权限id集合
	 * @return  权限对象
	 * @throws MyException
	 */
	DynaBean lookupAuthBean(Set<Long> roleIds) throws MyException;
}
