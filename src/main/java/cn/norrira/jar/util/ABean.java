/*
 * Serializable holder for a string key and value plus two free objects. key, value and object are
 * fixed at construction; only object2 can be replaced later. The two-argument constructor builds
 * the common value/display pair, with the key equal to the value.
 */
package cn.norrira.jar.util;

import java.io.Serializable;

/**
 * 键值对象：key、value、object、object2，常用于下拉框(value为选项值，object为显示文本)和配置列表
 */
public class ABean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	private Object object;
	private Object object2;

	/**
	 * 只有值和显示文本的对象，key与value相同
	 */
	public ABean(String value, String object) {
		// For example, new ABean("1", "Yes") gives key "1", value "1", object "Yes" and object2
		// null.
		this(value, value, object, null);
	}

	public ABean(String key, String value, Object object, Object object2) {
		this.key = key;
		this.value = value;
		this.object = object;
		this.object2 = object2;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public Object getObject() {
		return object;
	}

	public Object getObject2() {
		return object2;
	}

	/**
	 * object2 is the only mutable field; the others have getters only.
	 */
	public void setObject2(Object object2) {
		this.object2 = object2;
	}
}
