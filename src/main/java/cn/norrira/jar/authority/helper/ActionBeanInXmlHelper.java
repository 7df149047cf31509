/*
 * Parses Spring bean and Struts action config XML files and collects the bean names or action
 * paths declared for each Struts Action class, keyed by class name. DelegatingActionProxy entries
 * are left out. The public parseXML builds one SAXReader whose entity resolver returns empty
 * content. It then passes that reader and a shared MultiHashMap to the private overload for each
 * file. The private overload adds the accepted entries and logs per-file counts. Both predicates
 * are combined in the constructor into filterPredicate, which decides what is kept.
 */
package cn.norrira.jar.authority.helper;

import cn.norrira.jar.util.MyException;
import cn.norrira.jar.util.SBU;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.util.Assert;
import org.springframework.web.struts.DelegatingActionProxy;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 解析spring的bean和struts的action配置，将信息保存到map中<br>
 * 只保留(class是Action while class!=DelegatingActionProxy)<br>
 * 
 *
 */
public class ActionBeanInXmlHelper {

	private final static Log log=LogFactory.getLog(ActionBeanInXmlHelper.class);
	
	private Predicate actionClassPredicate=new Predicate(){

		public boolean evaluate(Object object) {
			
			String pattern=(String)object;
			if(pattern==null||pattern.length()<=0){
				return false;
			}
			try {
				// Class.forName loads and initializes the named class. An unknown class is logged
				// and treated as not an Action.
				Class clz=Class.forName(pattern);
				if(Action.class.isAssignableFrom(clz)){
					return true;
				}
			} catch (ClassNotFoundException e) {
				log.error("找不到对应的类,class="+pattern, e);
			}

			return false;
		}
		
	};
	
	private Predicate notDelegatingActionProxyPredicate=new Predicate(){

		public boolean evaluate(Object object) {
			String className=(String)object;
			
			// Compares the fully qualified class name, so only the proxy class itself is excluded,
			// not its subclasses.
			if(!DelegatingActionProxy.class.getName().equals(className)){
				return true;
			}
			
			return false;
		}
		
	};
	
	private final Predicate filterPredicate;

	@SuppressWarnings("unchecked")
	public ActionBeanInXmlHelper() {
		
		// AllPredicate evaluates in order and stops at the first false. The proxy class is a
		// Struts Action and so passes the first predicate; the second one rejects it.
		Predicate[] predicates={this.actionClassPredicate,this.notDelegatingActionProxyPredicate};
		this.filterPredicate = new AllPredicate(predicates);
	}
	
	/**
	 * 解析XML文档
	 * @param inputXmls 文档数组
	 * @return
	 * @throws MyException
	 */
	@SuppressWarnings("unchecked")
	public Map parseXML(File[] inputXmls) throws MyException{
		SAXReader saxReader=new SAXReader();
				

		saxReader.setEntityResolver(new EntityResolver(){

			public InputSource resolveEntity(String publicId, String systemId)
					throws SAXException, IOException {
				// DTDs and other external entities are never fetched; they resolve to empty content
				return new InputSource(new ByteArrayInputStream("".getBytes()));
			}
			
		});
		log.info("开始解析XML文件,XML文件数量="+inputXmls.length+" ...");
		
		// MultiHashMap.put adds to a collection under the key instead of replacing it.
		// put("x.A","/a") then put("x.A","/b") keeps both values.
		Map result=new MultiHashMap();
		for (int i = 0; i < inputXmls.length; i++) {
			File xml=inputXmls[i];
			// All files add into the same result. A MyException from any file aborts the loop and
			// nothing is returned.
			parseXML(xml,saxReader,result);
		}
		
		return result;
	}
	
	/**
	 * 解析Action bean，将信息保存到map中
	 * @param inputXml
	 * @param saxReader
	 * @param result
	 * @throws MyException 
	 */
	@SuppressWarnings("unchecked")
	private void parseXML(File inputXml, SAXReader saxReader, Map result) throws MyException {
		// These asserts are outside the try, so their IllegalArgumentException is not wrapped in
		// MyException.
		Assert.notNull(inputXml);
		Assert.notNull(saxReader);
		
		Document document = null;
		try {
			document = saxReader.read(inputXml);

			int beanNum=0;
			// The path is relative to the document, so it matches only a root element named beans.
			// A Struts file finds nothing here, and a Spring file finds nothing in the action
			// loop.
			List list = document.selectNodes("beans/bean");
			Iterator iter = list.iterator();
			MultiMap tempMap=new MultiHashMap();
			MultiMap tempMapOfUnused=new MultiHashMap();
			while (iter.hasNext()) {// 遍例所有bean节点
				Element element = (Element) iter.next();
				beanNum++;
				String nameValue = element.attributeValue("name");
				
				String classValue = element.attributeValue("class");

				// Elements missing either attribute are skipped but still counted in beanNum, so
				// the logged counts can differ.
				if(nameValue==null||classValue==null){//数据出现问题
					continue;
				}
				
				// tempMap and tempMapOfUnused exist only for the log below; result is the actual
				// output.
				if(this.filterPredicate.evaluate(classValue)){
					tempMap.put(classValue, nameValue);
					result.put(classValue, nameValue);
					
				}else{
					tempMapOfUnused.put(classValue, nameValue);
				}
			}
			
			
			int actionNum=0;
			MultiMap tempMap2=new MultiHashMap();
			MultiMap tempMapOfUnused2=new MultiHashMap();
			list = document.selectNodes("struts-config/action-mappings/action");
			iter = list.iterator();
			while (iter.hasNext()) {// 遍例所有action节点
				Element element = (Element) iter.next();
				actionNum++;
				// For Struts actions the value kept is the path attribute, e.g. "/user", keyed by
				// the type class.
				String nameValue = element.attributeValue("path");
				String classValue = element.attributeValue("type");

				if(nameValue==null||classValue==null){
					continue;
				}
				if(this.filterPredicate.evaluate(classValue)){
					tempMap2.put(classValue, nameValue);
					result.put(classValue, nameValue);
					
				}else{
					tempMapOfUnused2.put(classValue, nameValue);
				}
			}
			
			SBU sb=new SBU();
			sb.appendln().append("xml文件[").append(inputXml.getName()).appendln("]结果如下:");
			// size() of a MultiHashMap counts distinct class keys, not entries. Two beans of one
			// class give a bean count of 2 and a size of 1.
			sb.append("bean数量=").append(beanNum).append(" 实际得到的map.size()=")
			.append(tempMap.size()).append(" 不合法的class(可能DelegatingActionProxy)数量=")
			.appendln(tempMapOfUnused.size());
			sb.append("action数量=").append(actionNum).append(" 实际得到的map.size()=")
			.append(tempMap2.size()).append(" 不合法的class(可能DelegatingActionProxy)数量=")
			.appendln(tempMapOfUnused2.size());
			log.info(sb.toString());
		} catch (DocumentException e) {
			throw new MyException("解析阅读XML文件("+inputXml.getName()
					+")异常:"+e.getMessage(),e);
		} catch (Exception e) {
			throw new MyException("解析阅读XML文件("+inputXml.getName()
					+")异常:"+e.getMessage(),e);
		}
	}
	
	
}
