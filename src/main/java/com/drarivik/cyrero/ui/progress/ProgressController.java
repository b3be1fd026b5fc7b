/*
 * Drives a smoothed progress display from a polled logical progress. start resets the state and
 * schedules ProgressTask every 40 ms on a java.util.Timer thread. Each tick reads the callback's
 * logical progress, asks the callback for a target and a step size, lets ProgressSmoother advance
 * progressValue, and reports the shown value through setProgress on that timer thread. stop
 * cancels the timer, and restart stops and then starts again from getMaxProgress.
 */
package com.drarivik.cyrero.ui.progress;

import java.util.Timer;

public class ProgressController {
	Timer timer = null;
	ProgressTask task = null;
	ProgressValue progressValue = null;
	AnimationState animation = null;

	/**
	 * 当前平滑后的步进进度
	 */
	int stepProgress = 0;

	/**
	 * 上次的进度值
	 */
	float lastProgress = 0;

	/**
	 * 当前进度是否停顿了一会，不动了
	 */
	boolean stalled = false;

	/**
	 * 开始进度
	 */
	float startProgress = 0;

	/**
	 * 最大进度
	 */
	int maxValue = 0;

	/**
	 * 多少次才更新一次进度
	 */
	private static int refreshTicks = 50;

	/**
	 * 记录当前多少次没有刷新进度了
	 */
	int tickCount = 0;

	ProgressCallback listener;

	public ProgressController(int maxValue, ProgressCallback event) {
		this.maxValue = maxValue;
		listener = event;
	}

	public void start(int beginProgress) {
		timer = new Timer();
		task = new ProgressTask(this);
		progressValue = new ProgressValue();
		this.animation = new AnimationState();
		this.animation.reset();

		progressValue.progress = beginProgress;
		// stepProgress is in maxValue units: a begin of 20 with maxValue 1000 gives 200.
		this.stepProgress = (int) (beginProgress / 100F * maxValue);

		// 不用停顿
		this.stalled = false;
		lastProgress = beginProgress;
		startProgress = beginProgress;

		timer.schedule(task, 40L, 40L);
		listener.onStart(beginProgress);
	}

	public void stop() {
		listener.onStop();

		if (task != null) {
			task.cancel();
			task = null;
			timer.cancel();

			timer = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (task != null) {
				task.cancel();
				task = null;
				timer.purge();
				timer = null;
			}
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	public void restart() {
		stop();
		start(listener.getMaxProgress());
	}

	final void update(int totalProgress) {
		// 记录一次事件的开始
		listener.onTickStart();

		// 计算应该达到的目标进度
		float targetProgress = listener.computeProgress(totalProgress);
		if (stalled) {
			animation.setDuration(250); // 动画时间设置为250毫秒，快速走完！
		}

		// 用于计算动画的速度
		int step = listener.getStepSize(totalProgress, stalled);
		// While stalled, unless the target has reached 100, the current value is re-sent unchanged
		// and smoothing is skipped.
		if (stalled && targetProgress != 100f) {
			// 进度停顿不动了
			listener.setProgress(progressValue.progress);
			return;
		}

		// maxValue becomes the smoother's total, the logical progress its target, the computed
		// target its absolute cap, and the step size its duration.
		stepProgress = ProgressSmoother.smooth(stepProgress, maxValue,
				totalProgress, progressValue, targetProgress, step, animation);

		float fRealProgress = progressValue.progress;
		if (fRealProgress >= 100) {
			fRealProgress = 100;
		}

		// 显示的进度刷新频繁过快的话，也会显示出跳跃的感觉 解决方法是，如果进度没有刷新，则每多少次刷新一下
		if (lastProgress != fRealProgress) {
			// 更新
			lastProgress = fRealProgress;
			listener.setProgress(fRealProgress);

			tickCount = 0;
		} else {
			// An unchanged value is re-sent every 50 ticks, which is about every two seconds at 40
			// ms per tick.
			tickCount++;
			if (tickCount >= refreshTicks) {
				tickCount = 0;

				listener.setProgress(fRealProgress);
			}
		}
	}
}
