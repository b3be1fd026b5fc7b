/*
 * Starts GCM registration unless one is already in progress, using the registering flag that
 * GCMIntentService clears when registration succeeds or fails. A stored registration id goes
 * straight to the callback through onMessage. Otherwise a register request is sent, and onSuccess
 * then means only that it was sent, with the id arriving later in GCMIntentService.onRegistered.
 */
package ks.cm.antivirus.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;

import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.support.ResultCallback;

public class GcmRegistrationHelper {
    private static final String TAG = GcmRegistrationHelper.class.getSimpleName();
    static AtomicBoolean registering = new AtomicBoolean(false);

    public static void register(Context context, ResultCallback resultCallback) {
        // A call made while registration is in progress returns without invoking its callback at
        // all.
        if (registering.get()) return;
        registering.set(true);

        try {
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
            String regId = GCMRegistrar.getRegistrationId(context);
            if (TextUtils.isEmpty(regId)) GCMRegistrar.register(context, new String[]{GCMIntentService.SENDER_ID});
            else {
                registering.set(false);
                if (resultCallback != null) resultCallback.onMessage(regId);
                return;
            }

            if (resultCallback != null) resultCallback.onSuccess();
        } catch (Exception e) {
            // A failed device or manifest check clears the flag, so the next call can try again.
            registering.set(false);
            if (resultCallback != null) resultCallback.onError(e);
        }
    }
}
