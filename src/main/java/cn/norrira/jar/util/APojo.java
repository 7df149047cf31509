/*
 * Plain holder that pairs a field name and a numeric point with a list of ABean entries; the
 * constructor and setters store the given references as they are.
 */
package cn.norrira.jar.util;

import java.util.List;

public class APojo {
	private String field;
	private List<ABean> getObject;
	private int point;

	public APojo(int point,String field, List<ABean> getObject) {
		this.point = point;
		this.field = field;
		this.getObject = getObject;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public List<ABean> getGetObject() {
		return getObject;
	}

	public void setGetObject(List<ABean> getObject) {
		this.getObject = getObject;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int layer) {
		this.point = layer;
	}
}
