/*
 * Covers JavaBase name conversion and accessor lookup, MethodUtil calls by method name, and
 * ToString output, with ConversionTest.Person as the sample bean.
 */
package cn.norrira.jar.reflect;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

import cn.norrira.jar.util.ConversionTest.Person;
import cn.norrira.jar.util.DT;

/** 反射工具：名字转换、getter/setter查找、方法调用、对象输出 */
public class ReflectTest {

	@Test
	public void namesAndAccessors() throws Exception {
		assertEquals("getUserName", JavaBase.toGetterOrSetterName("userName", JavaBase.GetterOrSetter.GETTER));
		// With false as the flag, upper snake case USER_NAME becomes lower camel case userName.
		assertEquals("userName", JavaBase.toJavaName("USER_NAME", false));
		assertEquals("name", JavaBase.toFieldName("getName"));
		assertTrue(JavaBase.isJavaBase(Date.class));
		assertTrue(JavaBase.isJavaNumber(Long.class));
		assertFalse(JavaBase.isJavaBase(Person.class));
		// Lookups use the full method name; a getter that does not exist gives null instead of an
		// exception.
		assertNotNull(JavaBase.getSetterOfAll(Person.class, "setAge"));
		assertNull(JavaBase.getGetterOfAll(Person.class, "getNothing"));
	}

	@Test
	public void invokesAndPrints() throws Exception {
		Person p = new Person();
		MethodUtil mu = new MethodUtil();
		// Arguments go in the array; null means the method takes none.
		mu.invoke(p, mu.newAMethod("setName", new Object[] { "李四" }));
		assertEquals("李四", mu.invoke(p, mu.newAMethod("getName", null)));
		p.setBirthday(new java.sql.Timestamp(DT.getYYYYMMDDHHMMSS("2021-03-04 05:06:07").getTime()));
		String s = ToString.toString(p, false);
		assertTrue(s, s.startsWith("[" + Person.class.getName() + "]"));
		assertTrue(s, s.contains("李四"));
		assertTrue(s, s.contains("2021-03-04 05:06:07"));
		// age was never set, so its null value does not appear in the output.
		assertFalse(s, s.contains("age"));
		try {
			// An unknown method name must surface as MyException.
			mu.invoke(p, mu.newAMethod("noSuchMethod", null));
			fail();
		} catch (cn.norrira.jar.util.MyException e) {
		}
	}
}
