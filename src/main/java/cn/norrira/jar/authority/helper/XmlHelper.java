/*
 * Turns a list of authority groups into a four-level XML tree with dom4j and writes it to the file
 * at AuthorityEnviroment.TREE_FOR_AUTH. createDocument opens a "tree" element and hands off to
 * createTreeRoot. That adds a fixed root item and then calls createGroup, createObject and
 * createItem in turn, each adding an "item" element with id and text attributes and storing its
 * other fields as "userdata" children. saveXml pretty-prints the document and sets the static
 * VALIDATE flag only when the write succeeds. isTreeValidate reports a usable tree only when that
 * flag is set and the file exists, and every instance in the JVM shares the flag.
 */
package cn.norrira.jar.authority.helper;

import cn.norrira.jar.authority.AuthorityEnviroment;
import cn.norrira.jar.authority.hibernate.pojo.TAuthGroup;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItemUrl;
import cn.norrira.jar.authority.hibernate.pojo.TAuthObject;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
* 与Xml文件打交道的类,规则如下:
* <br>xml的id，text等，均为Element的属性，其余为userdata数据
* 树的根元素含有select和open属性，这两个属性都是1.select表示这个元素默认是选中的，open表示这个元素默认是打开的
*/
public class XmlHelper {
	
	/**
	 * 不是所有的操作都要进行权限的校验,如果属于权限校验范围操作<br>
	 *  则应首先调用isTreeValidate查询树是否有效<br>
	 *  如果树无效，则必须调用 createDocument进行树的重写<br>
	 */
	private static boolean VALIDATE = false;
	
	/**
	 * Attribute names put on "item" elements; id and text go on every item, while select and open
	 * are set only on the root.
	 */
	private static final String ATTI_ID_KEY = "id";//属性中的id
	private static final String ATTI_TEXT_KEY = "text";//属性中的text
	private static final String ATTI_DESC_KEY = "desc";//属性中的desc 其实是userdata属性的标识符
	private static final String ATTI_IDEN_KEY = "iden";//属性中的iden 其实是userdata属性的标识符
	private static final String ATTI_OPEN_KEY = "open";//属性中的open
	private static final String ATTI_CALL_KEY = "call";//属性中的call
	private static final String ATTI_SELECT_KEY = "select";//属性中的select，全选标识符
	private static final String ATTI_IMG0_KEY = "img0";//关闭状态的图片
	private static final String ATTI_IMG1_KEY = "img1";//打开状态的图片
	private static final String ATTI_IMG2_KEY = "img2";//默认状态的图片
	
	/**
	 * Names of the userdata children; father holds the parent's raw numeric id, without the G_ or
	 * O_ prefix used in the parent's id attribute.
	 */
	private static final String USER_DATA_FATHER_ID = "father";//父id
	private static final String USER_DATA_DESC_KEY = "desc";
	private static final String USER_DATA_IDEN_KEY = "iden";
	private static final String USER_DATA_URLS_KEY = "urls";
	private static final String USER_DATA_URLS_ID_KEY = "urlids";
	
	//为元素添加userdata子元素，name为对应的key，内容为对应的value
	private void createUserdata(Element father,String []userdataKey,String []userdataValue) throws MyException{
		CU.notNull(new Object[]{father ,userdataKey,userdataValue});
		try{
			// Pairs the two arrays by index and stops at the end of userdataValue, so userdataKey
			// must be at least as long; any exception raised while adding, such as an index past
			// the end of the key array, is rethrown as MyException.
			for ( int i = 0 ; i < userdataValue.length ; i++ ) {
				Element u = father.addElement("userdata");
				u.addAttribute("name", userdataKey[i]);
				u.addText(userdataValue[i]);
			}
		}catch (Exception e) {
			throw new MyException("数据不合法,其中可能有空值,请确认权限结点的名称,描述,标识都不为空",e);
		}
	}
	
	private void createItem(Element father,TAuthItem item,String objectId) throws MyException{
		Element e = father.addElement("item");
		// Prefixing the id with I_ keeps item ids apart from group (G_) and object (O_) ids that
		// share a number, e.g. item 7 becomes "I_7".
		e.addAttribute(ATTI_ID_KEY, new StringBuilder().append("I_").append(item.getId().toString()).toString());
		e.addAttribute(ATTI_TEXT_KEY, item.getItemName());
		
		final String separator = ",";
		//处理该item的url
		List itemUrlSet = item.getItem2urls();
		StringBuilder urlString = new StringBuilder();	//url
		StringBuilder urlId = new StringBuilder();		//id
		
		// Joins the linked urls and their ids into two comma-separated strings in list order, e.g.
		// links to urls with action urls "/a" and "/b" and ids 3 and 4 give "/a,/b" and "3,4"; a
		// null list leaves both strings empty.
		for ( int i = 0 ; itemUrlSet != null && i < itemUrlSet.size(); i++ ) {
			TAuthItemUrl item2url = (TAuthItemUrl)itemUrlSet.get(i);
			// Both builders receive the separator together, so the n-th url and the n-th id sit at
			// the same position.
			if (urlString.length() > 0) {
				urlString.append(separator);
				urlId.append(separator);
			}
			// An entry whose url is null adds no text to either string.
			if (item2url.getUrl() != null) {	//避开url被删除的情况
				urlString.append(item2url.getUrl().getActionUrl());
				urlId.append(item2url.getUrl().getId());
			}
		}
		
		
		// Item userdata in order: desc, iden, urls, urlids and father, the last being the owning
		// object's id.
		createUserdata(e, new String[]{USER_DATA_DESC_KEY,USER_DATA_IDEN_KEY,USER_DATA_URLS_KEY,USER_DATA_URLS_ID_KEY,USER_DATA_FATHER_ID},
				new String[]{item.getItemDesc(),item.getIdentifier(),urlString.toString(),urlId.toString(),objectId});
	}
	
	private void createObject(Element father,TAuthObject object,String groupId) throws MyException{
		Element e = father.addElement("item");
		e.addAttribute(ATTI_ID_KEY, new StringBuilder().append("O_").append(object.getId().toString()).toString());
		e.addAttribute(ATTI_TEXT_KEY, object.getObjectName());
		
		// Object userdata carries the group's id as father; it is written before the items, so the
		// items nest after it inside this element.
		createUserdata(e, new String[]{USER_DATA_DESC_KEY,USER_DATA_IDEN_KEY,USER_DATA_FATHER_ID},
				new String[]{object.getObjectDesc(),object.getIdentifier(),groupId});
		
		//item
		List items = object.getItems();
		for ( int i = 0 ; items != null && i < items.size() ; i++ ) {
			TAuthItem item = (TAuthItem)items.get(i);
			createItem(e, item ,object.getId().toString());
		}
	}
	
	private void createGroup(Element father,TAuthGroup group) throws MyException{
		Element e = father.addElement("item");
		// Groups get the G_ prefix and no father userdata, since their parent is the fixed root.
		e.addAttribute(ATTI_ID_KEY, new StringBuilder().append("G_").append(group.getId().toString()).toString());
		e.addAttribute(ATTI_TEXT_KEY, group.getGroupName());
		
		createUserdata(e, new String[]{USER_DATA_DESC_KEY,USER_DATA_IDEN_KEY},
				new String[]{group.getGroupDesc(),group.getIdentifier()});
		
		//object
		List objects = group.getObjects();
		for ( int i = 0 ; objects != null && i < objects.size() ; i++ ) {
			TAuthObject object = (TAuthObject)objects.get(i);
			createObject(e, object ,group.getId().toString());
		}
	}
	
	//创建根节点
	private void createTreeRoot(Element father,List<TAuthGroup> groups) throws MyException{
		// The root has the fixed id "root" and is the only item given select="1" and open="1", so
		// it starts selected and expanded.
		Element e = father.addElement("item");
		e.addAttribute(ATTI_ID_KEY, "root");
		e.addAttribute(ATTI_TEXT_KEY, "所有权限");
		e.addAttribute(ATTI_SELECT_KEY, "1");
		e.addAttribute(ATTI_OPEN_KEY, "1");
		
		createUserdata(e, new String[]{USER_DATA_DESC_KEY,USER_DATA_IDEN_KEY},
				new String[]{"包含所有权限","authority"});
	
		// With a null or empty group list, the tree holds only the root item.
		if (groups != null && groups.size() > 0) {
			Iterator iter = groups.iterator();
			while(iter.hasNext()){
				TAuthGroup group = (TAuthGroup)iter.next();
				createGroup(e, group);
			}
		}
	}
	
	//生成document并保存到xml
	public boolean createDocument(List<TAuthGroup> groups) throws MyException{
		 // A fresh document is built on every call, so the file is replaced in full rather than
		 // updated.
		 Document document = DocumentHelper.createDocument();
		 Element treeElement = document.addElement("tree");
	     // The outer tree element has id "0"; the visible root item sits beneath it.
	     treeElement.addAttribute(ATTI_ID_KEY, "0");
	     
	     createTreeRoot(treeElement,groups);
		
		// saveXml either returns true or throws MyException, so this method never returns false.
		return saveXml(AuthorityEnviroment.TREE_FOR_AUTH, document);
	}
	
	private boolean saveXml(String file,Document document) throws MyException{
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setIndent("\t");
		format.setEncoding(AuthorityEnviroment.ENCODING_FOR_TREE);
		// The stream is declared outside the try so finally can close it even when creating or
		// using the writer fails.
		FileOutputStream fos = null;
		XMLWriter output = null;
		try {
			// FileOutputStream overwrites an existing file; a missing parent directory raises
			// FileNotFoundException, reported with the path.
			fos = new FileOutputStream(new File(file));
			output = new XMLWriter(fos,format);
			output.write(document);
			output.close();
		}catch (FileNotFoundException e) {
			throw new MyException("保存树的xml文件失败，请查看路径是否存在:"+file,e);
		}catch (UnsupportedEncodingException e) {
			throw new MyException("保存树的xml文件失败，编码不支持:"+format.toString(),e);
		}catch (IOException e) {
			throw new MyException("保存树的xml文件失败，出现IO异常:",e);
		}finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
		}
		
		//如果上面正常，设置标识符为true
		setValidate(true);
		return true;
	}
	
	/**
	 * True only when VALIDATE is set and the file exists; since VALIDATE starts false, after a
	 * restart the tree must be written again through createDocument even if an old file is on
	 * disk.
	 */
	public boolean isTreeValidate(){
		File f = new File(AuthorityEnviroment.TREE_FOR_AUTH);
		if ( f.exists() == true && VALIDATE == true) {
			return true;
		}
		return false;
	}

	/**
	 * Static and shared by every XmlHelper; setting it to false makes isTreeValidate report false
	 * until the next successful createDocument.
	 */
	public static void setValidate(boolean validate) {
		VALIDATE = validate;
	}
}
