/*
 * Keeps a shared list of ABean entries read from a text file of comma-separated lines, and looks
 * entries up by key, value, object or key prefix. load() rebuilds the whole list from the file,
 * and both getBeanFromKey forms, startWith and print call it first, so they reread the file on
 * every call. The lookups that take a list search only that list. toABeanList builds ABean entries
 * from arbitrary objects by calling getter chains through reflection.
 */
package cn.norrira.jar.util;

import static cn.norrira.jar.reflect.JavaBase.GetterOrSetter.GETTER;

import cn.norrira.jar.file.FU;
import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.file.IFileProcessor;
import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.reflect.MethodUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *用来实现properties文件的，每行格式为 key,value,object[,object2]，以#开头的行为注释
 */
public class BeanUtil {
	private static Log log = LogFactory.getLog(BeanUtil.class);
	private static IFileProcessor fp = new FileProcessor();

	/**
	 * This list is replaced whole on every load(), after it is filled, so callers iterating it see
	 * a complete list. It stays null until the first load completes.
	 */
	private static List<ABean> list = null;

	/**
	 * The name is resolved through FU on each load, and because the field is public and mutable, a
	 * new value takes effect at the next load.
	 */
	public static String file = "/conf/norrira/beanutil.properties";
	private BeanUtil() {

	}

	/**
	 * 将BeanUtil重新读取一遍
	 *
	 */
	public static void load() {
		String f = FU.getClassesRoot3path3name(file);
		List<String> temp;
		// If reading fails with MyException, the error is logged and the shared list keeps its
		// earlier contents, or stays null on a first load.
		try {
			temp = fp.readList(f);
			// 先在新表中读全，再替换，查找的线程看不到读了一半的表
			List<ABean> list = new ArrayList<ABean>();
			for (int i = 0; temp != null && i < temp.size(); i++) {
				String o = temp.get(i);

				if (StringUtils.isBlank(o) || o.startsWith("#"))
					continue;
				try {
					// Fields are split on every comma, so a value containing a comma shifts the
					// later fields. A line with fewer than three fields throws inside this try and
					// is logged and skipped. object2 is set only with exactly four fields, e.g.
					// "k,v,o" leaves it null, "k,v,o,p" sets it to p, and a fifth field leaves it
					// unset.
					String[] arr = o.split(",");
					ABean ab = new ABean(arr[0], arr[1], arr[2], null);
					if (arr.length == 4)
						ab.setObject2(arr[3]);
					list.add(ab);
				} catch (Exception e) {
					log.info(
							new StringBuilder(o).append("，beanutil载入操作出现错误")
									.toString(), null);
				}
			}
			BeanUtil.list = list;
		} catch (MyException e) {
			log.error(
					new StringBuilder(
							"beanutil no exist or error ,do not read the file :")
							.append(f).toString(), e.getException());
		}
	}

	/**
	 * Matches keys ignoring case and returns the first match in file order; a null key throws
	 * NullPointerException, and a failed first load gives null.
	 */
	public static ABean getBeanFromKey(String key) {
		BeanUtil.load();
		if (list == null)
			return null;
		for (ABean bean : list) {
			if (key.compareToIgnoreCase(bean.getKey()) == 0)
				return bean;
		}
		return null;
	}

	public static ABean getBeanFromKey(String key, List<ABean> list) {
		// Reloads the shared list as a side effect, but the search runs only over the list
		// argument, which must be non-null.
		BeanUtil.load();
		for (ABean bean : list) {
			if (key.compareToIgnoreCase(bean.getKey()) == 0)
				return bean;
		}
		return null;
	}

	public static String getValueFromKey(String key) {
		ABean ab = getBeanFromKey(key);
		if (ab == null)
			return null;
		return ab.getValue();
	}

	public static Object getObjectFromKey(String key) {
		ABean ab = getBeanFromKey(key);
		if (ab == null)
			return null;
		return ab.getObject();
	}

	public static Object getObjectFromKey(String key, List<ABean> list) {
		for (ABean bean : list) {
			if (key.compareToIgnoreCase(bean.getKey()) == 0)
				return bean.getObject();
		}
		return null;
	}

	public static Object getObjectFromValue(String value, List<ABean> list) {
		for (ABean bean : list) {
			// Matches the value with case-sensitive equals, unlike the key lookups, and returns
			// the object of the first match.
			if (value.equals(bean.getValue()))
				return bean.getObject();
		}
		return null;
	}

	public static String getFirstValueFromObject(String object,
			List<ABean> list) {
		for (ABean bean : list) {
			// True only when the entry's object is a String equal to this one, so entries whose
			// object has another type never match.
			if (object.equals(bean.getObject()))
				return bean.getValue();
		}
		return null;
	}

	public static List<ABean> startWith(String key) {
		BeanUtil.load();
		List<ABean> temp = new ArrayList<ABean>();
		for (int i = 0; list != null && i < list.size(); i++) {
			ABean o = list.get(i);
			// The prefix test is case-sensitive, unlike the key lookups; no match gives an empty
			// list, never null.
			if (o.getKey().startsWith(key))
				temp.add(o);
		}
		return temp;
	}

	public static void print() {
		BeanUtil.load();
		for (int i = 0; list != null && i < list.size(); i++) {
			ABean o = list.get(i);
			log.info(new StringBuilder(String.valueOf(o.getKey())).append("=")
					.append(o.getValue()).append("=").append(o.getObject())
					.toString());
		}
	}

	public static List<ABean> toABeanList(List objectlist, String valueGetter,
			String objectGetter) throws MyException {
		// Delegates with keyStart "key-", and since another "-" is added, a value of 7 gives the
		// key "key--7".
		return toABeanList(objectlist, "key-", valueGetter, objectGetter, null);
	}

	public static List<ABean> toABeanList(List objectlist, String valueGetter,
			String objectGetter, String object2Getter) throws MyException {
		return toABeanList(objectlist, "key-", valueGetter, objectGetter,
				object2Getter);
	}

	/**
	 * 将某个对象的两个值转变为key-value
	 *
	 * @param objectlist
	 *            对象的列表
	 * @param keyStart
	 *            key的前缀
	 * @param valueGetter
	 *            取value的属性，可用(.)连接多级属性
	 * @param objectGetter
	 *            取object的属性，可用(.)连接多级属性
	 * @param object2Getter
	 *            取object2的属性，可为空
	 * @return <br/>
	 *         <code>
	 *         <br/>
	 *         key----------value-----------<br/>
	 *         keyStart+(-)+value---value-------<br/>
	 *         .........................................
	 *         <br/>
	 */
	public static List<ABean> toABeanList(List objectlist, String keyStart,
			String valueGetter, String objectGetter, String object2Getter)
			throws MyException {
		MethodUtil mu = new MethodUtil();
		List<ABean> ablist = new ArrayList<ABean>();
		try {
			for (int i = 0; objectlist != null && i < objectlist.size(); i++) {
				Object beCalledObject = objectlist.get(i);
				Object value = "";
				String key = "";
				Object object = null;
				Object object2 = null;

				// A dotted getter such as "a.b" calls the getter for each segment in turn on the
				// previous result. Without a dot, the value is turned into text at once, so null
				// becomes "null".
				if (valueGetter.contains(".")) {
					Object caller = beCalledObject;
					String[] valueGetters = CU.splitString(valueGetter, ".",
							false);
					for (int j = 0; j < valueGetters.length; j++) {
						String methodname = JavaBase.toGetterOrSetterName(
								valueGetters[j], GETTER);
						caller = mu.invoke(caller, mu.newAMethod(methodname, new Object[0]));
					}
					value = caller;
				} else {
					String methodname = JavaBase.toGetterOrSetterName(
							valueGetter, GETTER);
					value = String.valueOf(mu.invoke(beCalledObject, mu
							.newAMethod(methodname, new Object[0])));
				}
				// The key is keyStart, a "-", and then the value text; a null keyStart becomes
				// "null" through String.valueOf.
				key = new StringBuilder(String.valueOf(keyStart)).append("-")
						.append(value).toString();

				if (objectGetter.contains(".")) {
					Object caller = beCalledObject;
					String[] objectGetters = CU.splitString(objectGetter, ".",
							false);
					for (int j = 0; j < objectGetters.length; j++) {
						String methodname = JavaBase.toGetterOrSetterName(
								objectGetters[j], GETTER);
						caller = mu.invoke(caller, mu.newAMethod(methodname, new Object[0]));
					}
					object = caller;
				} else {
					String methodname = JavaBase.toGetterOrSetterName(
							objectGetter, GETTER);
					object = mu.invoke(beCalledObject, mu
							.newAMethod(methodname, new Object[0]));
				}

				// object2 is read only when its getter name is not blank; otherwise it stays null.
				if (StringUtils.isNotBlank(object2Getter)) {
					if (object2Getter.contains(".")) {
						Object caller = beCalledObject;
						String[] objectGetters = CU.splitString(object2Getter,
								".", false);
						for (int j = 0; j < objectGetters.length; j++) {
							String methodname = JavaBase.toGetterOrSetterName(
									objectGetters[j], GETTER);
							caller = mu.invoke(caller,
									mu.newAMethod(methodname, new Object[0]));
						}
						object2 = caller;
					} else {
						String methodname = JavaBase.toGetterOrSetterName(
								object2Getter, GETTER);
						object2 = mu.invoke(beCalledObject, mu
								.newAMethod(methodname, new Object[0]));
					}
				}

				ABean ab = new ABean(key, String.valueOf(value), object,
						object2);

				ablist.add(ab);
			}
		} catch (MyException e) {
			throw e;
		}
		return ablist;
	}

}
