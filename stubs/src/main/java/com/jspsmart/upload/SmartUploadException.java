/*
 * Stand-in for com.jspsmart.upload.SmartUploadException (see SmartUpload).
 */
package com.jspsmart.upload;

public class SmartUploadException extends Exception {

	private static final long serialVersionUID = 1L;

	public SmartUploadException(String message) {
		super(message);
	}
}
