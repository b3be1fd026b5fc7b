/*
 * Tallies for a CloudPictureDirDetailActivity: loaded, selected, deleted, shown and saved items,
 * delete conflicts and waits, and three restore counts. Most counters grow only by one through
 * their increment methods. loadedCount and the restore counts have getters, but no method here
 * changes them. resetCounts zeroes seven fields and leaves the three restore counts as they are.
 */
package com.drarivik.cyrero.activity;

/**
 * 所有计数器
 * 
 */
public class PictureDirCounters {

	final CloudPictureDirDetailActivity activity; 
	
	public PictureDirCounters(CloudPictureDirDetailActivity activity) {
		this.activity = activity;
		loadedCount = 0;
		selectedCount = 0;
		deletedCount = 0;
		shownCount = 0;
		savedCount = 0;
	}
	
	/** 加载的数量 */
	private int loadedCount;
	
	/** 选中的数量 */
	private int selectedCount;
	
	/** 删除的数量 */
	private int deletedCount;
	
	/** 显示的数量 */
	private int shownCount;
	

	
	/** 保存的数量 */
	private int savedCount;

	private int restoreClickCount;
	private int restoreConflictCount;
	private int restoreWaitCount;

	/** 删除时冲突的次数 */
	private int deleteConflictCount;

	/** 删除时需等待的次数 */
	private int deleteWaitCount;
	

	
	public int getLoadedCount() {
		return loadedCount;
	}

	/**
	 * Post-increment returns the value before adding one, so the first call returns 0 and the next
	 * returns 1. There is no plain getter for this count.
	 */
	public int getAndIncrementSelectedCount() {
		return this.selectedCount++;
	}

	public int getDeletedCount() {
		return deletedCount;
	}

	public void incrementDeletedCount() {
		this.deletedCount++;
	}

	public int getShownCount() {
		return shownCount;
	}
	
	public void incrementShownCount() {
		this.shownCount++;
	}
	
	public int getSavedCount() {
		return savedCount;
	}

	public void incrementSavedCount() {
		this.savedCount++;
	}
	
	/** The restore branch updates no counters, so these three stay at 0 until reset. */
	public int getRestoreClickCount() {
		return restoreClickCount;
	}

	public int getRestoreConflictCount() {
		return restoreConflictCount;
	}

	public int getRestoreWaitCount() {
		return restoreWaitCount;
	}

	public int getDeleteConflictCount() {
		return deleteConflictCount;
	}

	public void incrementDeleteConflictCount() {
		this.deleteConflictCount++;
	}

	public int getDeleteWaitCount() {
		return deleteWaitCount;
	}

	public void incrementDeleteWaitCount() {
		this.deleteWaitCount++;
	}

	public void resetCounts() {
		this.deleteConflictCount = 0;
		this.deleteWaitCount = 0;
		this.loadedCount = 0;
		this.selectedCount = 0;
		this.deletedCount = 0;
		this.shownCount = 0;
		this.savedCount = 0;
	}
	
}
