package com.drarivik.cyrero.sdk.transfer3;

/**
 * <p>
 * Callback interface when deleting a list of files
 * </p>
 */
public interface DeleteCallback {

	/**
	 * Reports delete starts
	 * This is ignorable.
	 * @return Ignored
	 */
	int onStart();
	
	/**
	 * Reports a file will be deleted
	 * This is ignorable.
	 * @param remote The file to be deleted, cannot be null.
	 * @return Ignored
	 */
	int onFileBegin(CloudFile remote);
	
	/**
	 * Reports a file has been deleted
	 * @param remote The file to be deleted, cannot be null.
	 * <p>
	 * Member remote is exactly the same object sent to callback function
	 * in the corresponding file-begin callback.
	 * </p>
	 * @param result Error after deleting
	 * @return Ignored
	 */
	int onFileEnd(CloudFile remote, int result);
		
	/**
	 * Reports all the file have been deleted
	 * This is ignorable.
	 * @param stats Deleting result: error code, file counts and sizes.
	 * @return Ignored
	 */
	int onFinish(TransferStats stats);
	
}
