/*
 * Sets values on a target object through its setters, taking them from HTTP request parameters,
 * from another object's declared fields including superclasses, or from the property list JavaBase
 * gives for the source class. Each path skips names matched in the exception array and finds the
 * setter with JavaBase. It converts the value with ConversionUtils to the setter's first parameter
 * type, and skips null values and, unless copyBlank is set, blank ones. Any failure is wrapped in
 * MyException and stops the copy, with setters already called left applied.
 */
package cn.norrira.jar.util;

import cn.norrira.jar.reflect.JavaBase;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class CopyUtil {

	/**
	 * Only parameter names that map to a setter on obj's class are copied; getParameter gives the
	 * first value of a repeated parameter.
	 */
	@SuppressWarnings("rawtypes")
	public static void copy(HttpServletRequest req, Object obj, String[] exception,boolean copyBlank) throws MyException {
		Enumeration enu = req.getParameterNames();
		try {

			while (enu.hasMoreElements()) {

				String argNameInRequestUrl = (String) enu.nextElement();

				// A name is skipped when CU.isExist returns 0 or more for it.
				if (CU.isExist(exception, argNameInRequestUrl, null) >= 0) {
					continue;
				}
				Method m = JavaBase.getSetterOfAll(obj.getClass(), JavaBase
						.toGetterOrSetterName(argNameInRequestUrl, JavaBase.GetterOrSetter.SETTER));
				if (m != null) {
					String valueInRequestUrl = req.getParameter(argNameInRequestUrl);
					if(valueInRequestUrl!=null&&(StringUtils.isNotBlank(valueInRequestUrl)||copyBlank))
					m.invoke(obj, ConversionUtils.convert(valueInRequestUrl, m
							.getParameterTypes()[0]));
				}

			}
		} catch (Exception e) {
			throw new MyException("拷贝request内容失败", e);
		}
	}
	
	public static void copy(Object source,Object dest,String[] exception,boolean copyBlank) throws MyException{
		copy(source.getClass(),source, dest, exception, copyBlank);
	}
	
	/**
	 * Fields come from sourceClass, but getters are looked up on source's runtime class; after
	 * this class's fields it recurses into the superclass, stopping before Object.
	 */
	public static void copy(Class sourceClass,Object source,Object dest,String[] exception,boolean copyBlank) throws MyException{
		Field[] fs = sourceClass.getDeclaredFields();
		for (int i = 0; i < fs.length; i++) {
			Field fd = fs[i];
			try {
				if (CU.isExist(exception, fd.getName(), null) < 0) {

					Method m = JavaBase.getSetterOfAll(dest.getClass(), JavaBase.toGetterOrSetterName(fd.getName(),
							JavaBase.GetterOrSetter.SETTER));

					if (m == null)
						continue;
					String getter = JavaBase.toGetterOrSetterName(fd.getName(),
							JavaBase.GetterOrSetter.GETTER);
					Method m2 = JavaBase.getGetterOfAll(source.getClass(), getter);
					if (m2 == null)// boolean属性的isXxx
						m2 = JavaBase.getGetterOfAll(source.getClass(), JavaBase.toIsName(fd.getName()));

					// With neither getter nor isXxx method, the field is left alone rather than
					// failing.
					if (m2 == null)
						continue;

					Object valueInForm = m2.invoke(source);
					// Blankness is tested on String.valueOf, so any value whose text is blank,
					// such as "  ", is skipped unless copyBlank is true.
					if(valueInForm!=null&&(StringUtils.isNotBlank(String.valueOf(valueInForm))||copyBlank))
					m.invoke(dest, ConversionUtils.convert(valueInForm, m
							.getParameterTypes()[0]));
				}
			} catch (Exception e) {
				throw new MyException("拷贝form内容失败"+fd.getName(), e);
			}
		}
		// 父类中声明的属性
		if (sourceClass.getSuperclass() != null && sourceClass.getSuperclass() != Object.class)
			copy(sourceClass.getSuperclass(), source, dest, exception, copyBlank);
	}
	
	/**
	 * Same checks as the field copy, but over the names from JavaBase.getPropertyDescriptor, with
	 * no superclass recursion of its own.
	 */
	public static void copys(Object source,Object dest,String[] exception,boolean copyBlank) throws MyException{
		PropertyDescriptor[] pds = JavaBase.getPropertyDescriptor(source.getClass());
		for (int i = 0; i < pds.length; i++) {
			PropertyDescriptor pd = pds[i];
			try {
				if (CU.isExist(exception, pd.getName(), null) < 0) {

					Method m = JavaBase.getSetterOfAll(dest.getClass(), JavaBase.toGetterOrSetterName(pd.getName(),
							JavaBase.GetterOrSetter.SETTER));

					if (m == null)
						continue;
					String getter = JavaBase.toGetterOrSetterName(pd.getName(),
							JavaBase.GetterOrSetter.GETTER);
					Method m2 = JavaBase.getGetterOfAll(source.getClass(), getter);
					if(m2==null){
						getter=JavaBase.toIsName(pd.getName());
						m2 = JavaBase.getGetterOfAll(source.getClass(), getter);
					}

					if (m2 == null)
						continue;

					Object valueInForm = m2.invoke(source);
					if(valueInForm!=null&&(StringUtils.isNotBlank(String.valueOf(valueInForm))||copyBlank))
					m.invoke(dest, ConversionUtils.convert(valueInForm, m
							.getParameterTypes()[0]));
				}
			} catch (Exception e) {
				throw new MyException("拷贝form内容失败"+pd.getName(), e);
			}
		}
	}
}
