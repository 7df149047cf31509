/*
 * Struts form bean holding string request parameters that identify a file. A file can be given as
 * a full path, as a directory plus name, as a webroot-relative path, or as a directory plus id,
 * alongside the upload input's field name.
 */
package cn.norrira.jar.biz.struts;

import org.apache.struts.action.ActionForm;

public class CommonForm extends ActionForm {
	private static final long serialVersionUID = 1L;
	/**
	 * Full path of the file; download uses it when webrootfile is blank.
	 */
	private String root3path3name;
	/**
	 * Directory that download joins with name when both webrootfile and root3path3name are blank.
	 */
	private String root3path;
	private String name;
	private String webrootfile;// 相对于webroot的路径
	private String id;// root3path和id只知道目录及id就可获取到对应file
	private String fieldname;// 文件上传时输入框的名称

	public String getRoot3path3name() {
		return root3path3name;
	}

	public void setRoot3path3name(String root3path3name) {
		this.root3path3name = root3path3name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoot3path() {
		return root3path;
	}

	public void setRoot3path(String root3path) {
		this.root3path = root3path;
	}

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWebrootfile() {
		return webrootfile;
	}

	public void setWebrootfile(String webrootfile) {
		this.webrootfile = webrootfile;
	}

}
