/*
 * Contract for Mongo entities, each reporting the name of its id field.
 */
package cn.norrira.jar.mongo;

/**
 * 约定参与mongo操作的pojo(table实体类)必须实现该接口
 * 
 */
public interface IMongoPojo {
	public String get_IdName();
}
