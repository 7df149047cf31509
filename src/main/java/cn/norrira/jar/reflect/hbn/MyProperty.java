/*
 * Describes one mapped column as a bean property: column name, Java property name, getter and
 * setter names, the type both as a canonical name string and as a Class, and nullability.
 * HbnFactory.toProperty and getKeyPropertyOfPojo build these, and HbnFactory.getProperty searches
 * a list of them by property name.
 */
package cn.norrira.jar.reflect.hbn;

public class MyProperty {
	private String column; //列的名称
	private String property;//属性的名称
	/**
	 * Simple class name passed in by HbnFactory.toProperty; properties built from key columns
	 * leave it null.
	 */
	private String pojo;  //映射的表POJO 的名称
	private String getter;
	private String setter;
	/**
	 * The canonical name of type1, as both HbnFactory builders set it.
	 */
	private String type0;
	private Class type1; 
	private boolean nullAble;
    private boolean identity;
    private boolean key;
    
    
	public boolean isIdentity() {
		return identity;
	}
	public void setIdentity(boolean identity) {
		this.identity = identity;
	}
	public boolean isKey() {
		return key;
	}
	public void setKey(boolean key) {
		this.key = key;
	}
	public boolean isNullAble() {
		return nullAble;
	}
	public void setNullAble(boolean nullAble) {
		this.nullAble = nullAble;
	}
	
	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public String getGetter() {
		return getter;
	}
	public void setGetter(String getter) {
		this.getter = getter;
	}
	public String getSetter() {
		return setter;
	}
	public void setSetter(String setter) {
		this.setter = setter;
	}
	public String getType0() {
		return type0;
	}
	public void setType0(String type0) {
		this.type0 = type0;
	}
	
	public Class getType1() {
		return type1;
	}
	public void setType1(Class type1) {
		this.type1 = type1;
	}
	public String getProperty() {
		return property;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	public String getPojo() {
		return pojo;
	}
	public void setPojo(String pojo) {
		this.pojo = pojo;
	}
	
	
}
