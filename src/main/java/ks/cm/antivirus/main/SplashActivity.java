/*
 * Forwards to CloudSpaceLoginActivity with the account type, name and email extras copied from the
 * incoming intent, then finishes itself at once. onCreate and onNewIntent both run doRedirect, so
 * an intent delivered to an existing instance also forwards.
 */
package ks.cm.antivirus.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarivik.cloudspace.CloudSpaceLoginActivity;

/**
 * 转到CloudSpaceLoginActivity，并带上传入的账号信息
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doRedirect(getIntent());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void doRedirect(Intent intent) {
        Intent i = new Intent(this, CloudSpaceLoginActivity.class);
        if (null!=intent){
        // A missing type becomes 0, and a missing name or email becomes a null extra.
        i.putExtra("cloudpsace_account_type", intent.getIntExtra("cloudpsace_account_type", 0));
        i.putExtra("cloudpsace_account_name",intent.getStringExtra("cloudpsace_account_name"));
        i.putExtra("cloudpsace_account_email",intent.getStringExtra("cloudpsace_account_email"));
        }
        startActivity(i);
        // The window's background is removed before finish, so the activity draws no background
        // while it closes.
        getWindow().setBackgroundDrawable(null);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doRedirect(intent);
    }
}
