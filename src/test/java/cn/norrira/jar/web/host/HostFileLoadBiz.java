package cn.norrira.jar.web.host;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

import cn.norrira.jar.biz.AbstractFileLoadBiz;
import cn.norrira.jar.biz.struts.CommonForm;

/** 测试的宿主：只允许下载.txt，删除root3path3name所指的文件 */
public class HostFileLoadBiz extends AbstractFileLoadBiz {
	public boolean check(ActionForm form, HttpServletRequest req) {
		return String.valueOf(((CommonForm) form).getRoot3path3name()).endsWith(".txt");
	}

	public String delete(ActionForm form, HttpServletRequest req) {
		return new File(((CommonForm) form).getRoot3path3name()).delete() ? "" : "没有这个文件";
	}
}
