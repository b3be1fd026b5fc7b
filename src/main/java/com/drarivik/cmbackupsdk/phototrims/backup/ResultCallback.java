/*
 * Receives one boolean outcome of an operation, passed as isDeleted.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

public interface ResultCallback
{
	public void onResult(boolean isDeleted);
	
}
