/*
 * Holds a File and a form field name for one multipart part, and reads the whole file into memory
 * for sending. setFile must be called before getFileName or readBytes.
 */
package com.drarivik.cyrero.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadFile {

	private File file;

	private String fieldName;

	public void setFile(final File file) {
		this.file = file;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(final String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFileName() {
		return file.getName();
	}

	/**
	 * Reads in 1024-byte chunks and copies the data out only after the loop ends, so an open or
	 * read failure returns null rather than partial data.
	 */
	public byte[] readBytes() {
		byte[] buffer = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = fis.read(buff, 0, buff.length)) != -1) {
				bos.write(buff, 0, len);
			}
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return buffer;
	}
}
