/*
 * Base activity that, while the backup SDK is enabled, asks BackupManager to check availability
 * with request code 0 on each start, until a check returns true. A cancelled result for that
 * request finishes the activity, and an OK result clears the flag and disables the SDK. The
 * instance that last ran the check is held in a static field, so finishBaseActivity can close it
 * from elsewhere.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarivik.cmbackupsdk.BackupManager;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cyrero.activity.BaseActivity;

public class BaseSafetyLockActivity extends BaseActivity {
    /**
     * The same code is passed to checkAvailable and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCK = 0;
    protected boolean isShowCloudSafe = false;
    private static BaseSafetyLockActivity sBaseActivity;

    @Override
    protected void onStart() {
        super.onStart();
        if (BackupSdk.enabled) {
            // Once a check has returned true, later starts skip it until an OK result clears the
            // flag.
            if (!isShowCloudSafe) {
                sBaseActivity = this;
                isShowCloudSafe = BackupManager.getInstance().checkAvailable(this, REQUEST_CODE_LOCK);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points at this instance, so destroying
        // an older activity does not drop a newer one.
        if (sBaseActivity == this) {
            sBaseActivity = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_LOCK) {
            //点击返回按钮 关闭当前Activity
            finish();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOCK) {
            isShowCloudSafe = false;
            BackupSdk.setEnabled(false);

        }
    }

    public static void finishBaseActivity() {
        try {
            if (sBaseActivity != null) {
                sBaseActivity.finish();
                sBaseActivity = null;
            }
        } catch (Exception e) {
        }
    }
}
