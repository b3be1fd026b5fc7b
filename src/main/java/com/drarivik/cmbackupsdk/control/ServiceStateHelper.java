package com.drarivik.cmbackupsdk.control;

/**
 * Passes the core's service-state signals to the listener the host registers (the anti-theft
 * feature). Before a listener is set the signals are dropped and both states read false.
 */
public class ServiceStateHelper {
    private static volatile ServiceStateListener listener;

    public static void setListener(ServiceStateListener l) {
        listener = l;
    }

    public static void start() {
        ServiceStateListener l = listener;
        if (l != null) {
            l.onStart();
        }
    }

    public static void stop() {
        ServiceStateListener l = listener;
        if (l != null) {
            l.onStop();
        }
    }

    public static void reset() {
        ServiceStateListener l = listener;
        if (l != null) {
            l.onReset();
        }
    }

    public static boolean isRunning() {
        ServiceStateListener l = listener;
        return l != null && l.isActive();
    }

    public static boolean isPaused() {
        ServiceStateListener l = listener;
        return l != null && l.isSuspended();
    }
}
