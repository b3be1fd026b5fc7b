package com.drarivik.krcmd.config;

/**
 * Gives the recommendation library the app's language as "language_COUNTRY" (e.g. "en_US").
 */
public interface RcmdLanguageProvider {
    String getLocaleCode();
}
