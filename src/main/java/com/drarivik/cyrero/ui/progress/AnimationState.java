/*
 * Holds the timing and speed that ProgressSmoother keeps between calls. reset restores zero values
 * and the default 500 ms duration, which the controller shortens to 250 ms while stalled.
 */
package com.drarivik.cyrero.ui.progress;

public class AnimationState {
	/**
	 * 上一次更新时间
	 */
	public long lastUpdateTime;
	/**
	 * 平滑动画，应该追求到那个进度
	 */
	public float targetProgress;

	/**
	 * 动画的最终值发生了变化，记录上一次的动画目标
	 */
	public float lastTarget;

	/**
	 * 动画速率
	 */
	public float speed;

	/**
	 * 动画效果应该在多长时间内完成
	 */
	public float duration;

	public AnimationState() {
		reset();
	}

	public void reset() {
		lastUpdateTime = 0;
		targetProgress = 0;
		lastTarget = 0;
		speed = 0;
		duration = 500f; // 默认500毫秒效果
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
