package com.drarivik.krcmd.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The recommendation library's one background thread; work is posted to its handler.
 */
public class BackgroundHandler {
    private static final HandlerThread sThread;

    public static final Handler handler;

    static {
        sThread = new HandlerThread("krcmd-background");
        sThread.start();
        handler = new Handler(sThread.getLooper());
    }
}
