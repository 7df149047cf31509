/*
 * Checks ConversionUtils.convert for wrappers, primitives, dates and timestamps, CopyUtil copies
 * from request parameters and between beans with a list of names to skip, and Clone making a
 * separate object with equal values. Person and its empty subclass Worker also serve other tests
 * as sample beans.
 */
package cn.norrira.jar.util;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** 类型转换、从request和bean之间拷贝、克隆 */
public class ConversionTest {

	/**
	 * A bean with String, Long, Date and boolean properties; the boolean uses an is getter.
	 */
	public static class Person {
		private String name;
		private Long age;
		private Date birthday;
		private boolean married;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Long getAge() { return age; }
		public void setAge(Long age) { this.age = age; }
		public Date getBirthday() { return birthday; }
		public void setBirthday(Date birthday) { this.birthday = birthday; }
		public boolean isMarried() { return married; }
		public void setMarried(boolean married) { this.married = married; }
	}

	public static class Worker extends Person {
	}

	@Test
	public void convertsToTargetTypes() {
		assertEquals(12L, ConversionUtils.convert("12", Long.class));
		// A primitive int target gives a boxed Integer 12.
		assertEquals(12, ConversionUtils.convert("12", int.class));
		assertEquals(Boolean.TRUE, ConversionUtils.convert("true", Boolean.class));
		assertEquals('x', ConversionUtils.convert("x", Character.class));
		assertEquals("12", ConversionUtils.convert(12, String.class));
		// A date-only string converts to the same Date that DT.getYYYYMMDD parses from it.
		assertEquals(DT.getYYYYMMDD("2020-01-02"), ConversionUtils.convert("2020-01-02", Date.class));
		Object ts = ConversionUtils.convert("2020-01-02 03:04:05", Timestamp.class);
		assertEquals(Timestamp.class, ts.getClass());
		// Converting the Timestamp back to text gives the seconds-precision format with no
		// fractional part.
		assertEquals("2020-01-02 03:04:05", ConversionUtils.convert(ts, String.class));
		assertNull(ConversionUtils.convert(null, Long.class));
	}

	@Test
	public void badValuesFail() throws Exception {
		// Text that is not a number or a date must throw the beanutils ConversionException rather
		// than return null.
		for (Class type : new Class[] { Long.class, int.class, Date.class }) {
			try {
				ConversionUtils.convert("abc", type);
				fail(type.getName());
			} catch (org.apache.commons.beanutils.ConversionException e) {
			}
		}
		try {
			// copyarray reports the failed "abc" conversion as MyException.
			AU.copyarray(new String[] { "1", "abc" }, Long.class);
			fail();
		} catch (MyException e) {
		}
	}

	@Test
	public void copiesFromRequestAndBetweenBeans() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("name", "张三");
		req.addParameter("age", "30");
		req.addParameter("birthday", "1990-05-06");
		req.addParameter("married", "true");
		req.addParameter("unknown", "x");
		Person p = new Person();
		// married is in the skip list, so it stays false although the request says true; unknown
		// matches no property, and age and birthday are converted from text.
		CopyUtil.copy(req, p, new String[] { "married" }, false);
		assertEquals("张三", p.getName());
		assertEquals(Long.valueOf(30), p.getAge());
		assertEquals(DT.getYYYYMMDD("1990-05-06"), p.getBirthday());
		assertFalse(p.isMarried());

		Person q = new Person();
		// age is skipped, so q keeps its null age while the name is copied.
		CopyUtil.copy(p, q, new String[] { "age" }, false);
		assertEquals("张三", q.getName());
		assertNull(q.getAge());

		p.setMarried(true);
		Person r = (Person) Clone.clone(p, false);
		assertNotSame(p, r);
		assertEquals(p.getAge(), r.getAge());
		assertEquals(p.getBirthday(), r.getBirthday());
		assertTrue(r.isMarried());
		// 父类的属性也拷贝
		Worker w = new Worker();
		w.setName("李四");
		assertEquals("李四", ((Worker) Clone.clone(w, false)).getName());
	}
}
