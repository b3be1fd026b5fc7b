/*
 * Holds one shared WebCallback in a static field; each setCallback call replaces it.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.web;

public class CallbackHolder {

    public static WebCallback callback;
    public static void setCallback(WebCallback callback) {
        CallbackHolder.callback = callback;
    }
}
