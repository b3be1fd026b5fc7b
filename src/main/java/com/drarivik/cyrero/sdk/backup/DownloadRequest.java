package com.drarivik.cyrero.sdk.backup;

/**
 * What CloudFileClient.restoreFileAndDesc fetches: the transfer id, the file key, the response
 * type (-1 for the file with its description, other values as CloudFileClient reads them), the
 * local path to write to and the md5 the downloaded file must have.
 */
public class DownloadRequest extends StringHolder {
	private final String key;
	private final int responseType;
	private final String filePath;
	private final String md5;

	public DownloadRequest(String tid, String key, int responseType, String filePath, String md5) {
		super(tid);
		this.key = key;
		this.responseType = responseType;
		this.filePath = filePath;
		this.md5 = md5;
	}

	public String getKey() {
		return key;
	}

	public int getResponseType() {
		return responseType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getMd5() {
		return md5;
	}
}
