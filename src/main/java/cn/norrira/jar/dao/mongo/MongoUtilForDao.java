/*
 * Converts between Java beans and plain maps through bean property descriptors, and parses a small
 * query language into a MongoPojo carrying collection name, filter map and sort. split is the
 * parser called by the DAOs. It finds the dotted collection token, then feeds each parenthesised
 * condition to getValue together with the next element of values, and getValue adds one filter
 * entry. split2 parses an unparenthesised form token by token, using the operation table to pick
 * the Mongo operator.
 */
package cn.norrira.jar.dao.mongo;

import cn.norrira.jar.mongo.MongoPojo;
import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.util.MyException;

import com.mongodb.BasicDBObject;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MongoUtilForDao {

	/**
	 * Only properties with both a getter and a setter are copied, so a getter-only property such
	 * as getClass is skipped; the property named idName also becomes the _id, which stays null
	 * when no property matches.
	 */
	public static MongoPojo pojo2MongoPojo(String idName, Object source) throws MyException {
		
		MongoPojo mongo=new MongoPojo();
		Map map=new HashMap();
		
		// 取得所有PropertyDescriptor对象
		PropertyDescriptor[] pdsSource = null;
		try {
			pdsSource = JavaBase.getPropertyDescriptor(source.getClass());
			for (int i = 0; pdsSource != null && i < pdsSource.length; i++) {
				String name = pdsSource[i].getName();
				// 必须有get和set方法
				if (pdsSource[i].getReadMethod() != null&& pdsSource[i].getWriteMethod() != null) {
					
					Object sourceValue = pdsSource[i].getReadMethod().invoke(source);
					
					map.put(name, sourceValue);
					if(name.equals(idName)){
						mongo.set_id(sourceValue);
					}
					
				}
			}
			mongo.setMap(map);
			return mongo;
		} catch (MyException e) {
			throw new MyException("pojo 2 mongopojo error", e);
		} catch (IllegalArgumentException e) {
			throw new MyException("pojo 2 mongopojo error", e);

		} catch (IllegalAccessException e) {
			throw new MyException("pojo 2 mongopojo error", e);
		} catch (InvocationTargetException e) {
			throw new MyException("pojo 2 mongopojo error", e);
		}
	}
	
	/**
	 * clazz needs an accessible no-argument constructor. Map keys with no writable property of the
	 * same name, such as _id unless clazz declares it, are skipped, and a value of the wrong type
	 * fails as MyException.
	 */
	public static Object map2Pojo(Map map,Class clazz) throws MyException{
		
		Set keys=map.keySet();
		Object target=null;
		try {
			
			target=clazz.newInstance();
			
		} catch (InstantiationException e) {
			throw new MyException("map 2 pojo error", e);

		} catch (IllegalAccessException e) {
			throw new MyException("map 2 pojo error", e);

		}
		// 取得所有PropertyDescriptor对象
		PropertyDescriptor[] pdsTarget  = JavaBase.getPropertyDescriptor(clazz);
		try {
			Iterator iter=keys.iterator();
			while(iter.hasNext()){
				String key=(String) iter.next();
				for (int j = 0; pdsTarget != null && j < pdsTarget.length; j++) {
					if(pdsTarget[j].getName().equals(key)&&pdsTarget[j].getWriteMethod()!=null){
						pdsTarget[j].getWriteMethod().invoke(target, map.get(key));
					}
				}
			}
			return target;
		} catch (IllegalArgumentException e) {
			throw new MyException("map 2 pojo error", e);
		} catch (IllegalAccessException e) {
			throw new MyException("map 2 pojo error", e);
		} catch (InvocationTargetException e) {
			throw new MyException("map 2 pojo error", e);
		}
	}
	
	/**
	 * "=" maps to an empty operator, which split2 reads as plain equality rather than a nested
	 * operator document.
	 */
	private static Map<String,String> operation=new HashMap<String,String>();
	static{
		operation.put("=", "");
		operation.put(">", "$gt");
		operation.put("<", "$lt");
		operation.put(">=", "$gte");
		operation.put("<=", "$lte");
	}
	public static MongoPojo split2(String mql,Object[] values) throws MyException{
		MongoPojo mongo=new MongoPojo();
		Map map=new HashMap();
		try {
			String[] array=mql.split(" ");
			for (int i = 0; i < array.length; i++) {
				if(array[i].contains(".")){
					mongo.setTable(array[i]);
				}else if(mongo.getTable()!=null){
					// One scan over the tokens after the table binds the values in order.
					int point=0;
        			// Worked example: for "from a.B where _id = ? and age > ? order by id desc"
        			// the loop starts after "where" and stores _id as values[0] and age as {$gt:
        			// values[1]}, then sets the sort {id: -1}; a field is recognised only when the
        			// next token is an operator.
        			for (int j = i+1; j < array.length-1; j++) {
						
        				String s=operation.get(array[j+1]);
        				
						if(s!=null){//是条件
							if(s.equals("")){
								map.put(array[j], values[point]);
							}else{
								map.put(array[j], new BasicDBObject(s,values[point]));
							}
							point++;
						}else if(array[j].equals("order")&&array[j+1].equals("by")){//在条件的后面。
							BasicDBObject orderby=null;
							if(array.length>j+3&&array[j+3].equals("desc")){
								orderby=new BasicDBObject(array[j+2],-1);
							}else{
								orderby=new BasicDBObject(array[j+2],1);
							}
							mongo.setOrderby(orderby);
						}
						
					}
					// The remainder is scanned once from the first token after the table, so the
					// outer loop ends here.
					break;
				}
			}
			
			mongo.setMap(map);
			return mongo;
		} catch (Exception e) {
			throw new MyException("拆分执行语句失败，请严格按照from jar.psn.sample.pojo.TA where _id = ? and name = ? order by id格式写语句[条件之间请用=号两端存在空格]", e);
		}
	}
	
	
	
	public static MongoPojo split(String mql,Object[] values) throws MyException{
		MongoPojo mongo=new MongoPojo();
		Map map=new HashMap();
		try {
			String[] array=mql.split(" ");
			for (int i = 0; i < array.length; i++) {
				if(array[i].contains(".")){
					mongo.setTable(array[i]);
				}
			
			}
			// Conditions and the order by clause are read only when " where " appears with spaces
			// on both sides after position 0; otherwise the filter is empty and no sort is set.
			int where=mql.indexOf(" where ");
			
			if(where>0){
				String afterWhere=mql.substring(where);
				int point=0;
				while(afterWhere.indexOf(" ")>=0){//还有条件
					int start=afterWhere.indexOf("(");
					int end=afterWhere.indexOf(")");
				
					if(start>=0){//存在
						
						// Each parenthesised group consumes the next element of values, so values
						// must follow the groups in order; too few values fails as MyException.
						getValue(afterWhere.substring(start+1, end), map,values[point]);
						
					}else{//(order by)
						//存在order by
						int oby=afterWhere.indexOf(" order by ");
						end=oby+" order by ".length();
						String by=afterWhere.substring(end);
						// For " order by id desc", by becomes "id desc" and desc is 2, so the sort
						// key is trimmed to "id" with direction -1; without " desc" the whole
						// remainder is the key with direction 1.
						int desc=by.indexOf(" desc");
						int direction=desc>0?-1:1;
						if(desc>0){
							by=by.substring(0, desc);
						}
						
						if(oby>=0){//有排序
							BasicDBObject orderby=new BasicDBObject(by,direction);
							mongo.setOrderby(orderby);
							// order by takes the rest of the statement
							break;
						}
					}
					// Cutting after the closing parenthesis makes the next search start past the
					// condition just consumed.
					afterWhere=afterWhere.substring(end+1);
					point++;
				}
				
			}
			
			mongo.setMap(map);
			return mongo;
		} catch (Exception e) {
			throw new MyException("拆分执行语句失败，请严格按照from jar.psn.sample.pojo.TA where _id = ? and name = ? order by id格式写语句[条件之间请用=号两端存在空格]", e);
		}
	}
	
	/**
	 * Checks operators padded with spaces and uses the text before the first one found as the
	 * field name. An expression matching none adds nothing, though split still moves on to the
	 * next value.
	 */
	private static void getValue(String expression,Map map,Object value){
		
	
		int eql=expression.indexOf(" = ");
		int in=expression.indexOf(" in ");
		int notin=expression.indexOf(" notin ");
		int gte=expression.indexOf(" >= ");
		int lte=expression.indexOf(" <= ");
		int gt=expression.indexOf(" > ");
		int lt=expression.indexOf(" < ");
		
		if(eql>0){
			map.put(expression.substring(0, eql),value);
		}else if(in>0){
			BasicDBObject qb=new BasicDBObject("$in",value);
			map.put(expression.substring(0, in),qb);
		}else if(notin>0){
			BasicDBObject qb=new BasicDBObject("$nin",value);
			map.put(expression.substring(0, notin),qb);
		}else if(gte>0){
			BasicDBObject qb=new BasicDBObject("$gte",value);
			map.put(expression.substring(0, gte),qb);
		}else if(lte>0){
			BasicDBObject qb=new BasicDBObject("$lte",value);
			map.put(expression.substring(0, lte),qb);
		}else if(gt>0){
			BasicDBObject qb=new BasicDBObject("$gt",value);
			map.put(expression.substring(0, gt),qb);
		}else if(lt>0){
			BasicDBObject qb=new BasicDBObject("$lt",value);
			map.put(expression.substring(0, lt),qb);
		}
		
	}
	public static void main(String[] args) {
		String mql="from jar.psn.sample.pojo.TA where (text = ?) and (auth = ?) and (state in ?) and (qq notin ?) and (age > ?) order by id desc";
		try {
			split(mql, new Object[]{"a","b",new String[]{"Z","Y"},new String[]{"Z","Y"},20});
		} catch (MyException e) {
			e.printStackTrace();
		}
	}
}
