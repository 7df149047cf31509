/*
 * Pulls non-empty values out of a Struts ActionForm through its getters into name/value pairs,
 * then turns the same pairs into a condition string (fieldToString) and a matching parameter list
 * (valueToList). Both later methods walk the Input list in the same order, so the n-th placeholder
 * written by fieldToString lines up with the n-th value from valueToList. SpecialField and
 * SpecialValue are containers whose chained add calls collect per-field overrides, matched by
 * field name. The specialFirstField and specialFirstValue pair is instance state that getInput
 * consults to drop one field when it holds a given value.
 */
package cn.norrira.jar.util.form;

import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.DT;
import cn.norrira.jar.util.MyException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;

/**
 * 
 * 动态Form相关工具类，提供动态修改字段语句如：form的字段可能是动态产生的<br>
 * 如form中存在：username='',sex='',desc='',birthday='',param0='',param1='',param2='',
 * param3='' <br>
 * 要求为：......where username ='转译后的username' and sex= '转译后的sex'..... <br>
 * 如果都用这种写法会很繁琐，而form的字段名称和数据库的字段名称相同，于是可以提供getInput方法，将注意放在取值上 <br>
 * 
 */
public class FormUtil {
	/** 空的不处理 */
	public FormUtil() {
	}

	/** 特殊处理第一个字段的值 */
	public FormUtil(String specialFirstField, String specialFirstValue) {
		// A field whose name equals specialFirstField and whose value, as a string, equals
		// specialFirstValue is left out of getInput's result.
		this.specialFirstField = specialFirstField;
		this.specialFirstValue = specialFirstValue;
	}

	private String specialFirstValue = "";
	private String specialFirstField = "";

	/**
	 * 获取非空白(包括数字为0)的表单元素
	 * 
	 * @param af
	 * @param exception
	 *            不处理的字段名称
	 * @return key,form中定义的字段名称；value,对应的值
	 */
	public List<Input> getInput(ActionForm af, String[] exception)
			throws MyException {
		List<Input> list = new ArrayList<Input>();
		try {
			// 获取Form中所有的get
			List<Method> getters = JavaBase.getGetter(af.getClass());

			// The exclusion check runs before the getter is invoked, so getters of excluded fields
			// are never called.
			for (int i = 0; getters != null && i < getters.size(); i++) {
				Input input = new Input();
				Method getter = getters.get(i);
				String name = getter.getName();
				// 判断字段是否已排除,如果有则跳过
				if (CU.isExist(exception, JavaBase.toFieldName(name), null) >= 0) {
					continue;
				}

				input.setName(JavaBase.toFieldName(name));
				// getter.invoke reflection failures fall to the generic catch below and are
				// wrapped in a MyException.
				Object value = getter.invoke(af);

				// 如果与特殊的字段名称特殊值相同，则忽略此字段
				if (JavaBase.toFieldName(name).equals(specialFirstField)
						&& String.valueOf(value).equals(specialFirstValue)) {
					// This comparison uses String.valueOf(value), so it runs before the null check
					// and a null value compares as "null".
					continue;
				}
				// 排除null
				if (value == null) {
					continue;
				}
				// 排除空的字符串
				if ((value instanceof String)) {
					String rv = String.valueOf(value);
					// Whitespace-only strings such as "  " count as blank and are dropped, so the
					// name set above is discarded with the unused Input.
					if (StringUtils.isNotBlank(rv)) {
						input.setValue(value);
						list.add(input);
					}
				} else {
					// 排除空的数字
					if ((JavaBase.isJavaNumber(value.getClass()))
							&& (Double.parseDouble(String.valueOf(value)) == 0)) {
						// Numbers are tested through their string form: Integer 0 gives "0", which
						// parses to 0.0 and is skipped, while 0.1f gives "0.1" and is kept.
						continue;
					}
					input.setValue(value);
					list.add(input);
				}
			}
			return list;
		} catch (MyException e) {
			// A MyException is rethrown as is, so only other exceptions get the wrapping message
			// below.
			throw e;
		} catch (Exception e) {
			throw new MyException("\u8bfb\u53d6form\u7684\u52a8\u6001\u5b57\u6bb5\u5931\u8d25", e);
		}
	}

	public static void main(String[] args) {
		float value = 0.1f;
		if (Double.parseDouble(String.valueOf(value)) == 0) {
			System.out.println("\u4e3a000");
		}
	}

	/**
	 * 将参数转换为字符串
	 * 
	 * @param list
	 *            表单元素
	 * @param before
	 *            默认为" and "
	 * @param after
	 *            默认为"? "
	 * @param specialfs
	 *            不需要默认的"=",按compare处理
	 */
	public String fieldToString(List<Input> list, String before, String after,
			SpecialField specialfs) {
		// 默认值
		before = (before == null ? " and " : before);
		// Passing an empty string instead of null disables the prefix or suffix, because both are
		// written only when not blank.
		after = (after == null ? "? " : after);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; list != null && i < list.size(); i++) {
			Input o = list.get(i);

			// 特殊字段处理
			int point = specialfs == null ? -1 : CU.isExist(specialfs
					.getNames(), o.getName(), null);

			// 逐个连接
			if (StringUtils.isNotBlank(before)) {
				sb.append(before);
			}
			// With the defaults, username="a" and age=3 give " and username=?  and age=? ".
			if (point < 0) {
				sb.append(o.getName()).append("=");
			} else {
				// For an entry age with repaceName "t.age" and compare ">", this writes " and
				// t.age > ? ".
				SpecialField special = specialfs.list.get(point);
				// 确定有动作
				if (StringUtils.isNotBlank(special.getCompare())) {
					// 如果要替换字段
					if (StringUtils.isNotBlank(special.getRepaceName())) {
						sb.append(special.getRepaceName());
					} else {
						sb.append(special.getName());
					}
					// When compare is blank, neither a name nor an operator is written, only the
					// before and after strings.
					sb.append(" ").append(special.getCompare()).append(" ");
				}
			}
			// 当后面有
			if (StringUtils.isNotBlank(after)) {
				sb.append(after);
			}
		}
		return sb.toString();
	}

	/**
	 * 将值转换成可插入数值的List对象，主要处理daydate
	 * 
	 * @param list
	 * @param specialvs
	 */
	public List valueToList(List<Input> list, SpecialValue specialvs) {
		List list2 = new ArrayList();
		for (int i = 0; list != null && i < list.size(); i++) {
			Input o = list.get(i);

			// 特殊值处理
			int point = specialvs == null ? -1 : CU.isExist(specialvs
					.getNames(), o.getName(), null);

			// Fields without a SpecialValue entry keep their original object type in the result
			// list.
			if (point < 0) {
				list2.add(o.getValue());
			} else {
				SpecialValue special = specialvs.list.get(point);
				if (Date.class.equals(special.getType())) {
					// 如果参数中存在Date
					list2.add(DT.getYYYYMMDD(String.valueOf(o.getValue())));
				} else {
					StringBuffer sb = new StringBuffer();
					if (special.getBefore() != null)
						sb.append(special.getBefore());
					sb.append(o.getValue());
					if (special.getAfter() != null)
						sb.append(special.getAfter());
					// With before "%" and after "%", the value "tom" becomes "%tom%"; a null
					// before or after is simply left out.
					list2.add(sb.toString());
				}

			}
		}
		return list2;
	}

	/**
	 * 表单元素的名称与值
	 */
	private class Input {
		private String name;
		private Object value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}

	/**
	 * 产生一个新的字段特殊对象，主要是针对其中的某些字段进行特殊处理<br>
	 * 可具备替换，甚至动作
	 * 
	 * @param name
	 * @param repaceName
	 * @param compare
	 */
	public SpecialField newSpecialField(String name, String repaceName,
			String compare) {
		// Returns the container, not the entry, so further add calls can chain more fields onto
		// it.
		SpecialField sf = new SpecialField();
		sf.add(name, repaceName, compare);
		return sf;
	}

	/** 特殊字段对象 */
	public class SpecialField {
		private String name;
		private String repaceName;
		private String compare;

		/**
		 * Only the container's list is used by fieldToString; entries added to it keep their own
		 * empty list.
		 */
		private List<SpecialField> list = new ArrayList<SpecialField>();

		private SpecialField() {
		}

		/**
		 * 链式处理
		 * 
		 * @param name
		 * @param repaceName
		 * @param compare
		 */
		public SpecialField add(String name, String repaceName, String compare) {
			SpecialField sf = new SpecialField();
			sf.name = name;
			sf.repaceName = repaceName;
			sf.compare = compare;
			list.add(sf);
			// Returns the container rather than the new entry, so repeated add calls all land in
			// the same list.
			return this;
		}

		/**
		 * Names come out in list order, which keeps the index returned by CU.isExist valid for
		 * list.get.
		 */
		private List getNames() {
			List list2 = new ArrayList();
			for (int i = 0; list != null && i < list.size(); i++) {
				SpecialField o = list.get(i);
				list2.add(o.getName());
			}
			return list2;
		}

		public String getCompare() {
			return compare;
		}

		public void setCompare(String compare) {
			this.compare = compare;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getRepaceName() {
			return repaceName;
		}

		public void setRepaceName(String repaceName) {
			this.repaceName = repaceName;
		}
	}

	/**
	 * 产生一个新的值特殊对象，主要是针对其中的某些字段进行特殊处理<br>
	 * 
	 * @param name
	 * @param before
	 * @param after
	 * @param type
	 */
	public SpecialValue newSpecialValue(String name, String before,
			String after, Class type) {
		// Like newSpecialField, this returns the container holding one entry so add can be
		// chained.
		SpecialValue sv = new SpecialValue();
		sv.add(name, before, after, type);
		return sv;
	}

	/** 特殊值对象 */
	public class SpecialValue {
		/** 字段名称 */
		private String name;
		/** 前面的字符串值 */
		private String before;
		/** 后面的字符串值 */
		private String after;
		/** 字段类型 */
		private Class type;
		/** 特殊列表 */
		private List<SpecialValue> list = new ArrayList<SpecialValue>();

		private List getNames() {
			List list2 = new ArrayList();
			for (int i = 0; list != null && i < list.size(); i++) {
				SpecialValue o = list.get(i);
				list2.add(o.getName());
			}
			return list2;
		}

		private SpecialValue() {
		}

		/**
		 * 链式处理
		 * 
		 * @param name
		 * @param before
		 * @param after
		 * @param type
		 */
		public SpecialValue add(String name, String before, String after,
				Class type) {
			SpecialValue sv = new SpecialValue();
			sv.name = name;
			sv.before = before;
			sv.after = after;
			sv.type = type;
			list.add(sv);
			return this;
		}

		public String getAfter() {
			return after;
		}

		public void setAfter(String after) {
			this.after = after;
		}

		public String getBefore() {
			return before;
		}

		public void setBefore(String before) {
			this.before = before;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Class getType() {
			return type;
		}

		public void setType(Class type) {
			this.type = type;
		}
	}

	public String getSpecialFirstValue() {
		return specialFirstValue;
	}

	public void setSpecialFirstValue(String specialFirstValue) {
		this.specialFirstValue = specialFirstValue;
	}

	public String getSpecialFirstField() {
		return specialFirstField;
	}

	public void setSpecialFirstField(String specialFirstField) {
		this.specialFirstField = specialFirstField;
	}
}
