package com.drarivik.cyrero.sdk.backup;

import java.util.Map;

/**
 * What CloudFileClient.backupFileAndDesc sends for one file: the transfer id, the file key, its
 * size, the content hash (sent as md5_slice) and md5, the local path and the metadata kept as the
 * file's description.
 */
public class BackupParams extends StringHolder {
	private final String key;
	private final long size;
	private final String md5Slice;
	private final String md5;
	private final String filePath;
	private final Map<String, String> metadata;

	public BackupParams(String tid, String key, long size, String md5Slice, String md5,
			String filePath, Map<String, String> metadata) {
		super(tid);
		this.key = key;
		this.size = size;
		this.md5Slice = md5Slice;
		this.md5 = md5;
		this.filePath = filePath;
		this.metadata = metadata;
	}

	public String getKey() {
		return key;
	}

	public long getSize() {
		return size;
	}

	public String getMd5Slice() {
		return md5Slice;
	}

	public String getMd5() {
		return md5;
	}

	public String getFilePath() {
		return filePath;
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}
}
