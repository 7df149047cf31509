/*
 * Lazily builds one Spring context from applicationContext.xml on the first bean lookup and hands
 * out its beans, so every test that calls bean shares the same beans and database.
 */
package cn.norrira.jar.dao;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/** 测试共用的Spring上下文：shipped applicationContext.xml，H2内存库 */
public class Db {

	private static ClassPathXmlApplicationContext context;

	public static synchronized Object bean(String name) {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
		}
		return context.getBean(name);
	}
}
