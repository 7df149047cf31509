/*
 * Reads Hibernate XML mapping files into one static Configuration. For each mapped class it
 * records an identifier description and a table of the class's columns keyed by Java-style
 * property name, then answers lookups by the class's simple name. init must run first: it adds the
 * files, then start builds the mappings and fills keylist and columnJavaNameOfPojo, which every
 * getter reads. The column lookups split columns by nullability and turn them into MyProperty
 * beans with getter and setter names from JavaBase. All state is static and shared by every
 * caller.
 */
package cn.norrira.jar.reflect.hbn;

import cn.norrira.jar.file.FU;
import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.util.MyException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.KeyValue;

/**
 *  privode the methods to find some key informaion, such as column's javaName, colum type,and so on;
 *
 */
public class HbnFactory {
	/**
	 * One Configuration serves the whole class, so files added by successive init calls
	 * accumulate.
	 */
	private static Configuration cfg=new Configuration();
	private static Log log=LogFactory.getLog(HbnFactory.class);
	/**
	 * start appends one MyKey per mapped class, and getKeylist scans this list in order.
	 */
	private static List<MyKey>  keylist=new ArrayList<MyKey>();
	/**
	 * Maps simple class name to a map of Java property name to Column; a later class with the same
	 * simple name replaces the earlier entry.
	 */
	private static Map<String,Map<String,Column>> columnJavaNameOfPojo=new HashMap<String,Map<String,Column>>();
	/**
	 * 
	 * @param path，文件目录
	 */
	public static void init(String path){
		// Each name FU.endWith returns for the suffix xml is appended directly to path, so path
		// needs its trailing separator; when path is not a directory nothing is added, but start
		// still runs.
		if(FU.isDirectory(path)){
			String [] files=FU.endWith(path, "xml");
			for(int i=0;i<files.length;i++){
				cfg.addFile(path+files[i]);
			}
		}
		try{
			start();
		}catch(MyException e){
			// A mapping failure is only logged, so init returns normally and the static lookups
			// hold whatever start filled before the failure.
			log.error("操作出现错误",e.getException());
			
		}
					
	}
	
	/**
	 * 初始化，获得核心的重要的映射关系数据
	 * @throws MyException
	 */
	@SuppressWarnings("unchecked")
	private synchronized static void start() throws MyException{
		try{
			// Hibernate 3.6 fills the class mappings only when they are built.
			cfg.buildMappings();
			Iterator clazzs=cfg.getClassMappings();
			while(clazzs.hasNext()){
				org.hibernate.mapping.PersistentClass rc=(org.hibernate.mapping.PersistentClass)clazzs.next();
				Class c=rc.getMappedClass();
				KeyValue hbnkey=rc.getKey();
				MyKey mykey=new MyKey();
				// The Hibernate type of the key gives the Java class of the whole identifier.
				mykey.setKeyClass(hbnkey.getType().getReturnedClass());
				// Every key gets the name id, whatever the mapping calls the identifier property.
				mykey.setKeyName("id");
				mykey.setPojoClass(c);
				// Each identifier column becomes a child MyKey with the column's canonical name
				// and Java type, and the count is raised in step: a two-column composite key ends
				// with two children and a count of 2.
				Iterator collection= hbnkey.getColumnIterator() ;
				while(collection.hasNext()){
					Column o=(Column) collection.next();
					mykey.getKeyContent().add(new MyKey(o.getCanonicalName(),o.getValue().getType().getReturnedClass()));
					mykey.setKeyContentCount(mykey.getKeyContentCount()+1);
				}
				keylist.add(mykey);
				
				Map<String,Column> columnmapper=new HashMap<String,Column>();
				// All columns of the mapped table, key columns included, are indexed by
				// JavaBase.toJavaName of the column name; when two columns give the same Java
				// name, only the later one is kept.
				Iterator cols=hbnkey.getTable().getColumnIterator();
				while(cols.hasNext()){
					Column col=(Column) cols.next();
					columnmapper.put(JavaBase.toJavaName(col.getCanonicalName(), false), col);
					
				}
				columnJavaNameOfPojo.put(c.getSimpleName(), columnmapper);
			}
			
		}catch(Exception e){
			// Any failure, from buildMappings or from a single class, is wrapped in MyException
			// for init to log.
			throw new MyException("对配置文件映射分析失败",e);
		}
    }
	/**
	 * get the key infos of the pojo
	 * @param pojoClass
	 * @return
	 */
	public static MyKey getKeylist(String pojoClass){
		// Linear search by simple name: the first match wins, and null means no mapped class with
		// that name was loaded.
		for(int i=0;keylist!=null&& i<keylist.size();i++){
			MyKey ak=keylist.get(i);
			
			if(ak.getPojoClass().getSimpleName().equals(pojoClass)){
				return ak;
			}
		}
		return null;	
	}
	/**
	 * get the column data type javaname of the pojo
	 * @param pojoClazz
	 * @param column   the column's java name
	 * @return
	 */
	public static Class getClassOfColumnJavaName(String pojoClazz,String column){
		// Returns null when the class or the Java-named column is unknown; otherwise returns the
		// Java class of the column's Hibernate type.
		Map<String,Column> map=columnJavaNameOfPojo.get(pojoClazz);
		if(map!=null){
			Column c=map.get(column);
			if(c!=null){
				return c.getValue().getType().getReturnedClass();
			}
		}
		return null;
	}
	
	/**
	 * get the columns of the pojo class which can not be null
	 * @param pojoClazz
	 * @return
	 */
	public static List<Column> getNotNullColumnOfPojo(String pojoClazz){
		// Results follow HashMap key order, which is not fixed; an unknown class gives an empty
		// list, never null.
		List<Column> res=new ArrayList<Column>();
		Map<String,Column> map=columnJavaNameOfPojo.get(pojoClazz);
		if(map!=null){
			List<String> list=new ArrayList<String>(map.keySet());
			for(int i=0;list!=null&& i<list.size();i++){
				String property=list.get(i);	
				Column col=map.get(property);
				if(!col.isNullable()){
					res.add(col);
				}
				
			}
			
			
		}
		return res;
	}
	/**
	 * Runs the same scan as getNotNullColumnOfPojo with the test reversed, so the two lists
	 * together cover each column of the class once.
	 */
	public static List<Column> getNullColumnOfPojo(String pojoClazz){
		List<Column> res=new ArrayList<Column>();
		Map<String,Column> map=columnJavaNameOfPojo.get(pojoClazz);
		if(map!=null){
			List<String> list=new ArrayList<String>(map.keySet());
			for(int i=0;list!=null&& i<list.size();i++){
				String property=list.get(i);	
				Column col=map.get(property);
				if(col.isNullable()){
					res.add(col);
				}
				
			}
			
			
		}
		return res;
	}
	
	public static List<MyProperty> getNotNullPropertyOfPojo(String pojoClazz){
		return toProperty(getNotNullColumnOfPojo(pojoClazz),pojoClazz);		
	}
	public static List<MyProperty> getNullPropertyOfPojo(String pojoClazz){
		return toProperty(getNullColumnOfPojo(pojoClazz),pojoClazz);		
		
	}
	
	public static List<MyProperty> getPropertyOfPojo(String pojoClazz){
		// Not-null columns come first, then nullable ones; getNotNullColumnOfPojo returns a fresh
		// list, so adding to it changes nothing shared.
		List<Column> temp=getNotNullColumnOfPojo(pojoClazz);
		temp.addAll(getNullColumnOfPojo(pojoClazz));
			return toProperty(temp,pojoClazz);		
		
	}
	public static List<MyProperty> getKeyPropertyOfPojo(String pojoClazz){
		List<MyProperty> result=new ArrayList<MyProperty>();		
		MyKey key=getKeylist(pojoClazz);
		if(key!=null){
			// Property names here are the raw canonical column names stored in the child keys, not
			// converted by toJavaName as in toProperty, and the pojo and column fields stay unset.
			List<MyKey> list=key.getKeyContent();
			for(int i=0;list!=null&&i<list.size();i++){
				MyKey ak=list.get(i);
				MyProperty ap=new MyProperty();
				ap.setProperty(ak.getKeyName());
				ap.setGetter(JavaBase.toGetterOrSetterName(ap.getProperty(), JavaBase.GetterOrSetter.GETTER));
				ap.setSetter(JavaBase.toGetterOrSetterName(ap.getProperty(), JavaBase.GetterOrSetter.SETTER));
				ap.setType0(ak.getKeyClass().getCanonicalName());
				ap.setType1(ak.getKeyClass());
				result.add(ap);
			}
		}
		
		return result;
			
	}
	private static List<MyProperty> toProperty(List<Column> list,String pojo){
		List<MyProperty> result=new ArrayList<MyProperty>();
		for(int i=0;list!=null&& i<list.size();i++){
			Column col=list.get(i);	
			MyProperty af=new MyProperty();
			af.setNullAble(col.isNullable());
			af.setColumn(col.getCanonicalName());
			af.setProperty(JavaBase.toJavaName(col.getCanonicalName(), false));
			af.setGetter(JavaBase.toGetterOrSetterName(af.getProperty(), JavaBase.GetterOrSetter.GETTER));
			af.setSetter(JavaBase.toGetterOrSetterName(af.getProperty(), JavaBase.GetterOrSetter.SETTER));
			af.setType1(col.getValue().getType().getReturnedClass());
			// type0 is derived from type1, so type1 must be set first.
			af.setType0(af.getType1().getCanonicalName());
			af.setPojo(pojo);
			result.add(af);
		}		
		return result;
	}
	
	public static MyProperty getProperty(List<MyProperty> list, String property){
		// Returns the first entry whose property equals the given name, or null; each entry needs
		// a non-null property.
		for(int i=0;list!=null&&i<list.size();i++){
			MyProperty mp=list.get(i);
			if(mp.getProperty().equals(property)){
				return mp;
			}
		}
		return null;
	}
	
	
}
