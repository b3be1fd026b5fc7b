/*
 * Builds vault command intents and starts them as service intents aimed at DefendService, using
 * the integer codes and extra keys that VaultService.dispatchCommand reads. Every sender goes
 * through buildIntent, which sets the command and a caller code of 4, and then dispatch, which
 * pins the app's own package and calls startService.
 */
package ks.cm.antivirus.vault.service;

import android.content.Intent;
import android.os.Messenger;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import java.util.ArrayList;

import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultUtil;

public class VaultServiceClient {

    /**
     * Asynchronously adds a list of photos to the vault.
     * 
     * @param summaries
     *            the photos to add
     * @param vaultSource
     *            source of the photo
     */
    public static void sendAddPhotos(ArrayList<String> summaries,
            int vaultSource, boolean isAddPhotoExternally) {

        Intent intent = buildIntent(1);
        intent.putStringArrayListExtra("List", summaries);
        intent.putExtra("extra_vault_source", vaultSource);
        intent.putExtra("add_photo_externally", isAddPhotoExternally); 
        
        dispatch(intent);
    }

    /**
     * Asynchronously restores a list of photos.
     * 
     * @param photoSerialIds
     *            ids of the vault items
     */
    public static void sendRestore(ArrayList<Long> photoSerialIds) {
        Intent intent = buildIntent(2);
        // A null list throws NullPointerException here; an empty list sends an empty array, which
        // the service turns into an empty task list.
        long[] ids = new long[photoSerialIds.size()];

        for (int i = 0; i < photoSerialIds.size(); i++) {
            ids[i] = photoSerialIds.get(i);
        }
        intent.putExtra("List", ids);
        dispatch(intent);
    }

    /**
     * Asynchronously permanently deletes a list of photos.
     * 
     * @param photoSerialIds
     *            ids of the vault items
     */
    public static void sendDelete(ArrayList<Long> photoSerialIds) {
        Intent intent = buildIntent(3);
        long[] ids = new long[photoSerialIds.size()];

        for (int i = 0; i < photoSerialIds.size(); i++) {
            ids[i] = photoSerialIds.get(i);
        }
        intent.putExtra("List", ids);
        dispatch(intent);
    }

    /**
     * Passing null makes the service unregister its current Messenger and drop any pending
     * progress.
     */
    public static void sendRegisterMessenger(Messenger messenger) {
        Intent intent = buildIntent(4);
        intent.putExtra("vault_messenger", messenger);
        dispatch(intent);
    }

    public static void sendCleanUp() {
        Intent intent = buildIntent(6);
        dispatch(intent);
    }

    /**
     * The service resolves this name with TaskResultCodes.getTaskClass; a name that resolves to
     * null leads to no action.
     */
    public static void sendScheduleTask(String taskTypeName) {
        Intent intent = buildIntent(5);
        intent.putExtra("task_type", taskTypeName);
        dispatch(intent);
    }

    public static void sendResumeLocal() {
        // When VaultUtil.sdkAtLeastTen is false the command is silently not sent; sendResumeCloud
        // follows the same rule.
        if (VaultUtil.sdkAtLeastTen) {
            Intent intent = buildIntent(101);
            dispatch(intent);
        }
    }

    public static void sendResumeCloud() {
        if (VaultUtil.sdkAtLeastTen) {
            Intent intent = buildIntent(102);
            dispatch(intent);
        }
    }

    public static void sendShutdown() {
        Intent intent = buildIntent(999);
        dispatch(intent);
    }

    public static void sendLogin() {
        VaultLog.log("VaultServiceClient", 
                "login account: "
                        + CmbSdkPrefs.getInstance().getPhototrimAccountName()
                        + "/"
                        + CmbSdkPrefs.getInstance().getEffectiveEmail());
        // Code 104 makes the service run InitCloudTask on a new thread; the log line above records
        // the account name and email first.
        dispatch(buildIntent(104));
    }

    private static Intent buildIntent(int command) {
        Intent intent = new Intent(MobileDubaApplication.getInstance(),
                DefendService.class);
        intent.putExtra("VaultCommand", command);
        intent.putExtra("extra_srv_caller", 4);
        return intent;
    }

    private static void dispatch(Intent intent) {

        intent.setPackage(MobileDubaApplication.getInstance()
                .getPackageName());
        // Only SecurityException is caught and printed; other failures from startService reach the
        // caller.
        try {
            MobileDubaApplication.getInstance().startService(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
