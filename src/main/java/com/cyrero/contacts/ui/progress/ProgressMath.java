/*
 * Computes one tick of a smoothed progress animation from the wall-clock time since the previous
 * tick. state.value is a 0-100 percentage updated in place, params carries targets, speed and the
 * last tick time between calls, and the returned int is that percentage scaled to totalProgress.
 * stepProgress approaches the real target over params.duration and then creeps toward the ceiling;
 * stepProgressDecay creeps at tiered slow speeds once ahead of the target.
 */
package com.cyrero.contacts.ui.progress;

public class ProgressMath {
    public static int stepProgress(final int oldProgress, final int totalProgress,
            final float realTarget, ProgressValue state, final float summaryTarget,
            final long summaryPeriod, ProgressParams params) {
        long currentTime = System.currentTimeMillis();
        // The first call (lastUpdate still 0) counts as zero elapsed time, so it only records the
        // timestamp and cannot jump the value.
        long elapsed = (0 == params.lastUpdate) ? 0 : (currentTime - params.lastUpdate);
        params.lastUpdate = currentTime;
        int realProgress = oldProgress;
        // Once the ceiling is reached nothing moves, and the old scaled progress is returned
        // unchanged.
        if (state.value >= summaryTarget)
            return realProgress;
        // Caught up with the real target, so creep toward the ceiling. Speed is recomputed only
        // when the ceiling changes; for example, value 40, ceiling 99 and period 100000 ms give
        // 0.00059 per ms, so 1000 ms adds 0.59.
        if (state.value >= realTarget) {
            if (params.highTarget != summaryTarget) {
                params.highTarget = summaryTarget;
                params.speed = (params.highTarget - state.value) / summaryPeriod;
            }
            if (elapsed >= summaryPeriod) {
                state.value = summaryTarget;
            } else {
                state.value = state.value + elapsed * params.speed;
            }
            if (state.value > summaryTarget)
                state.value = summaryTarget;
            realProgress = (int) (totalProgress * state.value / 100.0f);
            // Growth is capped at 15 scaled units per call, and the percentage is rewound to
            // match. For example, total 200, old 0 and value 20 give 40, which is capped to 15,
            // with value reset to 7.5.
            if ((realProgress - oldProgress) > 15) {
                realProgress = oldProgress + 15;
                if (realProgress > totalProgress) {
                    realProgress = totalProgress;
                }
                state.value = (float) (realProgress * 100.0 / totalProgress);
            }
        } else {
            // Below the real target, approach it over params.duration ms. For example, value 0,
            // target 50 and duration 250 give 0.2 per ms, so 100 ms later the value is 20. Speed
            // is recalculated only when the target changes.
            if (params.lowTarget != realTarget) {
                params.lowTarget = realTarget;
                params.speed = (params.lowTarget - state.value) / params.duration;
            }
            if (elapsed >= params.duration) {
                state.value = params.lowTarget;
            } else {
                state.value = state.value + elapsed * params.speed;
            }
            realProgress = (int) (totalProgress * state.value / 100.0f);
            if ((realProgress - oldProgress) > 15) {
                realProgress = oldProgress + 15;
                if (realProgress > totalProgress) {
                    realProgress = totalProgress;
                }
                state.value = (float) (realProgress * 100.0 / totalProgress);
            }
        }
        return realProgress;
    }

    public static int stepProgressDecay(int oldProgress, int totalProgress, final float realTarget,
            ProgressValue state, final float summaryTarget, final long summaryPeriod,
            ProgressParams params) {
        int realProgress = oldProgress;
        long currentTime = System.currentTimeMillis();
        long elapsed = (0 == params.lastUpdate) ? 0 : (currentTime - params.lastUpdate);
        params.lastUpdate = currentTime;
        // A zero gap returns at once, so the first call only stamps the time.
        if (elapsed == 0)
            return realProgress;
        // Ahead of the real target, speed comes from the value band and the lead. For example,
        // value 40 with target 30 is a lead of 10, giving 0.0005, so 2000 ms adds 1 point.
        if (state.value >= realTarget) {
            float delta = state.value - realTarget;
            if (state.value < 15) {
                params.speed = 0.002f;// 2%/s
            } else if (state.value < 30) {
                params.speed = 0.001f;// 1%/s
            } else if (state.value < 50) {
                if (delta < 5) {
                    params.speed = 0.001f;// 1%/s
                } else if (delta < 10) {
                    params.speed = 0.0008f;// 0.8%/s
                } else if (delta < 20) {
                    params.speed = 0.0005f;// 0.5%/s
                } else {
                    params.speed = 0.0003f;// 0.3%/s
                }
            } else if (state.value < 75) {
                if (delta < 5) {
                    params.speed = 0.001f;// 1%/s
                } else if (delta < 10) {
                    params.speed = 0.0008f;// 0.8%/s
                } else if (delta < 20) {
                    params.speed = 0.0005f;// 0.5%/s
                } else {
                    params.speed = 0.0003f;// 0.3%/s
                }
            } else {
                if (state.value > 97) {
                    params.speed = 0;// 不动
                } else if (delta < 5) {
                    params.speed = 0.0008f;// 0.8%/s
                } else if (delta < 10) {
                    params.speed = 0.0005f;// 0.5%/s
                } else if (delta < 20) {
                    params.speed = 0.0003f;// 0.3%/s
                } else {
                    params.speed = 0.0002f;// 0.2%/s
                }
            }
            state.value = state.value + elapsed * params.speed;
            if (state.value > 100)
                state.value = 100;
            realProgress = (int) (totalProgress * state.value / 100.0f);
        } else {
            // Behind the target, catch up over params.duration, but never by more than 10 points
            // in one call.
            params.speed = (realTarget - state.value) / params.duration;
            float currProgressValue = state.value;
            if (elapsed >= params.duration)
                currProgressValue = realTarget;
            else
                currProgressValue = currProgressValue + elapsed * params.speed;

            if (currProgressValue > 100)
                currProgressValue = 100;
            if ((currProgressValue - state.value) > 10) {
                // 每次增长不超过10%
                state.value = state.value + 10;
            } else {
                state.value = currProgressValue;
            }
            realProgress = (int) (totalProgress * state.value / 100.0f);
        }
        return realProgress;
    }
}
