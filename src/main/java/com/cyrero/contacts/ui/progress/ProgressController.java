/*
 * Drives an animated progress value. On each advance it asks the source for a ceiling and a
 * duration, moves the shared ProgressValue through ProgressMath, and reports the new value back to
 * the source. The paused flag switches to the slow-creep decay formula, and instant sets the
 * approach time to 250 ms.
 */
package com.cyrero.contacts.ui.progress;

import java.util.Timer;

public class ProgressController {

    ProgressSource source;

    Timer timer = null;

    ProgressTimerTask task = null;

    boolean instant = false;

    /**
     * max is the total that the integer progress is scaled to; base is the last scaled progress
     * returned by ProgressMath.
     */
    int max = 0;
    int base = 0;
    ProgressValue state = null;
    ProgressParams params = null;

    private boolean paused = false;

    public ProgressController(int max, ProgressSource source) {
        this.max = max;
        this.source = source;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    /**
     * The source is reset even when no task is running.
     */
    public void stop() {
        source.reset();
        if (task != null) {
            task.cancel();
            task = null;
            timer.cancel();
            timer = null;
        }
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    void advance(int target) {
        // The source's step is passed to ProgressMath as the ceiling the value creeps toward, and
        // its duration as the time allowed to reach it.
        float step = source.getStep(target);

        int time = source.getDuration(target, instant);

        if (instant)
            params.setDuration(250);

        // The returned progress is the base that the next tick's 15-unit cap counts from; only
        // state.value reaches the source.
        if (paused) {
            base = ProgressMath.stepProgressDecay(base, max, target, state, step, time, params);
        } else
            base = ProgressMath.stepProgress(base, max, target, state, step, time, params);

        float currentValue = state.value;
        source.onProgress(currentValue);
    }
}
