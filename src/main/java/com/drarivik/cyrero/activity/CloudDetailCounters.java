/*
 * Keeps delete, restore, total and done counts plus a running flag for a CloudDetailActivity. Most
 * values are assigned directly through setters. doneCount is the exception: it only accumulates
 * through addDoneCount and has no reset.
 */
package com.drarivik.cyrero.activity;

/**
 * 备份或者恢复相关的计数器
 * 
 */
class CloudDetailCounters {

	final CloudDetailActivity activity; 
	
	CloudDetailCounters(CloudDetailActivity activity) {
		this.activity = activity;
		deleteCount = 0;
		restoreCount = 0;
		totalCount = 0;
		doneCount = 0;
		running = false;
	}
	
	/** 删除的数量 */
	private int deleteCount;
	
	/** 恢复的数量 */
	private int restoreCount;
	
	/** 总的数量 */
	private int totalCount;
	
	/** 已经完成的数量 */
	private int doneCount;
	
	/** 是否正在运行 */
	private boolean running;
	


	public int getDeleteCount() {
		return deleteCount;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setDeleteCount(int deleteCount) {
		this.deleteCount = deleteCount;
	}

	public int getRestoreCount() {
		return restoreCount;
	}

	public void setRestoreCount(int restoreCount) {
		this.restoreCount = restoreCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getDoneCount() {
		return doneCount;
	}

	/**
	 * Adds a batch size rather than one: after addDoneCount(3) and then addDoneCount(2),
	 * getDoneCount returns 5. A negative argument lowers the count.
	 */
	public void addDoneCount(int doneCount) {
		this.doneCount += doneCount;
	}

	public boolean isRunning() {
		return running;
	}

}
