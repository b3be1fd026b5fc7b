/*
 * Receives a completed count and the total it belongs to.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

public interface ProgressListener
{
	public void onProgress(int success,int total);
}
