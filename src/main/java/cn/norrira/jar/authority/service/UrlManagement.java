package cn.norrira.jar.authority.service;

import cn.norrira.jar.authority.hibernate.pojo.TAuthUrl;
import cn.norrira.jar.util.MyException;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * URL与权限项映射的管理
 */
public interface UrlManagement extends Controlable{   
	/**
	 * 判断此url是否存在映射的权限项信息集合
	 * @param action 一个字符串对应一个 url
	 * @return true 该url存在映射的权限项
	 */
	public boolean isMapping(String action);
	
	/**
	 * 根据URL查询权限项
	 * @param url
	 * @return 权限项集合
	 * @throws MyException
	 */
	public Set<Long> queryMappingItem(String url) throws MyException;
	
	/**
	 * 根据主键ID 查询URL
	 * @param id
	 * @return URL对象
	 * @throws MyException
	 */
	public TAuthUrl getUrl(Long id) throws MyException;
	
	/**
	 * 根据URL和URL METHOD查询URL
	 * @param url
	 * @param method
	 * @return URL
	 * @throws MyException
	 */
	public String getUrl(String url, String method) throws MyException;
	
	/**
	 * 根据类文件与源文件分析URL
	 * @param classes
	 * @param srcs
	 * @return
	 * @throws MyException
	 */
	public Object[] urlReflect(
			final File[] classes, final File[] srcs) throws MyException;
	
	/**
	 * 删除不存在的URL
	 * 保存新页面或新方法的URL
	 * @param addList
	 * @param delList
	 * @throws MyException
	 */
	public void dbOperate(List<TAuthUrl> addList, List<TAuthUrl> delList) throws MyException;

}
