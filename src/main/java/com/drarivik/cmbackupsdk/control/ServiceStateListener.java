package com.drarivik.cmbackupsdk.control;

/**
 * The host's view of the protection service that the backup core reports data changes to:
 * onStart when contacts grow, onStop when pictures grow, onReset after an outgoing call, and
 * isActive / isSuspended for the daily statistics.
 */
public interface ServiceStateListener {
    void onStart();

    void onStop();

    void onReset();

    boolean isActive();

    boolean isSuspended();
}
