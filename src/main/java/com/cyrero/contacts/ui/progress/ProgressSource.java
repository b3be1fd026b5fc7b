/*
 * Supplies targets and durations to ProgressController and receives each computed progress value.
 */
package com.cyrero.contacts.ui.progress;

public interface ProgressSource {

    int getTarget();

    float getStep(int total);

    int getDuration(int target, boolean instant);

    void onProgress(float progress);

    void reset();

}
