/*
 * Activity that finishes in onCreate without setting any content; DefendService starts it when the
 * app's task is removed.
 */
package ks.cm.antivirus.defend;

import android.app.Activity;
import android.os.Bundle;

public class KeepForegroundActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
