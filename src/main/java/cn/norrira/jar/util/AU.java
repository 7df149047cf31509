/*
 * Static helpers for arrays, lists, collections and maps: reading one property from each list
 * element by reflection, copying arrays with conversion, splitting lists into fixed-size groups,
 * joining elements into strings, appending, clearing, logging and overlap tests. Typed result
 * arrays are made with Array.newInstance, so their runtime component type matches the requested
 * class and the casts to T[] hold.
 */
package cn.norrira.jar.util;

import static cn.norrira.jar.reflect.JavaBase.GetterOrSetter.GETTER;

import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.reflect.MethodUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.ObjectUtils;

/**
 * 所有对于数组和列表有关的公用的操作。
 */
public class AU {
	private static Log log = LogFactory.getLog(AU.class);

	/**
	 * Returns null for a null or empty list; otherwise returns an array of fieldType with one slot
	 * per element, filled by calling on each element the getter that JavaBase derives from field,
	 * through MethodUtil. The first failing call is rethrown wrapped, so no partial array is
	 * returned.
	 */
	public static <T> T[] getFieldValue(List list, String field,
			Class<T> fieldType) throws MyException {
		if (isBlank(list))
			return null;
		Object[] res = (Object[]) Array.newInstance(fieldType, list.size());
		MethodUtil mu = new MethodUtil();
		for (int i = 0; list != null && i < list.size(); i++) {
			T vl;
			try {
				vl = (T) mu.invoke(list.get(i), mu.newAMethod(JavaBase
						.toGetterOrSetterName(field, GETTER), new Object[0]));
			} catch (MyException e) {
				throw new MyException("被调用的对象不正确", e);
			}
			res[i] = vl;
		}
		return (T[]) res;
	}

	/**
	 * Returns null for null or empty input; otherwise each element goes through
	 * ConversionUtils.convert into a new targetType array, and any exception, whether from
	 * conversion or from storing a value of another type, is rethrown as MyException.
	 */
	public static <T> T[] copyarray(Object[] input, Class<T> targetType)
			throws MyException {
		Object[] arr = null;
		try {
			if (isBlank(input))
				return null;
			arr = (Object[]) Array.newInstance(targetType, input.length);
			for (int i = 0; i < input.length; i++) {
				arr[i] = ConversionUtils.convert(input[i], targetType);
			}
			return (T[]) arr;
		} catch (Exception e) {
			throw new MyException("拷贝数组出现异常", e);
		}
	}

	/**
	 * 目前只支持基本类型和日期转数组
	 * @param collection 列表
	 * @param clazz  数组的类型
	 * @return 数组
	 */
	public static Object[] toArray(Collection collection, Class clazz) {
		// A null or empty collection gives null rather than an empty array; a null class or one
		// outside the listed wrappers, String and Date gives a plain Object[], which a caller
		// cannot cast to a narrower array type.
		if (collection != null && collection.size() >= 1) {
			if (clazz == null)
				return collection.toArray();
			else if (clazz.equals(Integer.class))
				return collection.toArray(new Integer[collection.size()]);
			else if (clazz.equals(Long.class))
				return collection.toArray(new Long[collection.size()]);
			else if (clazz.equals(Double.class))
				return collection.toArray(new Double[collection.size()]);
			else if (clazz.equals(Float.class))
				return collection.toArray(new Float[collection.size()]);
			else if (clazz.equals(Boolean.class))
				return collection.toArray(new Boolean[collection.size()]);
			else if (clazz.equals(String.class))
				return collection.toArray(new String[collection.size()]);
			else if (clazz.equals(Date.class))
				return collection.toArray(new Date[collection.size()]);
			else
				return collection.toArray();
		} else
			return null;
	}

	public static List toList(Object[] array) {
		if (array == null)
			return null;
		List list = new ArrayList(array.length);
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}

	public static boolean isNotBlank(List list) {
		return !isBlank(list);
	}

	public static boolean isBlank(List list) {
		return list == null || list.size() == 0;
	}

	public static boolean isNotBlank(Object[] arr) {
		return !isBlank(arr);
	}

	public static boolean isBlank(Object[] arr) {
		return arr == null || arr.length == 0;
	}

	/**
	 * 将列表按每组n个元素分组，最后一组可能不足n个
	 * 
	 * @param input
	 *            要分组的列表，不能为null
	 * @param n
	 *            每组的元素个数
	 */
	public static List<List> groupList(List<Object> input, int n) {

		// The capacity argument only sizes the backing array. The loop steps i by n, and each
		// group takes input[i] plus up to n-1 following elements, e.g. five elements with n=2 give
		// [[a,b],[c,d],[e]]. An empty input gives an empty list, and n must be positive, because
		// zero makes the % throw ArithmeticException.
		List<List> result = new ArrayList<List>(input.size() % n + 1);
		for (int i = 0; i < input.size(); i += n) {
			List<Object> someRecord = new ArrayList<Object>(n);
			someRecord.add(input.get(i));
			for (int j = 1; j < n; j++) {
				if (i + j < input.size())
					someRecord.add(input.get(i + j));
			}
			result.add(someRecord);
		}
		return result;
	}

	/**
	 * 目前支持Map和Collection的清除方法
	 * 
	 * @param objects
	 */
	public static void clear(Object... objects) {
		// Only Map and Collection arguments are emptied; nulls and other types are skipped without
		// error, and a null varargs array is ignored.
		for (int i = 0; objects != null && i < objects.length; i++) {

			Object object = objects[i];
			if (object != null) {
				if (object instanceof Map) {
					Map map = (Map) object;
					map.clear();
				} else if (object instanceof Collection) {
					java.util.Collection col = (Collection) object;
					col.clear();
				}
			}
		}
	}

	/**
	 * 输出列表中的对象
	 */
	public static String toString(List list) {
		// Every element, null included, is followed by a comma, so [a,b] gives "a,b," and a null
		// or empty list gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; list != null && i < list.size(); i++) {
			Object o = list.get(i);
			sb.append(o).append(",");
		}
		return sb.toString();
	}

	/**
	 * 输出列表中的对象
	 */
	public static String toString(List list, String delim) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; list != null && i < list.size(); i++) {
			Object o = list.get(i);
			sb.append(o).append(delim);
		}
		return sb.toString();
	}

	/**
	 * 输出数组中的对象
	 */
	public static String toString(Object[] arr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; arr != null && i < arr.length; i++) {
			Object o = arr[i];
			sb.append(o).append(",");
		}
		return sb.toString();
	}

	/**
	 * 输出数组中的对象
	 */
	public static String toString(Object[] arr, String delim) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; arr != null && i < arr.length; i++) {
			Object o = arr[i];
			sb.append(o).append(delim);
		}
		return sb.toString();
	}

	/**
	 * 输出列表中的对象
	 */
	public static String toString(List list, String delim,
			boolean reverseArray) {
		// Unlike the two-argument form, a null or empty list returns null; elements become text
		// through String.valueOf, so null elements turn into "null" before the array join.
		if (list == null || list.size() < 1)
			return null;
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = String.valueOf(list.get(i));
		}
		return toString(array, delim, reverseArray);
	}

	/**
	 * 将数组串成字符串
	 * 
	 * @param array
	 *            字符串数组
	 * @param delim
	 *            分割符
	 * @param reverseArray
	 *            是否倒排
	 * @return <br>
	 *         <code>
	 *         <br>AU.toString(null,null,false)		-->	    null</br>
	 *         <br>AU.toString(null,null,true)		-->	    null</br>
	 *         <br>AU.toString(null,"$",false)		-->	    null</br>
	 *         <br>AU.toString(null,"$",true)		-->	    null</br>
	 *         <br>AU.toString(new String[0],null,false)-->	 </br>
	 *         <br>AU.toString(new String[0],null,true)	-->	 </br>
	 *         <br>AU.toString(new String[0],"$",false)-->	 </br>
	 *         <br>AU.toString(new String[0],"$",true)-->	 </br>
	 *         <br>AU.toString(new String[]{"a","b"},null,false)-- ab</br>
	 *         <br>AU.toString(new String[]{"a","b"},"/",false)---a/b/</br>
	 *         <br>AU.toString(new String[]{"a","b"},"/",true)---b/a/</br>
	 *         </code> <br>
	 *         因为这个方法经常导致困惑，在应用的过程中，一定把输出的结果和输入的数据对照一下</br>
	 *         <br>
	 *         <br>
	 */
	public static String toString(String[] array, String delim,
			boolean reverseArray) {
		StringBuffer result = new StringBuffer();
		if (array == null)
			return null;
		if (delim == null)
			delim = "";
		if (reverseArray) {
			for (int i = array.length - 1; i >= 0; i--) {
				result.append(array[i]).append(delim);
			}
		} else {
			for (int i = 0; i < array.length; i++) {
				result.append(array[i]).append(delim);
			}
		}
		return result.toString();
	}

	public static String toString(Map<String, Object> map) {

		StringBuffer sb = new StringBuffer();
		if (map != null) {
			Set s = map.keySet();
			Iterator iter = s.iterator();
			while (iter.hasNext()) {
				// Keys are cast to String, so a map with other key types fails with
				// ClassCastException; the output reads "k=[v]," per entry, in the map's iteration
				// order.
				String element = (String) iter.next();
				sb.append(element + "=[" + map.get(element) + "]").append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * 将两个数组的所有元素组成一个新的数组，如果其中一个为空就返回另外一个，都为空的话就返回另外一个空的，
	 * 都不为空，就把b附加在a的后面，返回一个长度为两者之和的新数组
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static Object[] append(Object[] a, Object[] b) {
		// A null side returns the other array itself, not a copy, so later writes through the
		// result reach that array; when both are non-null, a new array holds a's elements and then
		// b's, e.g. {1,2} and {3} give {1,2,3}.
		if (a == null)
			return b;
		if (b == null)
			return a;
		Object[] n = new Object[a.length + b.length];
		for (int i = 0; i < a.length; i++) {
			n[i] = a[i];
		}
		for (int i = 0; i < b.length; i++) {
			n[a.length + i] = b[i];
		}
		return n;
	}

	public static Object[] append(Object[] a, Object b) {
		// With a null array the result is a one-element array holding b, even when b is null;
		// otherwise a null b returns a unchanged, so null is never added to an existing array.
		if (a == null)
			return new Object[] { b };
		if (b == null)
			return a;
		Object[] n = new Object[a.length + 1];
		for (int i = 0; i < a.length; i++) {
			n[i] = a[i];
		}
		n[n.length - 1] = b;
		return n;
	}

	public static void print(Object[] a) {

		if (a == null)
			log.info("is null");
		for (int i = 0; a != null && i < a.length; i++) {
			log.info(a[i]);
		}
	}

	public static void print(Collection cln) {
		if (cln == null)
			log.info("is null");
		else {
			for (java.util.Iterator ite = cln.iterator(); ite.hasNext();) {
				log.info(ite.next());
			}
		}
	}

	public static void print(Map m) {
		if (m == null)
			log.info("is null");
		else {
			for (java.util.Iterator ite = m.keySet().iterator(); ite.hasNext();) {
				Object key = ite.next();
				log.info(key + ":" + m.get(key));
			}
		}
	}

	public static String[] getDistinct(String[] array) {
		// ObjectUtils.isEmpty is true for null or length zero, so both give null. The TreeSet
		// drops duplicates and sorts by natural String order, e.g. {"b","a","b"} gives {"a","b"},
		// and a null element throws NullPointerException. The String.class branch of toArray makes
		// the String[] cast hold.
		if (ObjectUtils.isEmpty(array))
			return null;
		Set set = new TreeSet();
		for (int i = 0; i < array.length; i++) {
			set.add(array[i]);
		}
		return (String[]) AU.toArray(set, String.class);
	}

	public static List key2List(Map map) {
		if (map == null)
			return null;
		List list = new ArrayList();
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}

	/**
	 * Returns true at the first element of a whose CU.isExist index in b is zero or more; a null a
	 * returns false, and the matching rules, including what a null Equals does, come from CU.
	 */
	public static boolean isCrossed(Object[] a, Object[] b, Equals el) {
		// 判断是否有交集
		for (int i = 0; a != null && i < a.length; i++) {
			Object o = a[i];
			if (isExist(b, o, el) >= 0)
				return true;
		}
		return false;
	}

	public static int isExist(Object[] array, Object obj, Equals e) {
		return CU.isExist(array, obj, e);
	}

	public static <T> List getNewList(T one) {
		List<T> list = new ArrayList<T>();
		list.add(one);
		return list;
	}

	public static void main(String[] args) {
		System.out.println(AU.isCrossed(new Integer[] { 2, 4 },
				new Integer[] { 1, 2 }, null));
	}

}
