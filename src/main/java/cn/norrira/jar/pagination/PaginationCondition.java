/*
 * Turns HTTP request parameters into query conditions for a paged query, then renders them as a
 * where-clause fragment and, in placeholder mode, a matching value array. autoSetCondition matches
 * parameter names against the fields of a pojo class and builds one ACondition per usable
 * parameter. getConditionFromConditions and getValuesFromConditions then read the same list. All
 * three branch on autoSetConditionStyle, so setAutoSetConditionStyle must be called first, and the
 * value must not change between building and rendering or the ? markers and values stop lining up.
 * The print flag turns on info logging of matches and results.
 */
package cn.norrira.jar.pagination;

import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.util.ConversionUtils;
import cn.norrira.jar.util.MyException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unchecked")
public class PaginationCondition implements Serializable {
	private Log log = LogFactory.getLog(this.getClass());
	private static final long serialVersionUID = 1L;
	public PaginationCondition(){}
	public PaginationCondition(boolean print){
		this.print = print;
	}
	/**
	 * Left null by default; null and every mode other than AUTO_SIMPLE take the placeholder path
	 * in all three methods.
	 */
	private IPaginationBiz.AutoMode autoSetConditionStyle = null;
	private boolean print;
	public boolean isPrint() {
		return print;
	}
	public void setPrint(boolean print) {
		this.print = print;
	}
	//内部类only begin
	public class ACondition implements Serializable{
		private static final long serialVersionUID = 1L;
		public ACondition(){}
		public ACondition(String pojoFieldName,String complainType,Object requestValue){
			this.set(pojoFieldName,complainType,requestValue);
		}
		public ACondition(String pojoFieldName,String complainType,Object requestValue,String requestName){
			this.set(pojoFieldName,complainType,requestValue,requestName);
		}
		/**
		 * Rendering wraps this in spaces, so both "and" and the " and " set by simple mode join
		 * correctly.
		 */
		private String joinType = "and";
		private String pojoFieldName;
		private String complainType;
		private String requestName;
		private Object requestValue;
		public String getPojoFieldName() {
			return pojoFieldName;
		}
		public void setPojoFieldName(String field) {
			this.pojoFieldName = field;
		}
		public String getComplainType() {
			return complainType;
		}
		public void setComplainType(String findType) {
			this.complainType = findType;
		}
		public String getRequestName() {
			return requestName;
		}
		public void setRequestName(String show) {
			this.requestName = show;
		}
		public Object getRequestValue() {
			return requestValue;
		}
		public void setRequestValue(Object value) {
			this.requestValue = value;
		}
		public String getJoinType() {
			return joinType;
		}
		public void setJoinType(String joinType) {
			this.joinType = joinType;
		}
		@SuppressWarnings("unchecked")
		public boolean equals(ACondition ac2){
			if((this.getPojoFieldName() == null && (ac2.getPojoFieldName() != null))
					||(this.getPojoFieldName() != null && (ac2.getPojoFieldName() == null))){
				return false;
			}else if((this.getPojoFieldName() != null && (ac2.getPojoFieldName() != null)) 
					&& !this.getPojoFieldName().equals(ac2.getPojoFieldName())){
				return false;
			}else if((this.getComplainType() == null && (ac2.getComplainType() != null))
					||(this.getComplainType() != null && (ac2.getComplainType() == null))){
				return false;
			}else if((this.getComplainType() != null && (ac2.getComplainType() != null)) 
					&& !this.getComplainType().equals(ac2.getComplainType())){
				return false;
			}else if((this.getRequestName() == null && (ac2.getRequestName() != null))
					||(this.getRequestName() != null && (ac2.getRequestName() == null))){
				return false;
			}else if((this.getRequestName() != null && (ac2.getRequestName() != null)) 
					&& !this.getRequestName().equals(ac2.getRequestName())){
				return false;
			}else if((this.getRequestValue() == null && (ac2.getRequestValue() != null))
					||(this.getRequestValue() != null && (ac2.getRequestValue() == null))){
				return false;
			}else if((this.getRequestValue() != null && (ac2.getRequestValue() != null)) 
					&& !this.getRequestValue().equals(ac2.getRequestValue())){
				return false;
			}else if(this.getRequestValue() != null
					&& !this.getRequestValue().getClass().equals(ac2.getRequestValue().getClass())){
				return false;
			}
			return true;
		}
		/**
		 * The request name is set to the field name, so a three-argument condition counts as
		 * coming from the parameter of that name when autoSetCondition checks for manual
		 * conditions.
		 */
		public ACondition set(String pojoFieldName,String complainType,Object value){
			this.setPojoFieldName(pojoFieldName);
			this.setComplainType(complainType);
			this.setRequestValue(value);
			this.setRequestName(pojoFieldName);
			return this;
		}
		public ACondition set(String pojoFieldName,String complainType,Object value,String requestName){
			this.set(pojoFieldName, complainType, value);
			this.setRequestName(requestName);
			return this;
		}
	}
	@SuppressWarnings("unchecked")
	public boolean equals(List<ACondition> first,List<ACondition> second){
		if((first == null && (second != null))
				||(first != null && (second == null))){
			return false;
		}else if((first == null && (second == null))){
			return true;
		}else if(first.size() != second.size()){
			return false;
		}else{
			for(int i = 0;i < first.size() && i < second.size();i ++){
				ACondition a = first.get(i);
				ACondition b = second.get(i);
				if((a == null && (b != null))
						||(a != null && (b == null))){
					return false;
				}else if((a != null || (b != null)) 
						&& !a.equals(b)){
					return false;
				}
			}
			return true;
		}
	}
	/**
	 * The list holds manually given conditions. Each one's requestName blocks automatic handling
	 * of the parameter with that name. The returned list contains only the newly built conditions
	 * and does not merge in the given ones.
	 */
	public List<ACondition> autoSetCondition(HttpServletRequest req,Class clazz,List<ACondition> list) throws MyException {
		List<ACondition> newConditions = new ArrayList<ACondition>(2);
		Enumeration<String> enu = req.getParameterNames();
		try{
		while(enu.hasMoreElements()){
			String requestName = enu.nextElement();
			
			boolean given = false;
			for(int i = 0;list != null && i < list.size();i ++){
				String n = list.get(i).getRequestName();
				if(n != null && n.equals(requestName)){
					given = true;
					break;
				}
			}
			if(given){
				log.info("自动设置条件时候，查询到的参数"+requestName+"已经手动给出，所以不做组合");
				continue;
			}
			
			String requestValue = req.getParameter(requestName);
			// Blank values are skipped, as are values that are keys of the ignore map ("0" or
			// "all" by default), so a select option "all" adds no condition.
			if(requestValue != null && requestValue.trim().length() > 0
					 && !PaginationEnv.AUTO_CONDITION_IGNORE_MAP.containsKey(requestValue)){
				boolean existInPojo = false;
				Class type = null;
				
				// the fields are declared in the pojo's parent, when it has one
				Class pojo = clazz;
				// getDeclaredFields returns only the chosen class's own fields, so when a
				// superclass other than Object exists, fields declared on clazz itself or on
				// higher ancestors are never matched.
				Class sup = clazz.getSuperclass();
				if(sup != null && sup != Object.class){
					pojo = sup;
				}
				
				String pojoFieldName = null;
				Field[] fds = pojo.getDeclaredFields();
				// a Date field named exactly is compared for equality
				String dateCompareType = PaginationEnv.EQUALS;
				// The first matching field wins. For a Date field createTime, parameter
				// "createTime" gives "=", "createTimeStart" gives ">=" and "createTimeEnd" gives
				// "<=". Fields of other types match only by exact name.
				for(int i = 0;fds != null && i < fds.length;i ++){
					if(fds[i].getName().equals(requestName)){
						existInPojo = true;
						pojoFieldName = fds[i].getName();
						type = fds[i].getType();
						break;
					}
					
					if((fds[i].getName()+"Start").equals(requestName) 
							&& fds[i].getType().equals(PaginationEnv.TYPE_DATE)){
						existInPojo = true;
						pojoFieldName = fds[i].getName();
						type = fds[i].getType();
						dateCompareType = PaginationEnv.GREATER_OR_EQUALS;
						break;
					}
					
					if((fds[i].getName()+"End").equals(requestName) 
							&& fds[i].getType().equals(PaginationEnv.TYPE_DATE)){
						existInPojo = true;
						pojoFieldName = fds[i].getName();
						type = fds[i].getType();
						dateCompareType = PaginationEnv.LESSER_OR_EQUALS;
						break;
					}
				}//for
				
				if(existInPojo){
					ACondition ac = null;
					if(this.autoSetConditionStyle == IPaginationBiz.AutoMode.AUTO_SIMPLE){
						ac = getASimpleCondition(requestValue, pojoFieldName, dateCompareType, requestName, type);
					}else{
						ac = getAPlaceholderCondition(requestValue, pojoFieldName, dateCompareType, requestName, type);
					}
					
					// Only the placeholder builder can return null; such parameters are dropped
					// without a log line.
					if(ac != null){
						newConditions.add(ac);
						if(print){
							log.info("自动设置条件时候，查询到的参数"+requestName
									+"在类"+clazz+"中得到匹配，其值="+requestValue);
						}
					}
				}else{
					if(print){
						log.info("自动设置条件时候，查询到的参数"+requestName
								+"在类"+clazz+"中没有匹配的变量");
					}
				}
			}
		}
		
		
		//这部分属于打印
		if(print){
			if(newConditions == null || newConditions.size() < 1){
				log.info("分页采用了自动生成查询条件，但request中不存在有效参数，所以不形成查询条件");
			}else{
				log.info("分页采用了自动生成查询条件，分析request的参数得到的查询条件有：");
			}
			for(int i = 0;newConditions != null && i < newConditions.size();i ++){
				StringBuffer sb = new StringBuffer(newConditions.get(i).getPojoFieldName());
				sb.append(newConditions.get(i).getComplainType());
				sb.append(newConditions.get(i).getRequestValue());
				if(newConditions.get(i).getRequestValue() != null){
					sb.append("<").append(newConditions.get(i).getRequestValue().getClass()).append(">");
				}
				log.info(sb);
			}
		}
		return newConditions;
		}catch(RuntimeException e){
			throw new MyException("自动根据request设置查询条件的时候失败,发生RuntimeException",e);
		}
	}
	/**
	 * In simple mode the parts are concatenated with the prefix ignored, because values are
	 * already quoted literals, e.g. "name like '%ab%'". In placeholder mode, prefix "o." and field
	 * age give "o.age = ? ". A null value renders "is null" for "=" and "is not null" for any
	 * other operator.
	 */
	public String getConditionFromConditions(String prefix,List<ACondition> conditions) throws MyException {		
		StringBuffer condition = new StringBuffer("");
		if(this.autoSetConditionStyle == IPaginationBiz.AutoMode.AUTO_SIMPLE){
			for(int i = 0;conditions != null && i < conditions.size();i ++){
				ACondition aCondition = conditions.get(i);
				if(condition.length() > 0){
					condition.append(" ").append(aCondition.getJoinType()).append(" ");
				}
				if(aCondition.getPojoFieldName() != null){
					condition.append(aCondition.getPojoFieldName()).append(aCondition.getComplainType()).
					append(aCondition.getRequestValue());
				}
			}
		}else{
			for(int i = 0;conditions != null && i < conditions.size();i ++){
				ACondition aCondition = conditions.get(i);
				if(aCondition.getPojoFieldName() != null){
					if(condition.length() > 0){
						condition.append(" ").append(aCondition.getJoinType()).append(" ");
					}
					condition.append(prefix).append(aCondition.getPojoFieldName());
					if(aCondition.getRequestValue() == null){
						if(aCondition.getComplainType().equals(PaginationEnv.EQUALS)){
							condition.append(" is null ");
						}else{
							condition.append(" is not null ");
						}
					}else{
						condition.append(" ").append(aCondition.getComplainType()).append(" ? ");
					}
				}
			}
		}//if
		return condition.toString();
	}
	public Object[] getValuesFromConditions(List<ACondition> conditions)
			throws MyException {
		// Simple mode returns null because its values are already inlined in the condition text.
		if(conditions == null || conditions.size() < 1 || autoSetConditionStyle == IPaginationBiz.AutoMode.AUTO_SIMPLE){
			return null;
		}else{
			// Only conditions written with a ? take a value, so "is null" ones are skipped here.
			List<Object> values = new ArrayList<Object>();
			// This uses the same filter as the ? markers in getConditionFromConditions (field and
			// value both non-null), which keeps the array in placeholder order.
			for(int i = 0;conditions != null && i < conditions.size();i ++){
				ACondition aCondition = conditions.get(i);
				if(aCondition.getPojoFieldName() != null 
						&& aCondition.getRequestValue() != null){
					// Wildcards are added here rather than in the condition, so "ab" is bound as
					// "%ab%".
					if(PaginationEnv.LIKE.equals(aCondition.getComplainType())){
						values.add("%"+aCondition.getRequestValue()+"%");
					}else{
						values.add(aCondition.getRequestValue());
					}
				}
			}
			return values.toArray();
		}
	}
	
	/**
	 * String fields get LIKE with the raw text. Date fields get the chosen date operator, but the
	 * value stays as unconverted text. Types accepted by JavaBase.isJavaBase get "=" with the text
	 * converted by ConversionUtils. Any other type is treated as a referenced object and matched
	 * on its id: parameter dept="7" on such a field becomes "dept.id" = 7L.
	 */
	private ACondition getAPlaceholderCondition(String requestValue,
			String pojoFieldName, String dateCompareType, String requestName,
			Class type) {
		Object objectValue = requestValue;
		ACondition tmp = new ACondition();
		tmp.setPojoFieldName(pojoFieldName);
		if(type.equals(PaginationEnv.TYPE_STRING)){
			tmp.setComplainType(PaginationEnv.LIKE);
		}else if(type.equals(PaginationEnv.TYPE_DATE)){
			tmp.setComplainType(dateCompareType);
		}else if(JavaBase.isJavaBase(type)){
			tmp.setComplainType(PaginationEnv.EQUALS);
			objectValue = ConversionUtils.convert(requestValue,type);
		}else if(!JavaBase.isJavaBase(type)){
			if(JavaBase.isJavaBase(type)){
				if(print)
					log.info("自动条件中的属性被匹配，但是其类型不被支持");
				return null;
			}else{
				if(print){
					log.info("特殊提示：自动条件中的属性"+requestName+"被匹配，但是其类型为自定义类型，"
							+ "所以直接采用pojo.property.id=Long的匹配，如有问题，请手动给出条件");
				}
				tmp.setPojoFieldName(tmp.getPojoFieldName()+".id");
				tmp.setComplainType(PaginationEnv.EQUALS);
				type = PaginationEnv.TYPE_LONG;
				objectValue = Long.parseLong(requestValue);
			}
		}
		tmp.setRequestValue(objectValue);
		tmp.setRequestName(requestName);
		return tmp;
	}
	/**
	 * Builds literal SQL text instead of bound values. Strings become like '%text%' and dates a
	 * quoted literal, both with single quotes doubled. Types accepted by JavaBase.isJavaNumber are
	 * normalised through BigDecimal, so " 1e3 " becomes 1000. Anything else is compared as a
	 * quoted string with "=".
	 */
	private ACondition getASimpleCondition(String requestValue,
			String pojoFieldName, String dateCompareType, String requestName,
			Class type) {
		ACondition condition = new ACondition();
		condition.setJoinType(" and ");
		condition.setPojoFieldName(pojoFieldName);
		if(type.equals(PaginationEnv.TYPE_STRING)){
			condition.setComplainType(" like ");
			// Doubling quotes keeps the literal closed: O'Brien becomes '%O''Brien%'.
			condition.setRequestValue("'%"+requestValue.replace("'", "''")+"%'");
		}else if(type.equals(PaginationEnv.TYPE_DATE)){
			condition.setComplainType(dateCompareType);
			condition.setRequestValue("'"+requestValue.replace("'", "''")+"'");
		}else if(JavaBase.isJavaNumber(type)){
			condition.setComplainType("=");
			type = PaginationEnv.TYPE_INTEGER;
			condition.setRequestValue(new java.math.BigDecimal(requestValue.trim()).toPlainString());
		}else{//默认为字符串
			condition.setComplainType("=");
			type = PaginationEnv.TYPE_STRING;
			condition.setRequestValue("'"+requestValue.replace("'", "''")+"'");
		}
			
		condition.setRequestName(requestName);
		return condition;
	}
	/**
	 * Must be set before autoSetCondition and kept the same for both rendering methods.
	 */
	public void setAutoSetConditionStyle(IPaginationBiz.AutoMode autoSetConditionStyle) {
		this.autoSetConditionStyle = autoSetConditionStyle;
	}
}
