/*
 * Callbacks for one transfer's start, progress amount and byte range.
 */
package com.drarivik.cyrero.sdk.transfer;

public abstract interface ProgressListener
{
	public abstract void onStart();
	
	public abstract void onProgress(long progress);
	
	public abstract void onRange(long start, long end);
}
