package com.drarivik.cmbackupsdk;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;

/**
 * The SDK's platform identity is the logged-in account: id is its token, name its account name and
 * version its secure key. Each getter reads CmbSdkPrefs on every call, so changes to the stored
 * account, token or key show up at once.
 */
public class SdkConfigProvider implements PlatformInfo {

    @Override
    public String getPlatformName() {
        return CmbSdkPrefs.getInstance().getPhototrimAccountName();
    }

    @Override
    public String getPlatformId() {
        return CmbSdkPrefs.getInstance().getPhototrimToken();
    }

    @Override
    public String getPlatformVersion() {
        return CmbSdkPrefs.getInstance().getPhototrimSecureKey();
    }
}
