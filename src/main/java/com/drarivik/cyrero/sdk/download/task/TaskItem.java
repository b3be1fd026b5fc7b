/*
 * Plain holder for one download task as kept in the blockstask table and in the manager's cache,
 * with a getter and setter per field and the defaults shown.
 */
package com.drarivik.cyrero.sdk.download.task;

public class TaskItem {
	private String md5 = "";
	private int taskId = 0;
	private long fileSize = 0;
	private long transferredSize = 0;
	/**
	 * A long here, while TaskDao stores it in an INT column and reads it with getInt.
	 */
	private long blockCount = 0;
	/**
	 * DownloadTaskManager stores the download path with .cm_cache appended.
	 */
	private String fileSrc = "";
	private int taskStatus = 0;
	private String secKey = "";
	/**
	 * DownloadTaskManager sets this to its user id, and queryTaskByMd5 filters on it.
	 */
	private int type = 1;
	private int algorType = 0;
	
	public int getAlgorType() {
		return algorType;
	}

	public void setAlgorType(int algorType) {
		this.algorType = algorType;
	}

	public String getSecKey() {
		return secKey;
	}

	public void setSecKey(String secKey) {
		this.secKey = secKey;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public long getTransferredSize() {
		return transferredSize;
	}
	public void setTransferredSize(long transferredSize) {
		this.transferredSize = transferredSize;
	}
	public long getBlockCount() {
		return blockCount;
	}
	public void setBlockCount(long blockCount) {
		this.blockCount = blockCount;
	}
	public String getFileSrc() {
		return fileSrc;
	}
	public void setFileSrc(String fileSrc) {
		this.fileSrc = fileSrc;
	}
	public int getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

}
