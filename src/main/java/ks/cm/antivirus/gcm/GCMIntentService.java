/*
 * Receives GCM callbacks and passes messages and registration changes to a fixed array of handlers
 * in array order. Each handler call is wrapped, so an exception from one handler is printed and
 * the next still runs. Registration success, error and recoverable error clear the registering
 * flag in GcmRegistrationHelper so a later register call is not skipped. The two error callbacks
 * broadcast "gcm_regist_err" or "gcm_regist_err2" instead of reaching the handlers.
 */
package ks.cm.antivirus.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import ks.cm.antivirus.antitheft.gcm.AntiTheftCommandReceiver;
import ks.cm.antivirus.gcm.handler.GcmHandler;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.pushmessage.task.PushGcmReceiver;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = GCMIntentService.class.getSimpleName();

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Every forwarded callback reaches the handlers in this order: anti-theft first, then push.
     */
    private final GcmHandler[] mHandlers = {
            new AntiTheftCommandReceiver(),
            new PushGcmReceiver()
    };

    /**
     * Android creates services through the no-argument constructor; it uses SENDER_ID, the same id
     * GcmRegistrationHelper registers with.
     */
    public GCMIntentService() {
        super(SENDER_ID);
    }

    public GCMIntentService(String... senderIds) {
        super(senderIds);
    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onMessage(android.content.Context, android.content.Intent)
     */
    @Override
    protected void onMessage(Context context, Intent intent) // 收到GCM发来的消息
    {
        for (GcmHandler handler : mHandlers) {
            try {
                handler.onMessage(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onRegistered(android.content.Context, java.lang.String)
     */
    @Override
    protected void onRegistered(Context context, String registrationId) // GCM注册成功
    {
        // The flag is cleared before the handlers run, so a handler that starts a new registration
        // is not blocked by the guard.
        GcmRegistrationHelper.registering.set(false);

        for (GcmHandler handler : mHandlers) {
            try {
                handler.onRegistered(context, registrationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onUnregistered(android.content.Context, java.lang.String)
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) // GCM注册无效
    {
        for (GcmHandler handler : mHandlers) {
            try {
                handler.onUnregistered(context, registrationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onError(android.content.Context, java.lang.String)
     */
    @Override
    protected void onError(Context context, String errorId) // GCM发生错误
    {
        GcmRegistrationHelper.registering.set(false);
        // Receivers learn only that registration failed; the error id is not included in the
        // intent.
        MobileDubaApplication.getInstance().sendBroadcast(new Intent("gcm_regist_err"));
    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onRecoverableError(android.content.Context, java.lang.String)
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        GcmRegistrationHelper.registering.set(false);
        MobileDubaApplication.getInstance().sendBroadcast(new Intent("gcm_regist_err2"));
        // The flag is cleared first, then the base class result is returned unchanged.
        return super.onRecoverableError(context, errorId);
    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onDeletedMessages(android.content.Context, int)
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        // Only delegates; the handlers are not told about deleted messages.
        super.onDeletedMessages(context, total);
    }

}
