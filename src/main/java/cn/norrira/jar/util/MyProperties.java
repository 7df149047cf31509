/*
 * Loads key=value lines from a file read by FileProcessor into a map, or copies a Properties
 * object, and serves lookups by key. Blank lines and lines starting with # or // are skipped. A
 * repeated key turns its value into a List holding each value in file order.
 */
package cn.norrira.jar.util;

import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.file.IFileProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MyProperties {

	private static final long serialVersionUID = 1L;

	private IFileProcessor fp = new FileProcessor();

	private Map map = new HashMap();

	public MyProperties(Properties prop) {
		if (prop != null)
			map.putAll(prop);
	}

	public MyProperties(String fileName) throws MyException {
		CU.notNull(fileName);
		// Only the suffix is checked, so any name ending in "properties" is accepted.
		if (!fileName.endsWith("properties"))
			throw new MyException("使用MyProperties读取的文件必须以properties结尾", null);
		load(fileName);

	}

	private void load(String file) throws MyException {

		List list = null;
		try {
			list = fp.readList(file);// 读取配置文件，把所有的记录读入集合对象中
		} catch (MyException e) {
			throw new MyException("无法读取文件 " + file + "的内容", e);
		}
		for (int i = 0; i < list.size(); i++) {
			String line = (String) list.get(i);// 每行记录

			if (line == null || line.trim().length() < 1)// 是空行,可能是读文件的结尾.跳过此行.
				continue;

			if (line.startsWith("#") || line.startsWith("//")) {
				continue;// 此行是注释,不能处理配置
			}

			String[] array = CU.splitString(line, "=", false);// 读取配置参数对，如 drug=帕罗西汀
			if (array.length == 1) {
				// A key with no value part is stored with null, so a later line for it is stored
				// as a plain string.
				map.put(array[0], null);
			} else if (array.length >= 2) {
				String value = array[1];
				// Parts after the first are rejoined with "=", so parts [url, a, b] give the value
				// "a=b".
				if (array.length > 2) {
					StringBuffer sb = new StringBuffer();
					for (int j = 1; j < array.length; j++) {
						if (j > 1)
							sb.append("=");

						sb.append(array[j]);
					}
					value = sb.toString();
				}

				// 检查是否重复，若重复，自动使用List加载.
				Object oldValue = map.get(array[0]);
				if (oldValue == null) {

					map.put(array[0], value);
				} else {
					List tmp = null;
					if (oldValue instanceof String) {
						tmp = new ArrayList(2);
						tmp.add(oldValue);
						tmp.add(value);
					} else if (oldValue instanceof List) {
						tmp = (List) oldValue;
						tmp.add(value);
					}
					map.put(array[0], tmp);
				}
			}
		}
	}

	public Object get(String key) {
		return map.get(key);
	}

	/**
	 * @return the map
	 */
	public Map getMap() {
		return map;
	}

}
