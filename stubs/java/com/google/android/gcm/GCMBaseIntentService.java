/*
 * Stand-in for the legacy GCM client library's GCMBaseIntentService (com.google.android.gcm):
 * keeps the registration id that a REGISTRATION intent brings and calls the app's callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    private static final String EXTRA_MESSAGE_TYPE = "message_type";
    private static final String VALUE_DELETED_MESSAGES = "deleted_messages";
    private static final String EXTRA_TOTAL_DELETED = "total_deleted";

    private final String[] mSenderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
        mSenderIds = senderIds;
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    /** Answers whether the registration should be retried; by default it should. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    /** Called when the server dropped {@code total} pending messages; by default nothing is done. */
    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            handleRegistration(context, intent);
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            if (VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
                String total = intent.getStringExtra(EXTRA_TOTAL_DELETED);
                if (total != null) {
                    try {
                        onDeletedMessages(context, Integer.parseInt(total));
                    } catch (NumberFormatException e) {
                        // a malformed count is not reported
                    }
                }
            } else {
                onMessage(context, intent);
            }
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
        String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (unregistered != null) {
            String old = GCMRegistrar.getRegistrationId(context);
            GCMRegistrar.setRegistrationId(context, "");
            onUnregistered(context, old);
        } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
            if (onRecoverableError(context, error)) {
                GCMRegistrar.register(context, mSenderIds);
            }
        } else if (error != null) {
            onError(context, error);
        }
    }
}
