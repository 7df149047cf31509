/*
 * Stand-in for com.jspsmart.upload.SmartUpload of jspSmartUpload, which no registry serves. Only what
 * cn.norrira.jar.file.FileLoad calls, written from those calls: the multipart parsing is handed on to
 * commons-fileupload, and downloadFile sends a file as an attachment.
 */
package com.jspsmart.upload;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload {

	private HttpServletRequest request;
	private HttpServletResponse response;
	private String allowedFilesList;
	private String contentDisposition;
	private Files files = new Files();

	/**
	 * config is ignored in this stub; jspSmartUpload takes the servlet context from it.
	 */
	public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		if (request == null || response == null)
			throw new ServletException("request and response are needed");
		this.request = request;
		this.response = response;
	}

	/**
	 * Extensions allowed for upload, comma separated ("jpg,gif"); null or empty allows every type.
	 */
	public void setAllowedFilesList(String allowedFilesList) {
		this.allowedFilesList = allowedFilesList;
	}

	public void upload() throws ServletException, IOException, SmartUploadException {
		try {
			for (Object o : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
				FileItem item = (FileItem) o;
				if (item.isFormField() || item.getName() == null || item.getName().length() == 0)
					continue;
				File f = new File(item);
				if (!allowed(f.getFileExt()))
					throw new SmartUploadException("The extension of the file is denied to be uploaded: " + item.getName());
				files.add(f);
			}
		} catch (FileUploadException e) {
			throw new SmartUploadException(e.getMessage());
		}
	}

	private boolean allowed(String ext) {
		if (allowedFilesList == null || allowedFilesList.trim().length() == 0)
			return true;
		for (String a : allowedFilesList.split(",")) {
			if (a.trim().equalsIgnoreCase(ext))
				return true;
		}
		return false;
	}

	public Files getFiles() {
		return files;
	}

	/**
	 * The Content-Disposition type before the file name; null gives "attachment;".
	 */
	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	public void downloadFile(String path) throws ServletException, IOException, SmartUploadException {
		java.io.File file = new java.io.File(path);
		if (!file.isFile())
			throw new SmartUploadException("File not found: " + path);
		response.setContentType("application/x-msdownload");
		response.setContentLength((int) file.length());
		response.setHeader("Content-Disposition", (contentDisposition == null ? "attachment;" : contentDisposition)
				+ " filename=" + URLEncoder.encode(file.getName(), "UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = response.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n >= 0; n = in.read(buf))
				out.write(buf, 0, n);
			out.flush();
		} finally {
			in.close();
		}
	}
}
