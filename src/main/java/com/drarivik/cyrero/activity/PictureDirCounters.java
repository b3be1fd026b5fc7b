package com.drarivik.cyrero.activity;

/**
 * 所有计数器
 * 
 */
public class PictureDirCounters {

	final CloudPictureDirDetailActivity activity; 
	
	/**
	 * All counters start at 0, and resetCounts returns them there together.
	 */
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
	

	
	public int getLoadedCount() {
		return loadedCount;
	}

	/**
	 * Returns the count before adding one. Starting from 0, the first call returns 0 and leaves
	 * selectedCount at 1.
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
	
	public void resetCounts() {
		this.loadedCount = 0;
		this.selectedCount = 0;
		this.deletedCount = 0;
		this.shownCount = 0;
		this.savedCount = 0;
	}
	
}
