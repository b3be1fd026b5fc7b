package com.drarivik.cyrero.sdk.transfer3;

/**
 * <p>
 * Stats
 * </p>
 *
 */
public class TransferStatsImpl implements TransferStats {
	
	/**
	 * All fields start at zero, so each operation creates a new instance. resultCode stays 0 until
	 * a file or delete result is recorded.
	 */
	private int resultCode = 0;
	private int successCount = 0;
	private int failCount = 0;
	private long successSize = 0;
	private long failSize = 0;
	
	/**
	 * Error code
	 * @return Error code
	 */
	@Override
	public int getResultCode() {
		return resultCode;
	}
	/**
	 * Sets the resulting error code
	 * @param resultCode Resulting error code
	 */
	@Override
	public void setResultCode(int resultCode) {
		// Setters store values as given. The service accumulates by reading a value, adding to it
		// and writing it back.
		this.resultCode = resultCode;
	}
	/**
	 * Successful data size
	 * @return Successful data size
	 */
	@Override
	public long getSuccessSize() {
		return successSize;
	}
	/**
	 * Set successful data size
	 * @param successSize Successful file size
	 */
	@Override
	public void setSuccessSize(long successSize) {
		this.successSize = successSize;
	}
	/**
	 * Successful file count
	 * @return Successful file count
	 */
	@Override
	public int getSuccessCount() {
		return successCount;
	}
	/**
	 * Sets successful file count
	 * @param successCount Successful file count
	 */
	@Override
	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}
	/**
	 * Failed data size
	 * @return Failed data size
	 */
	@Override
	public long getFailSize() {
		return failSize;
	}
	/**
	 * Sets failed data size
	 * @param failSize Failed data size
	 */
	@Override
	public void setFailSize(long failSize) {
		this.failSize = failSize;
	}
	
	/**
	 * Failed file count
	 * @return Failed file count
	 */
	@Override
	public int getFailCount() {
		return failCount;
	}
	/**
	 * Sets failed file count
	 * @param failCount Failed file count
	 */
	@Override
	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}
	
	
}
