/*
 * Calls public methods on an object by reflection, each described by an AMethod that pairs a
 * method name with argument values and parameter types. invoke runs the listed methods in order on
 * the same object. With a single method it returns that call's result; with several it discards
 * the results and returns the object itself. AMethod has a private constructor, so instances come
 * from the newAMethod factories.
 */
package cn.norrira.jar.reflect;

import cn.norrira.jar.util.MyException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态调用一个对象的方法
 *
 */
public class MethodUtil{
	
	/**
	 * 执行一个方法
	 * @param beInvokedObj
	 * @param method
	 * @return
	 * @throws MyException
	 */
	public Object invoke(Object beInvokedObj, AMethod method) throws MyException{
		List<AMethod> list = new ArrayList<AMethod>();
		list.add(method);
		return invoke(beInvokedObj, list);
	}
	/**
	 * 在获取要调用的这个类的方法的时候，可以同时将方法名字和参数放到一个容器中
	 * 
	 * @param beInvokedObj
	 * @param methods
	 * @return
	 * @throws MyException 
	 */
	public Object invoke(Object beInvokedObj, List<AMethod> methods) throws MyException {

		// An empty list or a null target is rejected before any lookup.
		if (methods.size() < 1) {
			throw new MyException("要调用invoke方法，必须先设置好方法的名字以及参数，请先调用addAMethod方法", null);
		}
		if (beInvokedObj == null) {
			throw new MyException("要调用invoke方法，对象不能为空", null);
		}
		
		Class beInvokedClazz = beInvokedObj.getClass();
		Method method;
		String methodName;
		Object []funcArgsValueArray;
		
		for(int n=0;n<methods.size();n++){
			methodName = methods.get(n).method;
			
			funcArgsValueArray = methods.get(n).argVal;
			if (funcArgsValueArray == null) {
				funcArgsValueArray = new Object[0];
			}
			
			method = null;
			try {
				// getMethod finds only public methods, inherited ones included, whose parameter
				// types match the recorded classes exactly.
				method = beInvokedClazz.getMethod(methodName, methods.get(n).getClazz());
			} catch (NoSuchMethodException e) {
				throw new MyException("动态调用方法的时候方法不存在,方法是："+beInvokedObj.getClass().getName() + "." + methodName, e);
			}
			
			Object obj = null;
			try {
				obj = method.invoke(beInvokedObj, funcArgsValueArray);
				if(methods.size()==1){
					return obj;
				}
			} catch (IllegalArgumentException e) {
				throw new MyException("动态调用方法的时候调用失败,方法是："+beInvokedObj.getClass().getName() + "." + methodName, e);
			} catch (IllegalAccessException e) {
				throw new MyException("动态调用方法的时候调用失败,方法是："+beInvokedObj.getClass().getName() + "." + methodName, e);
			} catch (InvocationTargetException e) {
				throw new MyException("动态调用方法的时候调用失败,方法是："+beInvokedObj.getClass().getName() + "." + methodName, e);
			}
		} 
		
		
		return beInvokedObj;
	}

	
	public AMethod newAMethod(String methodName, Object[]argVal){
		AMethod method = new AMethod();
		method.set(methodName, argVal);
		return method;
	}
	
	public AMethod newAMethod(String methodName, Object[]argVal, Class[]clazz){
		AMethod method = new AMethod();
		method.set(methodName, argVal,clazz);
		return method;
	}
	
	/**
	 * 将方法名以及方法的参数组成一对key-value对
	 *
	 */
	public class AMethod{
		private String method;
		/**
		 * 方法的参数
		 */
		private Object []argVal;
		
		/**
		 * 方法的参数的类型
		 */
		private Class [] clazz = new Class[0];
		
		private AMethod(){
			
		}
		public String getMethod() {
			return method;
		}
		public void setMethod(String method) {
			this.method = method;
		}
		public Object getArgVal() {
			return argVal;
		}
		public void setArgVal(Object[] argVal) {
			this.argVal = argVal;
		}
		
		public Class[] getClazz() {
			return clazz;
		}
		public void setClazz(Class[] cls) {
			this.clazz = cls;
		}
		/**
		 * Parameter types come from the runtime class of each argument, so an Integer argument
		 * looks for an Integer parameter and will not find setAge(int); such a method needs the
		 * overload taking explicit classes. A null element throws NullPointerException, while a
		 * null array keeps the empty type array, so a no-argument method is found.
		 */
		public void set(String method, Object[]argVal){
			this.method = method;
			this.argVal = argVal;
			
			if(argVal!=null){
				clazz = new Class[argVal.length];
				for(int i=0;i<argVal.length;i++){
					this.clazz[i] = argVal[i].getClass();
				}
			}
		}
		
		public void set(String method, Object[]argVal,Class[]clazz){
			this.method = method;
			this.argVal = argVal;
			this.clazz=clazz;
		}
	}
}
