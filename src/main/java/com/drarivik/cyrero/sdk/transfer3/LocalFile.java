package com.drarivik.cyrero.sdk.transfer3;

/**
 * Adds a sequence and a local path; prepareLocalFile fills the missing FileInfo fields before
 * upload.
 */
public interface LocalFile extends FileInfo {
	
	/**
	 * Sets sequence
	 * Positive sequence is used to identify a local file.
	 * @param sequence Sequence to set, should be positive number, otherwise it is meaningless.
	 */
	void setSequence(long sequence);
	/**
	 * Gets sequence
	 * Positive sequence is used to identify a local file, may be 0 if not set
	 * @return Positive sequence, 0 if not set
	 */
	long getSequence();
	/**
	 * Gets local full path
	 * @return Full path, or null if not set
	 */
	String getPath();
}
