/*
 * Holds five tallies for a BaseCloudDetailActivity: success, fail, skip, retry and cancel. Each
 * starts at zero, grows by one only through its increment method and is read through its getter.
 * resetCounts returns all five to zero together.
 */
package com.drarivik.cyrero.activity;

/**
 * 所有计数器
 * 
 */
public class BaseCloudDetailCounters {

	final BaseCloudDetailActivity activity; 
	
	/**
	 * Int fields already default to 0, so the explicit zeroing gives the same state that
	 * resetCounts produces.
	 */
	public BaseCloudDetailCounters(BaseCloudDetailActivity activity) {
		this.activity = activity;
		successCount = 0;
		failCount = 0;
		skipCount = 0;
		retryCount = 0;
		cancelCount = 0;
	}
	
	/** 成功的数量 */
	private int successCount;
	
	/** 失败的数量 */
	private int failCount;
	
	/** 跳过的数量 */
	private int skipCount;
	
	/** 重试的数量 */
	private int retryCount;
	
	/** 取消的数量 */
	private int cancelCount;


	
	public int getSuccessCount() {
		return successCount;
	}

	public void incrementSuccessCount() {
		this.successCount++;
	}

	public int getFailCount() {
		return this.failCount;
	}

	public void incrementFailCount() {
		this.failCount++;
	}

	public int getSkipCount() {
		return skipCount;
	}

	public void incrementSkipCount() {
		this.skipCount++;
	}
	
	public int getRetryCount() {
		return retryCount;
	}

	public void incrementRetryCount() {
		this.retryCount++;
	}
	
	public int getCancelCount() {
		return cancelCount;
	}

	public void incrementCancelCount() {
		this.cancelCount++;
	}
	
	/**
	 * Clears every counter at once; for example, after 3 successes and 1 failure, both getters
	 * return 0 again.
	 */
	public void resetCounts() {
		this.successCount = 0;
		this.failCount = 0;
		this.skipCount = 0;
		this.retryCount = 0;
		this.cancelCount = 0;
	}
}
