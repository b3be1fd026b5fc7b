/*
 * Advances a percentage in ProgressValue over time and returns the matching position on a 0 to
 * totalProgress scale. The step is the elapsed time since the previous call, zero on the first,
 * times a speed that is recomputed only when its target changes. Progress already at the cap holds
 * still, progress past the logical value creeps toward the cap over duration ms, and progress
 * behind the logical value chases it over the animation's duration. Each call moves the result at
 * most 15 units.
 */
package com.drarivik.cyrero.ui.progress;

public class ProgressSmoother {
	/**
	 * 计算每次刷新后进度条应该显示的绝对值
	 */
	public static int smooth(int currentProgress, int totalProgress,
			float targetProgress, ProgressValue progressValue,
			float absoluteTargetProgress, long duration,
			AnimationState animationState) {

		long now = System.currentTimeMillis();
		long timeStep;

		if (animationState.lastUpdateTime == 0) {
			timeStep = 0;
		} else {
			timeStep = now - animationState.lastUpdateTime;
		}
		animationState.lastUpdateTime = now;

		int result;
		if (progressValue.progress >= absoluteTargetProgress) {
			// 已经超过了实际的进度，阻止继续向前走的
			result = currentProgress;
		} else if (progressValue.progress >= targetProgress) {

			// 其实进度已经至少到达当前的逻辑进度，说明逻辑走得不动了，让实际进度慢慢走，但是不要让实际进度超过指定的进度值

			// 目标进度变化时重新计算速度
			if (animationState.lastTarget != absoluteTargetProgress) {
				animationState.lastTarget = absoluteTargetProgress;
				animationState.speed = (absoluteTargetProgress - progressValue.progress)
						/ duration;
			}

			// 如果已经超过指定的时间了，那么已经到达最终状态
			if (timeStep >= duration) {
				progressValue.progress = absoluteTargetProgress;
			} else {
				progressValue.progress += timeStep * animationState.speed;
			}

			// 不要让进度超过指定的进度值
			if (progressValue.progress > absoluteTargetProgress) {
				progressValue.progress = absoluteTargetProgress;
			}

			result = (int) (totalProgress * progressValue.progress / 100);
			// 进度每次更新不能超过15
			if (result - currentProgress > 15) {
				result = currentProgress + 15;

				if (result > totalProgress) {
					result = totalProgress;
				}

				progressValue.progress = (float) (100 * (double) result / (double) totalProgress);
			}
		} else {
			// Example: progress 0, target 40 and duration 500 give 0.08 per ms. After 40 ms
			// progress is 3.2, which is 32 on a 1000 scale, capped to 15 and fed back as 1.5%.
			if (animationState.targetProgress != targetProgress) {
				// 如果实际显示的进度比目标变量的值要小，说明走得过慢，那么慢慢追目标变量的速度走
				animationState.targetProgress = targetProgress;

				// 动画应该在多长时间内完成

				animationState.speed = (targetProgress - progressValue.progress)
						/ animationState.duration;
			}

			if (timeStep >= animationState.duration) {
				progressValue.progress = targetProgress;
			} else {
				progressValue.progress += timeStep * animationState.speed;
			}

			result = (int) (totalProgress * progressValue.progress / 100);

			if (result - currentProgress > 15) {
				result = currentProgress + 15;

				if (result > totalProgress) {
					result = totalProgress;
				}

				progressValue.progress = (float) (100 * (double) result / (double) totalProgress);
			}
		}
		return result;
	}
}
