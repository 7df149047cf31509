/*
 * Plain holder describing one Mongo operation: the target table, an _id value, a map of query
 * conditions and a sort document. Every field is set and read through accessors with no checks or
 * copying.
 */
package cn.norrira.jar.mongo;

import com.mongodb.BasicDBObject;

import java.util.Map;

/**
 * 持久化对象，并有table字段指明对应的表
 * get_id()————主键_id值
 * getOrderby()——order by 设置
 * getMap()————查询的条件
 * getTable()—————要操作的表
 */
public class MongoPojo {

	private String table;
	private Object _id;
	private Map map;

	private BasicDBObject orderby;

	public Object get_id() {
		return _id;
	}

	public void set_id(Object _id) {
		this._id = _id;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public BasicDBObject getOrderby() {
		return orderby;
	}

	public void setOrderby(BasicDBObject ordeby) {
		this.orderby = ordeby;
	}
}
