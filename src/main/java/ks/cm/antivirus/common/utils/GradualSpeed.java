package ks.cm.antivirus.common.utils;

/**
 * How long a ColorGradual takes to reach a new level.
 */
public enum GradualSpeed {
    Immediate(0),
    Fast(300);

    final long durationMillis;

    GradualSpeed(long durationMillis) {
        this.durationMillis = durationMillis;
    }
}
