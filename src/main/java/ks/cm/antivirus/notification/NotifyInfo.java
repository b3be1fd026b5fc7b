package ks.cm.antivirus.notification;

import android.content.Intent;

/**
 * What a notification opens when tapped, and how it is labelled: its kind (a name the feature
 * compares) and style (a number the reports carry).
 */
public class NotifyInfo {
    public String kind;
    public int style;
    private Intent intent;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
