/*
 * Leaves the start, tick and stop hooks empty and uses a step of 200 when stalled or 10000
 * otherwise. The target is the logical progress plus 30, capped at 100, so 40 gives 70 and 85
 * gives 100.
 */
package com.drarivik.cyrero.ui.progress;

public abstract class DefaultProgressCallback implements ProgressCallback {
	@Override
	public void onStart(int beginProgress) {

	}

	@Override
	public void onTickStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public int getStepSize(int totalProgress, boolean stalled) {
		return stalled ? 200 : 10000;
	}

	@Override
	public float computeProgress(int totalProgress) {
		int win = 30; // 窗口长度

		float targetProgress = totalProgress + win;

		return targetProgress > 100 ? 100 : targetProgress;
	}
}
