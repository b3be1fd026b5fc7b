/*
 * Stand-in for Facebook's Android SDK FacebookOperationCanceledException (com.facebook): the user
 * cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
