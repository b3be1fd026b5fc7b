/*
 * Receives the result of a feedback upload, either success or failure.
 */
package com.drarivik.cyrero.feedback;

public interface UploadCallback {
    
    void onSuccess();
    void onFailure();
}
