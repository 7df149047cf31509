/*
 * Renders an object as its runtime class name in brackets, followed by each declared bean property
 * as index-name-value entries built with SBU. Base-type values are returned directly, dates are
 * formatted through DT, and arrays are converted element by element.
 */
package cn.norrira.jar.reflect;

import cn.norrira.jar.util.DT;
import cn.norrira.jar.util.MyException;
import cn.norrira.jar.util.SBU;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * toString方法，使用场景：实体类的classname.java.lang.Object.toString()
 *
 */
public class ToString {
	
	
	
	public static String toString(Object obj, boolean withBlank) throws MyException{
		if(obj==null){
			return "null";
		}
		return toString(obj.getClass(), obj, withBlank);
	}
	
	/**
	 * 返回对象的属性以及属性值
	 * @param obj
	 * @param withBlank 属性值为null的属性是否显示
	 * @return
	 */
	public static String toString(Class clazz, Object obj, boolean withBlank) throws MyException{
		
		if(obj==null){
			return "null";
		}else{
			// The base-type check uses the runtime class, while properties are read from the clazz
			// argument, which may differ.
			if(JavaBase.isJavaBase(obj.getClass())){
				if(obj instanceof Date){
					return DT.getYYYYMMDDHHMMSS((Date)obj);
				}else{
					return String.valueOf(obj);
				}
			}//否则就是实体类，会完全按照下面的提取属性属性值拼接字符串的方式输出

		}
		
		PropertyDescriptor []pds=null;
		try {
			pds = JavaBase.getDeclaredPropertyDescriptor(clazz);

		} catch (MyException e) {
			throw new MyException("获取对象的属性失败",e);
		}
		
		SBU str = new SBU(SBU.STYLE.NO_CHANGE_STYLE).append("[").append(obj.getClass().getName()).appendln("]");

		try{
			for (int i = 0; pds != null && i < pds.length; i++) {
				String name = pds[i].getName();// 字段名

				Object v = pds[i].getReadMethod().invoke(obj);
				
				// Without withBlank, a property is skipped when its value is null or prints blank,
				// yet the index i still counts it, so entries may run 0-, 2-.
				if(!withBlank){
					if(v==null||(StringUtils.isBlank(String.valueOf(v)))){
						
					}else{
						if(v!=null){
							Class s=pds[i].getReadMethod().getReturnType();
							// A Date-typed getter may return a subclass such as
							// java.sql.Timestamp; its getTime value is taken through MethodUtil
							// and rebuilt as a plain java.util.Date before appending.
							if(s.equals(Date.class)&&(!v.getClass().equals(Date.class))){
								MethodUtil m = new MethodUtil();
								
								long l = (Long)m.invoke( v, m.newAMethod("getTime", new Object[0]));
								v = new Date(l);
							}
						}
						str.append(String.valueOf(i)).append("-").append(name,v);
					}
				}else{
					if(v!=null){
						Class s=pds[i].getReadMethod().getReturnType();
						if(s.equals(Date.class)&&(!v.getClass().equals(Date.class))){
							MethodUtil m = new MethodUtil();

							long l = (Long)m.invoke( v, m.newAMethod("getTime", new Object[0]));
							v = new Date(l);
						}
					}
					str.append(String.valueOf(i)).append("-").append(name,v);
				}
				
			}
		
		 
		} catch (IllegalArgumentException e) {
			throw new MyException("方法调用失败，无法得到字符串", e);
		} catch (IllegalAccessException e) {
			throw new MyException("方法调用失败，无法得到字符串", e);
		} catch (InvocationTargetException e) {
			throw new MyException("方法调用失败，无法得到字符串", e);
		}
		return str.toString();
	}

	
	public static String [] toString(Object []obj, boolean withBlank) throws MyException{
		// Null or empty input gives null rather than an empty array; null elements become the
		// string null.
		if(obj==null||obj.length<1){
			return null;
		}
		
		String []res = new String[obj.length];
		try {
			for(int i=0;i<obj.length;i++){
				res[i] = toString(obj[i], withBlank);
			}
		} catch (MyException e) {
			throw new MyException("获取对象的属性失败", e);
		}
		
		return res;
	}

}
