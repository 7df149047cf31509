/*
 * Runs a caller-supplied ValidateTemplate over every declared property of an object and gathers
 * the results into a ValidateError. Each property is read through its read method and passed to
 * validate with its display name; any non-null message marks the result as failed and is appended
 * to the message buffer.
 */
package cn.norrira.jar.util.form;

import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.util.MyException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

/**
 * 校验工具。主要原理：通过获取某个对象的全部属性，给每个属性实现相应的验证后，可获取全部验证结果。
 * 
 * 
 */
public class ValidateUtil {
	/**
	 * 对对象的全部属性逐个校验
	 * 
	 * @param obj
	 * @param validater
	 * @return 校验结果
	 */
	public static ValidateError doValidate(Object obj,
			ValidateTemplate validater) throws MyException {
		ValidateError error = new ValidateError();
		// 获取元素
		PropertyDescriptor psdObject[] = null;
		try {
			// A failure to read the property descriptors escapes as an unchecked RuntimeException,
			// while failures while invoking getters become MyException.
			psdObject = JavaBase.getDeclaredPropertyDescriptor(obj.getClass());
		} catch (MyException e) {
			throw new RuntimeException("\u83b7\u53d6\u4e24\u4e2a\u5bf9\u8c61\u7684\u5c5e\u6027\u5931\u8d25", e);
		}
		try {
			// 逐个属性进行校验
			for (int i = 0; psdObject != null && i < psdObject.length; i++) {
				Object value = psdObject[i].getReadMethod().invoke(obj);
				
				String errorString=validater.validate(psdObject[i].getDisplayName(), value);
				if(errorString!=null){
					// Messages accumulate with a trailing comma each, so "a" then "b" give "a,b,";
					// once set, the error flag stays true.
					error.setError(true).addMessage(errorString);
				}
			}

		} catch (IllegalArgumentException e) {
			throw new MyException("\u9a8c\u8bc1\u5931\u8d25", e);
		} catch (IllegalAccessException e) {
			throw new MyException("\u9a8c\u8bc1\u5931\u8d25", e);
		} catch (InvocationTargetException e) {
			throw new MyException("\u9a8c\u8bc1\u5931\u8d25", e);
		}
		return error;
	}

	public static class ValidateError {
		/** 是否错误 */
		private boolean error;

		/** 错误信息 */
		private StringBuffer message = new StringBuffer();

		public StringBuffer getMessage() {
			return message;
		}

		public ValidateError setMessage(StringBuffer message) {
			this.message = message;
			return this;
		}

		public ValidateError addMessage(String message) {
			// Appends to the current buffer, so a buffer passed to setMessage is modified in place
			// by later calls.
			this.message.append(message).append(",");
			return this;
		}

		public boolean isError() {
			return error;
		}

		public ValidateError setError(boolean error) {
			this.error = error;
			return this;
		}
	}
}
