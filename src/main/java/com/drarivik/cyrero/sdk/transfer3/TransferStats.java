package com.drarivik.cyrero.sdk.transfer3;

/**
 * <p>
 * Stats
 * </p>
 */
public interface TransferStats {
	/**
	 * Error code
	 * @return Error code
	 */
	int getResultCode();
	/**
	 * Sets the resulting error code
	 * @param error Resulting error code
	 */
	void setResultCode(int error);
	/**
	 * Successful file count
	 * @return Successful file count
	 */
	int getSuccessCount();
	/**
	 * Sets successful file count
	 * @param count Successful file count
	 */
	void setSuccessCount(int count);
	/**
	 * Failed file count
	 * @return Failed file count
	 */
	int getFailCount();
	/**
	 * Sets failed file count
	 * @param count Failed file count
	 */
	void setFailCount(int count);
	/**
	 * Successful data size
	 * @return Successful data size
	 */
	long getSuccessSize();
	/**
	 * Set successful data size
	 * @param size Successful file size
	 */
	void setSuccessSize(long size);
	/**
	 * Failed data size
	 * @return Failed data size
	 */
	long getFailSize();
	/**
	 * Sets failed data size
	 * @param size Failed data size
	 */
	void setFailSize(long size);
}
