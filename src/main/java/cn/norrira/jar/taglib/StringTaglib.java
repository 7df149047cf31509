/*
 * JSP tag that writes value as HTML-escaped text. It can cut the text to length characters and
 * wrap it in a div whose title attribute holds the full text.
 */
package cn.norrira.jar.taglib;

import cn.norrira.jar.util.CU;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StringTaglib extends TagSupport {
	private Log log = LogFactory.getLog(getClass());
	private static final long serialVersionUID = 1L;
	
	public int doStartTag() throws JspException {	
		JspWriter out = pageContext.getOut();
		try {
				out.write(gen());	
		} catch (Exception e) {
			log.error("操作出现错误",e);
		}
		return SKIP_BODY;
	}
	
	private String gen(){
		if(StringUtils.isBlank(value)){
			value="";
		} else {
			// Double quotes get a backslash before HTML escaping, so each ends up as a backslash
			// followed by &quot;; value itself is overwritten.
			value=CU.replace(value, "\"", "\\\"");
		}
		// An empty div asks for a generated id, d followed by CU.getSerial; a null div means no
		// wrapper.
		if("".equals(div)) div="d"+CU.getSerial("");
		if(length>0){
			if(StringUtils.isNotBlank(div)){
				StringBuffer sb=new StringBuffer("<div id='").append(div).append("'").append(" title='").append(escape(value)).append("'>");
				sb.append(escape(CU.subString(value, length)));
				sb.append("</div>");
				return sb.toString();
			}
			// Without a div, the third argument is true for any non-blank omit, including the text
			// false; omit defaults to true.
			return escape(CU.subString(value, length,StringUtils.isNotBlank(omit)));
		}
		// A length of 0 or less writes the whole value.
		return escape(value);
	}
	
	private static String escape(Object o){
		return StringEscapeUtils.escapeHtml(String.valueOf(o)).replace("'", "&#39;");
	}
	
	private String value;
	private int length;
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	private String omit="true";
	public String getOmit() {
		return omit;
	}
	public void setOmit(String omit) {
		this.omit = omit;
	}
	private String div;
	public String getDiv() {
		return div;
	}
	public void setDiv(String div) {
		this.div = div;
	}
	
}
