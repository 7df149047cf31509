/*
 * Tests FormUtil turning a Struts form's filled properties into an HQL and-fragment with matching
 * parameter values, and ValidateUtil running a ValidateTemplate over a bean's properties and
 * collecting the messages.
 */
package cn.norrira.jar.util;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.junit.Test;

import cn.norrira.jar.util.form.FormUtil;
import cn.norrira.jar.util.form.ValidateTemplate;
import cn.norrira.jar.util.form.ValidateUtil;

/** 表单转HQL片段与表单校验 */
public class FormTest {

	/**
	 * The defaults give five properties: username and birthday have values, sex is blank, age is 0
	 * and state holds the skip value, so only two inputs remain.
	 */
	public static class SearchForm extends ActionForm {
		private String username = "tom";
		private String sex = "  ";
		private Integer age = 0;
		private String birthday = "2020-01-02";
		private String state = "all";

		public String getUsername() { return username; }
		public String getSex() { return sex; }
		public Integer getAge() { return age; }
		public String getBirthday() { return birthday; }
		public String getState() { return state; }
	}

	@Test
	public void formToHqlFragment() throws Exception {
		// "all" is the value that marks state as unused.
		FormUtil fu = new FormUtil("state", "all");
		// These names are excluded from the input list.
		List inputs = fu.getInput(new SearchForm(), new String[] { "servlet", "servletWrapper", "multipartRequestHandler", "class" });
		// 空白字符串、0和特殊值"all"都被略过
		assertEquals(2, inputs.size());
		// The special field maps birthday to x.birth with >=, while the other input gets
		// "username=?".
		String hql = fu.fieldToString(inputs, null, null, fu.newSpecialField("birthday", "x.birth", ">="));
		assertTrue(hql, hql.contains(" and username=? "));
		assertTrue(hql, hql.contains(" and x.birth >= ? "));
		// birthday is converted to a Date, and username is wrapped in % on both sides.
		List values = fu.valueToList(inputs, fu.newSpecialValue("birthday", null, null, Date.class)
				.add("username", "%", "%", String.class));
		assertTrue(values.contains("%tom%"));
		assertTrue(values.contains(DT.getYYYYMMDD("2020-01-02")));
		// 占位符与值一一对应
		assertEquals(hql.indexOf("username") < hql.indexOf("x.birth"), values.indexOf("%tom%") < values.indexOf(DT.getYYYYMMDD("2020-01-02")));
	}

	@Test
	public void validatesEveryProperty() throws Exception {
		ConversionTest.Person p = new ConversionTest.Person();
		p.setName("");
		ValidateUtil.ValidateError err = ValidateUtil.doValidate(p, new ValidateTemplate() {
			public void befValidate(Object obj) {
			}

			public String validate(String fieldName, Object value) {
				return "name".equals(fieldName) && CU.isBlank(value) ? "名字不能为空" : null;
			}
		});
		assertTrue(err.isError());
		// Each message is followed by a comma, including the last one.
		assertEquals("名字不能为空,", err.getMessage().toString());
		p.setName("王五");
		assertFalse(ValidateUtil.doValidate(p, new ValidateTemplate() {
			public void befValidate(Object obj) {
			}

			public String validate(String fieldName, Object value) {
				return "name".equals(fieldName) && CU.isBlank(value) ? "名字不能为空" : null;
			}
		}).isError());
	}
}
