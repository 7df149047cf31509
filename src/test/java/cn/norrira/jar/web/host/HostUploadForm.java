/*
 * Upload form adding a FormFile property f, so Struts can bind the uploaded file part named f.
 */
package cn.norrira.jar.web.host;

import org.apache.struts.upload.FormFile;

import cn.norrira.jar.biz.struts.CommonForm;

/** 测试的宿主的上传表单：Struts 1.3要求上传的表单项是表单的属性 */
public class HostUploadForm extends CommonForm {
	private static final long serialVersionUID = 1L;
	private FormFile f;

	public FormFile getF() {
		return f;
	}

	public void setF(FormFile f) {
		this.f = f;
	}
}
