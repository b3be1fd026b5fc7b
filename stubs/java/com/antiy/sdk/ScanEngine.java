/*
 * Stand-in for the third-party virus-scan engine's SDK entry (package com.antiy.sdk; the code
 * called it by an obfuscated name). The app only takes the engine of its process and releases it
 * when the scan service ends, so the stand-in holds one engine per process and nothing else.
 */
package com.antiy.sdk;

import android.content.Context;

public final class ScanEngine {
    private static ScanEngine sInstance;

    private ScanEngine() {
    }

    /** The engine of this process, made on first use. */
    public static synchronized ScanEngine getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        if (sInstance == null) {
            sInstance = new ScanEngine();
        }
        return sInstance;
    }

    /** Frees the engine; the next getInstance makes a new one. */
    public void release() {
        synchronized (ScanEngine.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
