/*
 * A lazily created singleton that owns one ScreenLockWindow built on the application context and
 * drives it from remote commands. applyRemoteConfig parses a JSON command, stores the unlock
 * settings in GlobalPref and OrderDataStorage, then calls applyConfig. applyConfig reads the saved
 * lock flag back from GlobalPref and updates or shows the lock window. That preference is the
 * state the two methods share, so calling applyConfig on its own uses whatever flag was last
 * saved. The remaining methods dismiss the lock, pass a contact number to the window, start or
 * stop the scream screen, and launch intruder photo capture.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ks.cm.antivirus.antitheft.OrderDataStorage;
import ks.cm.antivirus.antitheft.ScreenLockWindow;
import ks.cm.antivirus.antitheft.bean.AntiTheftInfo;
import ks.cm.antivirus.antitheft.sms.LockPhotoActivity;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.service.AppLockService;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Anti-theft controller, used for lock screen process config, remote call
 *
 */
public class AntitheftController {

    /** The instance. */
    private static AntitheftController instance;

    /** The context. */
    private Context context;

    /** The lock screen window. */
    private ScreenLockWindow remoteManager;

    /**
     * Gets the single instance of AntitheftController.
     *
     * @return single instance of AntitheftController
     */
    public synchronized static AntitheftController getInstance() {

        // getInstance is synchronized, so two threads cannot each create an instance here. The
        // constructor is still public, though, and each direct construction gets its own window.
        if (instance == null) {
            instance = new AntitheftController();
        }

        return instance;
    }

    /**
     * Instantiates a new antitheft controller.
     */
    public AntitheftController() {
        // Uses the application context, so the long-lived static instance does not hold on to an
        // activity.
        this.context = MobileDubaApplication.getInstance();
        remoteManager = new ScreenLockWindow(context);
    }

    /**
     * Apply remote config.
     *
     * @param jsonConfig
     *            the json config
     */
    public void applyRemoteConfig(String jsonConfig) {
        // needReturn gathers every failure: an empty input, a parse error, a missing pwd, or any
        // exception while saving. Any of these makes the method return without calling
        // applyConfig.
        boolean needReturn = false;
        AntiTheftInfo info = null;
        String id = null;
        String name = null;
        String code = null;
        String extra = null;
        try {
            if (TextUtils.isEmpty(jsonConfig)) {
                needReturn = true;
            } else {
                JSONObject obj = new JSONObject(jsonConfig);
                // Each key is optional and a missing one stays null; for example {"pwd":"1234"}
                // gives id "1234" with name, code and extra all null.
                if (obj.has("pwd")) {
                    id = obj.getString("pwd");
                }
                if (obj.has("email")) {
                    name = obj.getString("email");
                }
                if (obj.has("tel")) {
                    code = obj.getString("tel");
                }
                if (obj.has("token")) {
                    extra = obj.getString("token");
                }

                // pwd is required: when it is missing or empty, nothing is written to GlobalPref
                // or OrderDataStorage.
                if (TextUtils.isEmpty(id)) {
                    needReturn = true;
                } else {

                    info = new AntiTheftInfo();
                }
            }
        } catch (JSONException e) {
            needReturn = true;
        } catch (Exception e) {
            needReturn = true;
        }

        if (!needReturn) {
            try {
                info.setId(id);
                // Name and code are set together when either is non-empty. For example, email
                // "a@b" with no tel sets name "a@b" and code null.
                if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(code)) {
                    info.setName(name);
                    info.setCode(code);
                }
                if (!TextUtils.isEmpty(extra)) {
                    info.setExtra(extra);
                }
                // The literal "PATTERN" selects the pattern branch only when
                // PatternUtils.hasPattern() is true. Without a stored pattern, "PATTERN" itself is
                // saved as the unlock password in the else branch.
                boolean isPatternLock = "PATTERN".equals(id);
                if (isPatternLock && PatternUtils.hasPattern()) {
                    // The pattern branch stores flag 3 when neither name nor code is set, and 4
                    // otherwise. It leaves the unlock password and lock mode untouched.
                    if (TextUtils.isEmpty(info.getName())
                            && TextUtils.isEmpty(info.getCode())) {
                        GlobalPref.getInstance().setAntitheftLockFlag(3);

                    } else {
                        GlobalPref
                                .getInstance()
                                .setAntitheftLockFlag(4);
                    }
                } else {
                    // The password branch stores id as the unlock password. It sets lock mode 2 or
                    // 3 under the same name/code test, then resets the lock flag to 0.
                    GlobalPref.getInstance().setUnlockPassword(id);

                    if (TextUtils.isEmpty(info.getName())
                            && TextUtils.isEmpty(info.getCode())) {
                        GlobalPref.getInstance().setLockMode(2);

                    } else {
                        GlobalPref.getInstance().setLockMode(3);
                    }
                    GlobalPref
                            .getInstance()
                            .setAntitheftLockFlag(0);
                }
                // Info is saved after the preferences. If this throws, applyConfig is skipped, but
                // the preference writes above remain.
                OrderDataStorage.save(info);
            } catch (Exception e) {
                needReturn = true;
            }
        }

        if (!needReturn) {
            applyConfig(info);
        }
    }

    /**
     * Broadcasts "lock_screen_error" and stops if the window is missing or not initialized, so the
     * lock state is left unchanged.
     */
    public void applyConfig(AntiTheftInfo info) {

        if (remoteManager == null) {
            sendLockScreenError();
            return;
        }

        if (!remoteManager.isInitialized()) {
            sendLockScreenError();
            return;
        }

        // The flag comes from GlobalPref, not from info, so after applyRemoteConfig it is the
        // value that method just stored.
        int lockFlag = GlobalPref.getInstance().getAntitheftLockFlag();
        remoteManager.setLockMode(lockFlag);
        // Masked email mode is updated only for flag 0 and keeps its earlier value otherwise.
        // applyRemoteConfig always passes a non-empty id, so on that path the mode is switched on;
        // it is switched off only for a null info or an empty id from another caller.
        if (lockFlag == 0) {
            if (info != null && !TextUtils.isEmpty(info.getId())) {
                remoteManager.setMaskedEmailMode(true);
            } else {
                remoteManager.setMaskedEmailMode(false);
            }
        }
        // When already locked, onLockStateChanged only updates the window; its result is ignored
        // and show is not called again.
        if (remoteManager.isLocked()) {
            // already under lock,send info back
            remoteManager.onLockStateChanged(info);

        } else {
            // From an unlocked state, the window is shown only when onLockStateChanged reports the
            // lock as prepared.
            boolean lockPrepared = remoteManager.onLockStateChanged(info);
            if (lockPrepared) {
                // lock condition configured,show screen now
                remoteManager.show();
            }
        }
    }

    /**
     * Stop lock.
     */
    public void stopAntitheft() {
        if (remoteManager != null) {
            remoteManager.dismissLock();
        }

    }

    /**
     * Checks if is lock displaying.
     *
     * @return true, if is lock displaying
     */
    public boolean isRunning() {

        // True only while the window reports itself locked.
        return remoteManager != null && remoteManager.isLocked();
    }

    /**
     * Takes the intruder picture.
     *
     * @param context
     *            the context
     */
    public static void takeIntruderPhoto(Context context) {
        // When isFeatureUnavailable() returns false, LockPhotoActivity takes the photo; otherwise
        // AppLockService does.
        if (!AppLockUtils.isFeatureUnavailable()) {
            Intent i = new Intent(context, LockPhotoActivity.class);
            // NEW_TASK is set because the context passed in may be the application or a service
            // rather than an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NetworkUtils.startActivity(context, i);
        } else {
            // The fallback path hands the capture to AppLockService instead of opening an
            // activity.
            AppLockService.startTakePictureFindPhone(context);
        }
    }

    /**
     * Starts scream.
     */
    public void startScream() {
        // Broadcasts the stop action first, so any scream screen listening for it can close before
        // a new one is launched.
        stopScream();
        Intent i = new Intent(context, ScreamRemoteActivity.class);
        // Marks this scream as started by a server push.
        i.putExtra("extra_server_push_scream", true);
        // setFlags replaces all flags with NEW_TASK, which starting an activity from the
        // application context requires.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NetworkUtils.startActivity(context, i);
    }

    /**
     * Stops scream.
     */
    public void stopScream() {
        if (context != null) {
            context.sendBroadcast(new Intent(
                    "action_server_stop_scream_order"));
        }
    }

    /**
     * Sets the contact info.
     *
     * @param contact
     *            the new contact info
     */
    public void sendCommand(String contact) {

        if (remoteManager != null) {
            // Only forwards the number to the lock window.
            remoteManager.setContactTelNum(contact);
        }
    }

    /**
     * Send lock screen error.
     */
    private void sendLockScreenError() {
        if (context != null) {
            // The broadcast carries no extras, so receivers learn only that the lock screen could
            // not be applied.
            context.sendBroadcast(new Intent(
                    "lock_screen_error"));
        }
    }

}
