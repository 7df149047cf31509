/*
 * Describes the identifier of one mapped class: the class itself, the key's Java type and name,
 * and one child MyKey per key column holding that column's name and type. keyContentCount is not
 * kept by this class; HbnFactory.start raises it each time it adds a child.
 */
package cn.norrira.jar.reflect.hbn;

import java.util.ArrayList;
import java.util.List;

public class MyKey {
	
	public MyKey(){}
	public MyKey(String keyName,Class keyClass){
		this.keyName=keyName;
		this.keyClass=keyClass;
	}
	private String keyName;	
	private Class keyClass;
	private Class pojoClass;
	
	/**
	 * Created empty up front so callers can add to it directly; setKeyContent replaces the list
	 * without touching the count.
	 */
	private List<MyKey> keyContent=new ArrayList<MyKey>();
	private int keyContentCount;
	public Class getKeyClass() {
		return keyClass;
	}
	public void setKeyClass(Class keyClass) {
		this.keyClass = keyClass;
	}
	public List<MyKey> getKeyContent() {
		return keyContent;
	}
	public void setKeyContent(List<MyKey> keyContent) {
		this.keyContent = keyContent;
	}
	public int getKeyContentCount() {
		return keyContentCount;
	}
	public void setKeyContentCount(int keyContentCount) {
		this.keyContentCount = keyContentCount;
	}
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public Class getPojoClass() {
		return pojoClass;
	}
	public void setPojoClass(Class tableClass) {
		this.pojoClass = tableClass;
	}
	
}
