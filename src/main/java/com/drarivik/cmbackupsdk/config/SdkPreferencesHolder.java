package com.drarivik.cmbackupsdk.config;

/** Internal holder class for singleton SdkPreferences. */
class SdkPreferencesHolder
{
    /**
     * Built on first access, so SdkPreferences.appContext must already be set by then.
     */
    static final SdkPreferences DEFAULT = new SdkPreferences(SdkPreferences.appContext);
}
