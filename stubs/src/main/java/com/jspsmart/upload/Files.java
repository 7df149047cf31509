/*
 * Stand-in for com.jspsmart.upload.Files (see SmartUpload): the uploaded files of one request.
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files {

	private List<File> files = new ArrayList<File>();

	void add(File f) {
		files.add(f);
	}

	public int getCount() {
		return files.size();
	}

	public File getFile(int index) {
		return files.get(index);
	}
}
