/*
 * Declares a single callback that reports a long progress value together with an int code.
 */
package com.drarivik.cyrero.sdk.callback;

public interface ProgressListener {

    public void onProgress(long progress, int what);

}
