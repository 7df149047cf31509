/*
 * Stand-in for com.jspsmart.upload.File (see SmartUpload): one uploaded file, held by commons-fileupload.
 */
package com.jspsmart.upload;

import java.io.IOException;

import org.apache.commons.fileupload.FileItem;

public class File {

	private FileItem item;

	File(FileItem item) {
		this.item = item;
	}

	/**
	 * The extension of the client's file name, without the dot; "" when it has none.
	 */
	public String getFileExt() {
		String name = item.getName();
		int dot = name.lastIndexOf('.');
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return dot > slash ? name.substring(dot + 1) : "";
	}

	/**
	 * Disk path only; jspSmartUpload also accepts web-app paths.
	 */
	public void saveAs(String path) throws IOException, SmartUploadException {
		java.io.File target = new java.io.File(path);
		if (target.getAbsoluteFile().getParentFile() != null)
			target.getAbsoluteFile().getParentFile().mkdirs();
		try {
			item.write(target);
		} catch (Exception e) {
			throw new SmartUploadException("Unable to save the file: " + e.getMessage());
		}
	}
}
