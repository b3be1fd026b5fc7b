package ks.cm.antivirus.utils;

import android.hardware.Camera;

/**
 * A count taken for a feature check, between start and stop. Kind 1 counts the cameras of the
 * device (a phone with a front and a back camera scores 2); other kinds count nothing.
 */
public class CheckCounter {
    public static final int KIND_CAMERAS = 1;

    private static int count;

    public static synchronized void start(int kind) {
        count = 0;
        if (kind == KIND_CAMERAS) {
            try {
                count = Camera.getNumberOfCameras();
            } catch (RuntimeException e) {
                count = 0;
            }
        }
    }

    public static synchronized int getCount() {
        return count;
    }

    public static synchronized void stop() {
        count = 0;
    }
}
