package cn.norrira.jar.authority.service;

import cn.norrira.jar.util.MyException;

/**
 * 创建 树形 URL或者permission 
 * 
 */
public interface TreeService {
	
	/**
	 * 创建树形结构
	 * @throws MyException
	 */
	public void createTreeXML() throws MyException ;

}
