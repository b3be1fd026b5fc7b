package com.drarivik.cmbackupsdk.phototrims.ui.web;

/**
 * Declares the host hooks for show and hide events, formatted text and configuration values with
 * defaults.
 */
public interface WebCallback {

    void onShow();

    void onHide();

    String formatText(int formatKey, int textKey, String key, Object... argsKeyAndDefaultValues);

    String getConfigString(String group, String key, String defaultValue);

    int getConfigInt(String group, String key, int defaultValue);
}
