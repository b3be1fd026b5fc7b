package ks.cm.antivirus.provider;

import android.content.Context;

import ks.cm.antivirus.gcm.GcmRegistrationHelper;
import ks.cm.antivirus.support.ResultCallback;
import ks.cm.antivirus.support.Starter;

/**
 * The connection to the push host: connecting registers this device for push messages, and the
 * registration id comes back to the caller's onMessage (at once when one is already stored, else
 * once the registration completes).
 */
public class BackupHostProvider implements Starter {
    private static final BackupHostProvider sInstance = new BackupHostProvider();

    public static Starter getInstance() {
        return sInstance;
    }

    @Override
    public void connect(Context context, ResultCallback callback) {
        GcmRegistrationHelper.register(context, callback);
    }
}
