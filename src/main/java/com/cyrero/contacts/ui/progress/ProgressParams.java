/*
 * Mutable animation state shared across ProgressMath calls; speed is in percent per millisecond,
 * and lastUpdate is in epoch ms.
 */
package com.cyrero.contacts.ui.progress;

public class ProgressParams {
    public float lowTarget;
    public float highTarget;
    public float speed;
    public float duration;
    public long lastUpdate;

    public void setDuration(long mil) {
        this.duration = mil;
    }
}
