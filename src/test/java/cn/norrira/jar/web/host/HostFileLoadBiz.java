/*
 * Test host rules: check allows only names ending in .txt, and delete removes the file at
 * root3path3name.
 */
package cn.norrira.jar.web.host;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;

import cn.norrira.jar.biz.AbstractFileLoadBiz;
import cn.norrira.jar.biz.struts.CommonForm;

/** 测试的宿主：只允许下载.txt(按download取文件的先后看webrootfile、root3path3name、name)，删除root3path3name所指的文件 */
public class HostFileLoadBiz extends AbstractFileLoadBiz {
	public boolean check(ActionForm form, HttpServletRequest req) {
		CommonForm f = (CommonForm) form;
		String file = StringUtils.isNotBlank(f.getWebrootfile()) ? f.getWebrootfile()
				: StringUtils.isNotBlank(f.getRoot3path3name()) ? f.getRoot3path3name() : f.getName();
		// String.valueOf makes a null name "null", so the check fails instead of throwing.
		return String.valueOf(file).endsWith(".txt");
	}

	public String delete(ActionForm form, HttpServletRequest req) {
		// An empty string reports success; any failed delete gives the message.
		return new File(((CommonForm) form).getRoot3path3name()).delete() ? "" : "没有这个文件";
	}
}
