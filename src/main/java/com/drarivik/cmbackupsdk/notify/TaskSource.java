package com.drarivik.cmbackupsdk.notify;

/**
 * Occasions that start a backup, passed to the engine as its "occasion" and reported in the
 * find-phone statistics. The data-change occasions are NotifyPolicy's CODE_1 .. CODE_12 slots.
 */
public class TaskSource {
    /** The user switched the auto backup on. */
    public static final int ENABLE_AUTO_BACKUP = NotifyPolicy.CODE_5;
}
