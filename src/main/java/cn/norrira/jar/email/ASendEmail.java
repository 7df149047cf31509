/*
 * Extends the message with sender options: auth defaults to "true", encode to "gb2312" and html to
 * false. An optional properties file can fill any bean property by name through reflection.
 */
package cn.norrira.jar.email;

import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.reflect.MethodUtil;
import cn.norrira.jar.util.MyException;
import cn.norrira.jar.util.MyProperties;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ASendEmail extends AEmail {

	private Log log = LogFactory.getLog(this.getClass());

	public ASendEmail() {
	};

	/**
	 * Field initializers run before this body, so file values override the defaults. Each key is
	 * turned into a setter name and invoked with its string value; a MyException is logged and
	 * skips the remaining keys, and a blank file name leaves all defaults.
	 */
	public ASendEmail(String file) {
		if (StringUtils.isNotBlank(file)) {
			MethodUtil mu = new MethodUtil();
			try {
				MyProperties mp = new MyProperties(file);
				Iterator it = mp.getMap().keySet().iterator();
				while (it.hasNext()) {
					String key = String.valueOf(it.next());
					String value = (String) mp.get(key);
					mu.invoke(this, mu.newAMethod(JavaBase.toGetterOrSetterName(key, JavaBase.GetterOrSetter.SETTER), new Object[] { value }));
				}
			} catch (MyException e) {
				log.error(e.getException());
			}
		}
	}

	private String auth = "true";

	private String encode = "gb2312";

	private boolean html;

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	/**
	 * @return encode
	 */
	public String getEncode() {
		return encode;
	}

	/**
	 * @param encode
	 *            要设置的 encode
	 */
	public void setEncode(String encode) {
		this.encode = encode;
	}

	/**
	 * @return html
	 */
	public boolean isHtml() {
		return html;
	}

	/**
	 * @param html
	 *            要设置的 html
	 */
	public void setHtml(boolean html) {
		this.html = html;
	}

}
