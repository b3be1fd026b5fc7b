package com.drarivik.cmbackupsdk.phototrims.ui.web;

import android.app.Activity;

/**
 * Offers an onPrepare hook that takes an activity and does nothing.
 */
public class WebEntryStub {
    public static void onPrepare(Activity activity) {
    }
}
