/*
 * Abstract factory for W3C DOM documents. Subclasses parse a file path or an in-memory string, or
 * create an empty document. newInstance always returns a DocumentFactoryImpl.
 */
package cn.norrira.jar.authority.util.document;

import org.w3c.dom.Document;

/**
 * <p>
 * 类说明：DOM文档工厂
 * </p>
 */
public abstract class DocumentFactory 
{
	public static String xmlParser = null;

	public abstract Document parseFile(String xmlFilePath) throws Exception;

	/**
	 * 
	 *  方法说明：
	 *    <p>解析内存中的xml</p>
	 */
	public abstract Document parseString(String xml) throws Exception;

	public abstract Document newDocument();

	public DocumentFactory() 
	{
	}

	/**
	 * 
	 *  方法说明：
	 *    <p> 返回一个新的、可以解析xml格式的文档</p>
	 */
	public static final DocumentFactory newInstance() 
	{
		return new DocumentFactoryImpl();
	}
}
