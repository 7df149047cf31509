/*
 * JSP tag that renders a select element, or, in showonly mode, only the labels of the chosen
 * values. It builds these from a list of ABean entries whose value is the option value, object the
 * label and object2 an optional option id. doStartTag finds the list under listname, first in the
 * request and then in the servlet context, and hands it to gene, which filters entries, applies
 * optional numeric bounds and marks selected options. Entry text and value pass through escape
 * before reaching the HTML.
 */
package cn.norrira.jar.taglib;

import cn.norrira.jar.util.ABean;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.BeanUtil;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.Equals;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelectTaglib    extends TagSupport{
	private Log log = LogFactory.getLog(getClass());
	private static final long serialVersionUID = 1L;
	
	private boolean showonly;
	private boolean readonly;
	/**
	 * A null bound is not applied.
	 */
	private Double less;
	private Double lessOrEquals;		
	private Double great;	
	private Double greatOrEquals;
	private String first;
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			@SuppressWarnings("unchecked")
			List<ABean> list = (List<ABean>)pageContext.getRequest().getAttribute(listname);
			// The servlet context is consulted only when AU.isBlank reports the request attribute
			// blank.
			if(AU.isBlank(list)) list=(List<ABean>) pageContext.getServletContext().getAttribute(listname);
			// Any exception from gene, such as a missing value in showonly mode or a non-numeric
			// entry under a bound, is logged and nothing is written.
			out.write(gene(name,width,id,list));
		}catch (Exception e) {
				log.error("操作出现错误",e);
		}
		return SKIP_BODY;
	}
	/**
	 * 拼接SELECT字符串
	 * @param name
	 * @param width
	 * @param id
	 * @param list0
	 * @return
	 */
	public String gene(String name,int width,String id, List<ABean> list0){
		List<ABean> list=new ArrayList<ABean>();
		// Compares by string form, so a filter text matches a field of any type with the same
		// toString, and null matches the text null.
		Equals eql=new Equals(){
			public boolean equals(Object o1, Object o2) {
				return String.valueOf(o1).equals(String.valueOf(o2));
			}			
		};
		for(int i=0;list0!=null&&i<list0.size();i++){
			ABean o=list0.get(i);
			// An entry is kept only when its chosen field is absent from filters; a filterField
			// other than value, object or object2 keeps no entries.
			if("value".equals(filterField)&&CU.isExist(filters, o.getValue(), eql)<0)		list.add(o);
			if("object".equals(filterField)&&CU.isExist(filters, o.getObject(), eql)<0)		list.add(o);
			if("object2".equals(filterField)&&CU.isExist(filters, o.getObject2(), eql)<0)		list.add(o);
		}
		// Without an id attribute, the element id repeats the name.
		if(id==null) id=name;
		StringBuffer sb = new StringBuffer();

		if(showonly){
			// value must be set here; each piece split on CU.SPLIT_CHAR adds the labels of
			// matching entries, joined by ; in the order of the pieces.
			String[] vls = value.split(CU.SPLIT_CHAR);
			for(int l = 0;l<vls.length;l++){
				String vl=vls[l];
				for(int i=0; list!=null&&i<list.size(); i++){
					ABean abean = list.get(i);
					if(StringUtils.equals(vl, abean.getValue())){
						if(sb.length()>0) sb.append(";");
						sb.append(escape(abean.getObject()));
					}
				}
			}
			// With no match, other is looked up through BeanUtil.getObjectFromValue in the
			// filtered list, and its result is shown, or other itself when that gives null.
			if(sb.length() == 0&&getOther()!=null&&getOther().length()>0){
				Object otherObject = BeanUtil.getObjectFromValue(getOther(), list);
				if(otherObject == null){
					sb.append(escape(getOther()));
				}else{
					sb.append(escape(otherObject));
				}
				
			}
			// As a last resort the raw value is echoed.
			if(sb.length()==0){ 
				sb.append(escape(value));
			}
			if(width > 0){
				sb.insert(0,new StringBuilder("<div style='width:").append(width).append("px'>").toString());
			sb.append("</div>");
		}
			return  sb.toString();
		}
		// width is always written into the style, even when it is 0.
		sb.append("<select name='").append(name).append("' id='").append(id).append("' style='width:").append(width).append("px'");
		if(readonly){
			sb.append(" readonly='true'");
		}
		if(size>1) sb.append(new StringBuilder(" size='").append(size).append("'").toString());
		// Backslash-escaped double quotes in added become plain quotes, and added is then appended
		// unescaped as raw attributes.
		added=CU.replace(added, "\\\"", "\"");
		sb.append(" ").append(added).append(">");
		if(first!=null){
			sb.append("\t  <option value='").append(escape(firstValue)).append("'>").append(escape(first)).append("</option>");
		}
		for(int i=0;list!=null&& i<list.size(); i++){
			ABean abean=list.get(i);
			// Each bound parses the entry value as a double and skips entries outside it: with
			// less=10 an entry of 10 is skipped because 10<=10, and with greatOrEquals=5 an entry
			// of 4.5 is skipped while 5 is kept.
			if(less!=null){ Double t2=Double.parseDouble(abean.getValue());if(less<=t2) continue;}
			if(lessOrEquals!=null){ Double t2=Double.parseDouble(abean.getValue());if(lessOrEquals<t2) continue;}
			if(great!=null){ Double t2=Double.parseDouble(abean.getValue());if(great>=t2) continue;}
			if(greatOrEquals!=null){ Double t2=Double.parseDouble(abean.getValue()); if(greatOrEquals>t2) continue;}
			StringBuffer ssb2=new StringBuffer();
			if(abean.getObject2() != null){
				ssb2.append(" id='").append(escape(abean.getObject2())).append("'");
			}
			// An entry is selected when its value equals value exactly or, for size above 1,
			// equals any piece of value split on CU.SPLIT_CHAR.
			if(StringUtils.equals(value, abean.getValue()) ||(size>1&& CU.isExist(value.split(CU.SPLIT_CHAR), abean.getValue(), null)>=0)){
				ssb2.append(" value='").append(escape(abean.getValue())).append("' selected='true'>").append(escape(abean.getObject())).append("</option>");
			}else{
				// In readonly mode unselected options are dropped, leaving only the selected ones.
				if(!readonly) ssb2.append(" value='").append(escape(abean.getValue())).append("'>").append(escape(abean.getObject())).append("</option>");
			}
			// only complete options are written; a lone id attribute would leave the tag unclosed
			if(ssb2.toString().endsWith("</option>")) sb.append("\t  <option").append(ssb2);
		}
		sb.append("</select>");
		if(readonly){
			sb.append("该值不可变");
		}
		// When no entries survive filtering, a non-blank value is shown as text after the empty
		// select.
		if((list==null||list.size()==0)&&StringUtils.isNotBlank(value)){
			sb.append(escape(value));
		};
		return sb.toString();
	}
	/**
	 * Attributes here use single quotes, so apostrophes also become &#39;; a null becomes the text
	 * null.
	 */
	private static String escape(Object o){
		return StringEscapeUtils.escapeHtml(String.valueOf(o)).replace("'", "&#39;");
	}
	private String firstValue="";
	public String getAdded() {
		return added;
	}
	public void setAdded(String added) {
		this.added = added;
	}
	private String other;
	private String filter;
	/**
	 * By default, filters are matched against entry values.
	 */
	private String filterField="value";
	public void setFilterField(String filterField) {
		this.filterField = filterField;
	}
	private String[] filters;
	private String name;
	private String id;
	private int width;
	private String listname;
	private String value;
	public String getListname() {
		return listname;
	}
	public void setListname(String listname) {
		this.listname = listname;
	}
	public String getName() {
		return name;
	}
	public void setName(String property) {
		this.name = property;
	}
	private String added="";
	public String getId() {
		return id;
	}
	public void setId(String styleid) {
		this.id = styleid;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}


	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}

	public boolean isShowonly() {
		return showonly;
	}
	public void setShowonly(boolean showonly) {
		this.showonly = showonly;
	}
	public boolean isReadonly() {
		return readonly;
	}
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	/**
	 * A size of 1 gives a single-line select with no size attribute and exact single-value
	 * selection only.
	 */
	private int size=1;
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
		// filters is rebuilt from the ;-separated filter text each time filter is set.
		this.filters=CU.splitString(this.filter, ";", false);
	}
	
	public void setGreat(Double great) {
		this.great = great;
	}
	public void setGreatOrEquals(Double greatOrEqauls) {
		this.greatOrEquals = greatOrEqauls;
	}
	public void setLess(Double less) {
		this.less = less;
	}
	public void setLessOrEquals(Double lessOrEqauls) {
		this.lessOrEquals = lessOrEqauls;
	}
	public static void main(String [] args){
		String a="'";
		System.out.println(CU.replace(a, "'", "'"));
		
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setFirstValue(String firstValue) {
		this.firstValue = firstValue;
	}
}
