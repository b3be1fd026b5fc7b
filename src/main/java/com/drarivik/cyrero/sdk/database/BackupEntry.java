package com.drarivik.cyrero.sdk.database;

import com.drarivik.cyrero.sdk.callback.TransferItem;

public class BackupEntry implements TransferItem {

	private String key;
	/**
	 * Location bits 1, 2 or 3, which saveAll OR-s into the stored location.
	 */
	private int location;
	private int backupChecked;
	private int backupIgnore;
	private int restoreChecked;
	private int restoreIgnore;
	private int delete;
	private int isDeleted;
	private String path;
	private int status;
	private int retryCount;
	private int sequence;
	private int priority;
	private int sortOrder;
	private int version;

	/**
	 * Gets the key.
	 *
	 * @return the key
	 */
	@Override
	public String getPath() {
		// This returns the key field, not path. RecordDao uses it as the row key.
		return key;
	}

	/**
	 * Sets the key.
	 *
	 * @param key
	 *            the new key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Gets the location.
	 *
	 * @return the location
	 */
	public int getLocation() {
		return location;
	}

	/**
	 * Sets the location.
	 *
	 * @param location
	 *            the new location
	 */
	public void setLocation(int location) {
		this.location = location;
	}

	public int getBackupChecked() {
		return backupChecked;
	}

	public void setBackupChecked(int backupChecked) {
		this.backupChecked = backupChecked;
	}

	public int getBackupIgnore() {
		return backupIgnore;
	}

	public void setBackupIgnore(int backupIgnore) {
		this.backupIgnore = backupIgnore;
	}

	public int getRestoreChecked() {
		return restoreChecked;
	}

	public void setRestoreChecked(int restoreChecked) {
		this.restoreChecked = restoreChecked;
	}

	public int getRestoreIgnore() {
		return restoreIgnore;
	}

	public void setRestoreIgnore(int restoreIgnore) {
		this.restoreIgnore = restoreIgnore;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * This returns the path field, which getPath() does not return.
	 */
	public String getPath3() {
		return this.path;
	}

	/**
	 * Sets the path.
	 *
	 * @param path
	 *            the new path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public long getSize() {
		// Always 0 here.
		return 0;
	}

	/**
	 * Sets the status.
	 *
	 * @param status
	 *            the new status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Gets the retry count.
	 *
	 * @return the retry count
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Status.
	 *
	 * @return the int
	 */
	public int status() {
		return status;
	}

	/**
	 * Sets the retry count.
	 *
	 * @param retryCount
	 *            the new retry count
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Gets the sequence.
	 *
	 * @return the sequence
	 */
	public int getSequence() {
		return sequence;
	}

	/**
	 * Sets the sequence.
	 *
	 * @param sequence
	 *            the new sequence
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * Gets the priority.
	 *
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Sets the priority.
	 *
	 * @param priority
	 *            the new priority
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Gets the sort order.
	 *
	 * @return the sort order
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * Sets the sort order.
	 *
	 * @param priority
	 *            the new sort order
	 */
	public void setSortOrder(int priority) {
		this.sortOrder = priority;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
