/*
 * A plain bean stored by the Mongo DAO tests, with both a no-argument constructor and a full
 * constructor.
 */
package cn.norrira.jar.dao.mongo;

import cn.norrira.jar.mongo.IMongoPojo;

/** 测试用的MongoDB实体，集合名为类的全名 */
public class MgPerson implements IMongoPojo {
	private Long id;
	private String name;
	private Integer age;

	public MgPerson() {
	}

	public MgPerson(Long id, String name, Integer age) {
		this.id = id;
		this.name = name;
		this.age = age;
	}

	/**
	 * IMongoPojo requires this method, and here it returns the name "id".
	 */
	public String get_IdName() {
		return "id";
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getAge() { return age; }
	public void setAge(Integer age) { this.age = age; }
}
