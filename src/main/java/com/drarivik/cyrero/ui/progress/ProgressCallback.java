package com.drarivik.cyrero.ui.progress;

/**
 * Hooks for ProgressController. onStart and onStop run on the caller of start and stop; the rest
 * run on the timer thread.
 */
public interface ProgressCallback {

	/**
	 * 
	 * @param totalProgress
	 *            逻辑进度
	 * @return 应该达到的目标进度
	 */
	float computeProgress(int totalProgress);

	/**
	 * 平滑动画追赶目标进度所用的时长
	 * 
	 * @param totalProgress
	 *            逻辑进度
	 * @param isOneHundred
	 *            进度是否停顿
	 */
	int getStepSize(int totalProgress, boolean isOneHundred);

	/**
	 * 获取当前逻辑进度
	 */
	int getProgress();

	/**
	 * 设置显示的进度
	 * 
	 * @param progress
	 *            显示的进度
	 */
	void setProgress(float progress);

	/**
	 * 获取重新开始时使用的进度
	 */
	int getMaxProgress();

	/**
	 * 开始
	 */
	void onStart(int beginProgress);

	/**
	 * 每次事件开始
	 */
	void onTickStart();

	/**
	 * 停止
	 */
	void onStop();
}
