/*
 * Stand-in for Facebook's Android SDK FacebookCallback (com.facebook).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
