/*
 * JSP tag that writes value URL-encoded into the page; any exception, such as one from a null
 * value, is only logged.
 */
package cn.norrira.jar.taglib;

import java.net.URLEncoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UrlEncodeTaglib extends TagSupport {
	private Log log = LogFactory.getLog(getClass());
	private static final long serialVersionUID = 1L;
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
				// The one-argument URLEncoder.encode uses the platform default charset, so the
				// output for non-ASCII text depends on the JVM.
				out.write(URLEncoder.encode(value));
		}catch (Exception e) {
				log.error("操作出现错误",e);
		}
		return SKIP_BODY;
	}

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
