/*
 * Callback contract for task-list events. The loader calls onProgress with the pending count and
 * onStateChanged with the backup flag and a numeric state code.
 */
package com.drarivik.cmbackupsdk.main.ui;

public interface TaskListener {
	public void onStart();

	/**
	 * 当前进度
	 */
	public void onProgress(int position);
	
	/**
	 * 当前state变化
	 */
	public void onStateChanged(boolean isBackup, int state);
	
	public void onItemUpdated(int state, TaskItem item) ;
	
	public void onSelectionChanged(boolean selected);
	
	public void onResume();
	
	public void onStop();
	
	public void onFinish();
	
	public void onRefresh();
}
