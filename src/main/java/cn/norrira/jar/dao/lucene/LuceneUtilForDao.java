/*
 * Turns a space-separated query such as "from a.b.C where text=? and auth=? order by id" into a
 * MyLucene holder for a Lucene search. The token containing a dot becomes the pojo, and each
 * condition after "where" adds its left-hand field name with an Occur. The connectives set the and
 * flag, and the token two places after "order" becomes the sort field. Any parsing exception, and
 * any result lacking a pojo or fields, is reported as MyException.
 */
package cn.norrira.jar.dao.lucene;

import cn.norrira.jar.util.MyException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.lucene.search.BooleanClause.Occur;

public class LuceneUtilForDao {
	public static MyLucene split(String hql) throws MyException {
		LuceneUtilForDao un = new LuceneUtilForDao();
		// MyLucene is an inner class, so creating it needs an enclosing LuceneUtilForDao instance.
		MyLucene lucene = un.new MyLucene();
		try {
			List<String> fields = new ArrayList<String>();
			List<Occur> occurs = new ArrayList<Occur>();
			String[] array = hql.split(" ");
			for (int i = 0; i < array.length; i++) {
				if (array[i].contains(".")) {
					lucene.setPojo(array[i]);
				} else if (array[i].equals("where")) {
					for (int j = i + 1; j < array.length; j++) {
						if (array[j].equals("order") || array[j].equals("and") || array[j].equals("or")
								|| array[j].equals("but")) {
							if (array[j].equals("and")) {
								lucene.setAnd(true);
							} else if (array[j].equals("or")) {
								lucene.setAnd(false);
							} else if (array[j].equals("order")) {
								// j + 2 skips the "by" token; a statement ending at "order" or
								// "order by" runs off the array and surfaces as MyException.
								lucene.setOrderby(array[j + 2]);
								break;
							}
						} else {
							String[] temp = null;
							if (array[j].contains("=")) {
								// Only the part before "=" is kept as the field name; a token
								// matching neither separator leaves temp null, and the resulting
								// exception is rethrown as MyException.
								temp = array[j].split("=");
							} else if (array[j].contains(" like ")) {
								temp = array[j].split(" like ");
							}
							fields.add(temp[0]);
							// Worked example: "text=? and auth=?" yields fields [text, auth] and
							// occurs [MUST, MUST], since the first condition follows "where" and
							// so falls to MUST.
							if(array[j-1].equals("or")){//于or在一起情况 
                            	occurs.add(Occur.SHOULD);
							}else if (array[j-1].equals("but")) {
								occurs.add(Occur.MUST_NOT);
							}else {
								occurs.add(Occur.MUST);
							}
						}
					}
				}
			}

			lucene.setOccurs(occurs.toArray(new Occur[0]));
			lucene.setFields(fields.toArray(new String[0]));
		} catch (Exception e) {
			throw new MyException(
					"拆分执行语句失败，请严格按照from jar.psn.sample.pojo.TA where text=? and auth=? order by id格式写语句",
					e);
		}
		if (lucene.getPojo() == null || ArrayUtils.isEmpty(lucene.getFields())) {
			throw new MyException(
					"拆分执行语句失败，请严格按照from jar.psn.sample.pojo.TA where text=? and auth=? order by id格式写语句", null);
		}
		return lucene;
	}

	public static void main(String[] args) {
		String hql = "from jar.psn.sample.pojo.TA where text=? and auth=? order by id";
		try {
			split(hql);
		} catch (MyException e) {
			e.printStackTrace();
		}
	}

	public class MyLucene {
		private String pojo;
		private Occur[] occurs;
		private String[] fields;
		private String[] values;
		private String orderby;
		/**
		 * Reflects only the last "and" or "or" token seen; false when the statement has a single
		 * condition.
		 */
		private boolean and;

		public String getOrderby() {
			return orderby;
		}

		public void setOrderby(String orderby) {
			this.orderby = orderby;
		}

		public String[] getFields() {
			return fields;
		}

		public void setFields(String[] fields) {
			this.fields = fields;
		}

		public Occur[] getOccurs() {
			return occurs;
		}

		public void setOccurs(Occur[] occurs) {
			this.occurs = occurs;
		}

		public String getPojo() {
			return pojo;
		}

		public void setPojo(String pojo) {
			this.pojo = pojo;
		}

		public String[] getValues() {
			return values;
		}

		public void setValues(String[] values) {
			this.values = values;
		}

		public boolean isAnd() {
			return and;
		}

		public void setAnd(boolean and) {
			this.and = and;
		}

	}
}
