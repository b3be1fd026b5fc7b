/*
 * Base ProgressSource with fixed defaults: reset does nothing, the creep ceiling from getStep is
 * 99, and durations are 200 ms when instant and 100000 ms otherwise.
 */
package com.cyrero.contacts.ui.progress;

public abstract class DefaultProgressSource implements ProgressSource {

    @Override
    public void reset() {
    }

    @Override
    public float getStep(int total) {
        return 99;
    }

    @Override
    public int getDuration(int target, boolean instant) {
        return instant ? 200 : 100000;
    }

}
