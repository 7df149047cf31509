/*
 * Reflection helpers built on JavaBeans introspection. They classify types as base or numeric and
 * list property descriptors, either in full or narrowed to the fields a class declares itself.
 * They find getters and setters as lists or by method name, and turn underscore or hyphen names
 * into bean field and accessor names. Every lookup starts from getPropertyDescriptor; the declared
 * variants filter its result through getDeclaredPropertyDescriptor before taking read or write
 * methods.
 */
package cn.norrira.jar.reflect;

import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JavaBase {

	public static enum GetterOrSetter {
		GETTER, SETTER;
	}
	
	/**
	 * 包含java的部分基本类型及其包装类、字符串、时间
	 * @param clazz
	 * @return
	 */
	public static boolean isJavaBase(Class clazz){
		// Membership is tested with CU.isExist, where a non-negative index means a match; short,
		// byte and their wrappers are not listed, so they return false.
		Class []base = new Class[]{Integer.class,Boolean.class,Long.class,Character.class,String.class,java.util.Date.class,Float.class,Double.class,java.sql.Timestamp.class,
				int.class,boolean.class,long.class,char.class,float.class,double.class};
		if(CU.isExist(base, clazz, null)>=0){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isJavaNumber(Class clazz){
		// Only int, long, float, double and their wrappers count as numbers here; char and boolean
		// do not.
		Class []base = new Class[]{Integer.class,Long.class,Double.class,Float.class,int.class,long.class,double.class,float.class};
		if(CU.isExist(base, clazz, null)>=0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取类的属性描述
	 * @param clazz
	 * @return
	 * @throws MyException
	 */
	public static PropertyDescriptor[] getPropertyDescriptor(Class clazz) throws MyException{
		BeanInfo bean = null;
		try {
			// Introspector includes properties inherited from superclasses, so the result also
			// holds the class property that comes from getClass.
			bean = Introspector.getBeanInfo(clazz);
		} catch (IntrospectionException e) {
			throw new MyException("获取类的属性描述失败,clazz="+clazz,e);
		}
		return bean.getPropertyDescriptors();
	}
	
	/**
	 * 根据类名获取声明了的属性的属性描述
	 * @param clazzName
	 * @return
	 * @throws MyException
	 */
	public static PropertyDescriptor[] getDeclaredPropertyDescriptor(String clazzName) throws MyException{
		Class clazz;
		try {
			// The name must be fully qualified for Class.forName to load it; a missing class
			// becomes MyException.
			clazz = Class.forName(clazzName);
			return getDeclaredPropertyDescriptor(clazz);
		} catch (ClassNotFoundException e) {
			throw new MyException("获指定的类不存在",e);
		}
	}
	
	/**
	 * 获取声明了的属性的属性描述
	 * 
	 * JAVA支持函数表达式，也就是一种特殊的属性，但是这种属性不同于类声明的属性，它没有字段，只有get/set方法，
	 * 这种属性没有必要反射出来
	 * @param clazz
	 * @return
	 * @throws MyException
	 */
	public static PropertyDescriptor[] getDeclaredPropertyDescriptor(Class clazz) throws MyException{
		// Keeps a descriptor only when a field of the same name is declared in this class itself.
		// getDeclaredFields ignores inherited fields, so inherited properties and class drop out,
		// as does a property backed only by accessor methods. For a class with field name and
		// methods getName and getFull, only name remains.
		List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		PropertyDescriptor []pd = getPropertyDescriptor(clazz);
		
		Field [] f = clazz.getDeclaredFields();//自定义声明的字段,获取的是指定类/接口声明的所有字段的数组。 
		for(int i=0;pd!=null&&i<pd.length;i++){
			String name = pd[i].getName();
			boolean b = false;
			for(int j=0;j<f.length;j++){
				String fieldName = f[j].getName();//返回此 Field 对象表示的字段的名称。 
				if(fieldName.equals(name)){
					b=true;
					break;
				}
			}
			if(b){
				list.add(pd[i]);
			}
		}
		return list.toArray(new PropertyDescriptor[0]);
	}
	
	/**
	 * 获取所有声明的字段的getter方法
	 * @param clazz
	 * @return
	 * @throws MyException
	 */
	public static java.util.List<Method> getGetter(Class clazz) throws MyException{
		PropertyDescriptor []pds;
		try {
			pds = getDeclaredPropertyDescriptor(clazz);
		} catch (MyException e) {
			throw e;
		}
		List<Method> methods = new ArrayList<Method>();
		// Write-only properties have no read method and are skipped.
		for(int i=0;i<pds.length;i++){
			Method m = pds[i].getReadMethod();
			if(m!=null){
				methods.add(m);
			}
		}
		return methods;
	}
	
	/**
	 * 获取实体类的所有字段的getter方法
	 * @param clazz
	 * @return
	 * @throws MyException
	 */
	public static java.util.List<Method> getGetterOfAll(Class clazz) throws MyException{
		PropertyDescriptor []pds;
		try {
			pds = getPropertyDescriptor(clazz);
		} catch (MyException e) {
			throw e;
		}
		List<Method> methods = new ArrayList<Method>();
		// Unlike getGetter, this walks every introspected property, inherited ones and getClass
		// included.
		for(int i=0;i<pds.length;i++){
			Method m = pds[i].getReadMethod();
			if(m!=null){
				methods.add(m);
			}
		}
		return methods;
	}
	
	/**
	 * 获取某个类的get方法
	 * @param clazz
	 * @param getter
	 * @return
	 * @throws MyException
	 */
	public static Method getGetter(Class clazz, String getter) throws MyException{
		PropertyDescriptor []pds;
		try {
			pds = getDeclaredPropertyDescriptor(clazz);
		} catch (MyException e) {
			throw e;
		}
		// Matches the full method name, such as getName or isActive for a boolean, not the
		// property name; returns null when nothing matches.
		for(int i=0;i<pds.length;i++){
			Method m = pds[i].getReadMethod();
			if(m!=null&&m.getName().equals(getter)){
				return m;
			}
		}
		return null;
	}
	
	/**
	 * 获取实体类的某个字段的getter方法
	 * @param clazz
	 * @param getter
	 * @return
	 * @throws MyException
	 */
	public static Method getGetterOfAll(Class clazz, String getter) throws MyException{
		PropertyDescriptor []pds;
		try {
			pds = getPropertyDescriptor(clazz);
		} catch (MyException e) {
			throw e;
		}
		for(int i=0;i<pds.length;i++){
			Method m = pds[i].getReadMethod();
			if(m!=null&&m.getName().equals(getter)){
				return m;
			}
		}
		return null;
	}
	
	
	/**
	 * 获取所有声明的字段的setter方法
	 * @param clazz
	 * @return
	 * @throws MyException
	 */
	public static java.util.List<Method> getSetter(Class clazz) throws MyException{
		PropertyDescriptor []pds;
		try {
			pds = getDeclaredPropertyDescriptor(clazz);
		} catch (MyException e) {
			throw e;
		}
		List<Method> methods = new ArrayList<Method>();
		for(int i=0;i<pds.length;i++){
			Method m = pds[i].getWriteMethod();
			if(m!=null){
				methods.add(m);
			}
		}
		return methods;
	}
	/**
	 * 获取实体类的所有字段的setter方法
	 * @param clazz
	 * @return
	 * @throws MyException
	 */
	public static java.util.List<Method> getSetterOfAll(Class clazz) throws MyException{
		PropertyDescriptor []pds;
		try {
			pds = getPropertyDescriptor(clazz);
		} catch (MyException e) {
			throw e;
		}
		List<Method> methods = new ArrayList<Method>();
		for(int i=0;i<pds.length;i++){
			Method m = pds[i].getWriteMethod();
			if(m!=null){
				methods.add(m);
			}
		}
		return methods;
	}
	
	
	/**
	 * 获取实体类的某个声明的字段的setter方法
	 * @param clazz
	 * @param setter
	 * @return
	 * @throws MyException
	 */
	public static Method getSetter(Class clazz, String setter) throws MyException{
		PropertyDescriptor []pds;
		try {
			pds = getDeclaredPropertyDescriptor(clazz);
		} catch (MyException e) {
			throw e;
		}
		// Matches full setter names such as setName among declared properties only; returns null
		// when none matches.
		for(int i=0;i<pds.length;i++){
			Method m = pds[i].getWriteMethod();
			if(m!=null&&m.getName().equals(setter)){
				return m;
			}
		}
		return null;
	}
	
	/**
	 * 获取实体类的某个字段的setter方法
	 * @param clazz
	 * @param setter
	 * @return
	 * @throws MyException
	 */
	public static Method getSetterOfAll(Class clazz, String setter) throws MyException{
		PropertyDescriptor []pds;
		try {
			pds = getPropertyDescriptor(clazz);
		} catch (MyException e) {
			throw e;
		}
		for(int i=0;i<pds.length;i++){
			Method m = pds[i].getWriteMethod();
			if(m!=null&&m.getName().equals(setter)){
				return m;
			}
		}
		return null;
	}
	
	/**
	 * 返回属于实体类的字段是否为数组
	 * @param clazzName
	 * @param fieldName
	 * @return
	 * @throws MyException 
	 */
	public static boolean isArray(String clazzName, String fieldName) throws MyException{
		boolean isArray=false;
		try {
			PropertyDescriptor []pds = getDeclaredPropertyDescriptor(clazzName);
			for(int i=0;pds!=null&&i<pds.length;i++){
				if(pds[i].getName().equals(fieldName)){
					// String.valueOf of an array class reads like class [Ljava.lang.String; so a
					// bracket after position 0 marks an array; a field name that is not found
					// gives false.
					if(String.valueOf(pds[i].getPropertyType()).indexOf("[")>0){
						return true;
					}else{
						return false;
					}
				}
			}
			return isArray;
		} catch (MyException e) {
			throw new MyException("判断字段是否数组类型失败",e);
		}
	}
	
	/**
	 * 根据字段名字构造getter/setter的名字
	 * @param field
	 * @param g
	 * @return
	 */
	public static String toGetterOrSetterName(String field,GetterOrSetter g){
		// The field goes through toJavaNameNoLower with flag true: for user_name the underscore is
		// dropped, and n and the first letter u each pass through CU.getUpper before the prefix is
		// added.
		String start = g==GetterOrSetter.GETTER ? "get" : "set";
		return start+toJavaNameNoLower(field,true);
	}
	
	/**
	 * 根据字段名字构造is方法的名字
	 * @param field
	 * @return
	 */
	public static String toIsName(String field){
		return "is"+JavaBase.toJavaNameNoLower(field, true);
	}
	
	/**
	 * 有“_”表示下划线的java名字转换成正常的java名字，字段转换成bean字段
	 * 
	 * sql的字段到java的实体类字段的转换
	 * string：aAAA_bBB_cccDDD
	 * 
	 * flag：default由小写字母开始，true表示大写字母开始的不带下划线的javabean字段
	 * @param string
	 * @return
	 */
	public static String toJavaName(String string, boolean flag){
		// The whole input is lowercased first, yet the character after a separator is read from
		// the original string. That character goes through CU.getUpper, the separator is dropped,
		// and i skips past it. A separator as the last character makes charAt(i+1) throw
		// StringIndexOutOfBoundsException.
		StringBuffer sb = new StringBuffer(string.toLowerCase());
		StringBuffer res = new StringBuffer();
		for(int i=0;i<sb.length();i++){
			char c = sb.charAt(i);
			if(c=='_'||c=='-'){
				char c2 = string.charAt(i+1);
				c = CU.getUpper(c2);
				i++;
			}
			res.append(c);
		}
		// With flag set, only the first result character is passed through CU.getUpper; an empty
		// input makes charAt(0) throw.
		if(flag){
			char c = res.charAt(0);
			res.replace(0, 1, String.valueOf(CU.getUpper(c)));
		}
		return res.toString();
	}
	/**
	 * 有“_”表示下划线的java名字转换成正常的java名字，字段转换成bean字段
	 * 
	 * 比toJavaName不同的是，这个没有强制地将在英文字符串转换成小写
	 * sql的字段到java的实体类字段的转换
	 * string：aAAA_bBB_cccDDD
	 * 
	 * flag：default由小写字母开始，true表示大写字母开始的不带下划线的javabean字段
	 * @param string
	 * @return
	 */
	public static String toJavaNameNoLower(String string, boolean flag){
		// Same walk as toJavaName, but case is kept as given, so aAAA_bBB keeps its inner
		// capitals.
		StringBuffer sb = new StringBuffer(string);
		StringBuffer res = new StringBuffer();
		for(int i=0;i<sb.length();i++){
			char c = sb.charAt(i);
			if(c=='_'||c=='-'){
				char c2 = string.charAt(i+1);
				c = CU.getUpper(c2);
				i++;
			}
			res.append(c);
		}
		if(flag){
			char c = res.charAt(0);
			res.replace(0, 1, String.valueOf(CU.getUpper(c)));
		}
		return res.toString();
	}
	
	public static String toFieldName(String getOrSet){
		// get or set may appear anywhere in the name, but the first three characters are always
		// stripped. A first remaining character with code 96 or below is shifted up by 32, so
		// getName gives Name and then name, while isActive comes back unchanged.
		if(getOrSet!=null&&(getOrSet.indexOf("get")>=0||getOrSet.indexOf("set")>=0)){
			String fieldname = getOrSet.substring(3);
			char c = fieldname.charAt(0);
			c=c>96?c:(char)(c+32);
			return c+fieldname.substring(1);
		}else{
			return getOrSet;
		}
	}

}
