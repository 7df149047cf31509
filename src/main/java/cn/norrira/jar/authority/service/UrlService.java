package cn.norrira.jar.authority.service;

import cn.norrira.jar.authority.hibernate.pojo.TAuthUrl;
import cn.norrira.jar.util.MyException;

import java.util.List;

/**
 * 对URL操作
 */

public interface UrlService {

	/**
	 * 1.URL列表显示方法
	 * @return
	 * @throws MyException
	 */
	public List urlList() throws MyException;
    
	/**
	 * 2.URL设置拥有的权限项方法
	 * @param urlList URl列表
	 * @throws MyException
	 */
	public void urlSetItems(List<TAuthUrl> urlList) throws MyException;

	/**
	 * 3.单个URL域权限绑定方法
	 * @param urlId   URL的ID
	 * @param itemIden 权限项Iden
	 * @throws MyException
	 */
	public void urlBind(Long urlId, String itemIden) throws MyException;

	/**
	 * 4.单个URL域权限解除 绑定方法
	 * @param urlId   URL的ID
	 * @param itemId 权限项ID
	 * @throws MyException
	 */
	public void urlUnbind(Long urlId, Long itemId) throws MyException; 
     
	/**
	 * 5.删除URL方法
	 * @param idsArr URL id 集合
	 * @throws MyException
	 */
	public void urlDelete(final Long[] idsArr) throws MyException;

	/**
	 * 6.删除URL对应的权限映射方法
	 * @param urlIds URL id 集合
	 * @throws MyException
	 */
	public void urlDeleteRelItemUrl(final Long[] urlIds) throws MyException;

	/**
	 * 7.  URL保存
	 * @param url    URL
	 * @param method URL请求的方法
	 * @throws MyException
	 */
	public void urlSave(final String url, final String method)
	throws MyException;

	/**
	 * 8.  URL列表保存
	 * @param urlList URL列表
	 * @throws MyException
	 */
	public void urlSave(final List<TAuthUrl> urlList) throws MyException;

	/**
	 * 9.  URL更新
	 * @param id     URL的ID
	 * @param url    URL
	 * @param method URL请求的方法
	 * @throws MyException
	 */
	public void urlUpdate(final Long id, final String url, final String method)
	throws MyException;
	
	/**
	 * URL更新，并更新其拥有的权限项
	 * @param id        URL的ID
	 * @param url       URL
	 * @param method    URL请求的方法
	 * @param addIdens  URL增加的权限项
	 * @param bounds    URL拥有的权限项
	 * @throws MyException
	 */
	public void urlUpdate(Long id, String url, String method, Long[] addIdens,
			Long[] bounds) throws MyException;
	
    /**
     * 10.获取Url
     * @param urlId  URL ID
     * @return URL对象
     * @throws MyException
     */
	public TAuthUrl urlGet(Long urlId) throws MyException;
}
