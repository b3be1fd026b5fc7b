package com.drarivik.cleanmaster.bridge;

/**
 * Joins the cleaning screens to the host: the host sets its callback at start.
 */
public class CleanBridge {
    private static final CleanBridge sInstance = new CleanBridge();

    private volatile ICleanCallback mCallback;

    public static CleanBridge getInstance() {
        return sInstance;
    }

    public void setCallback(ICleanCallback callback) {
        mCallback = callback;
    }

    public ICleanCallback getCallback() {
        return mCallback;
    }
}
