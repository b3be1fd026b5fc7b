/*
 * Holds process-wide cloud state for the vault. It lazily builds a transfer client and an
 * entry-transfer client that share one credentials object, runs a background quota refresh, checks
 * the network against the Wi-Fi-only backup preference, and runs a connectivity receiver that
 * fires listeners when network allowed for sync appears or goes away. The two clients and the
 * credentials are cached in static fields, so a changed account or token takes effect only after
 * resetCloudManagers runs and a getter is called again. The receiver is registered when the
 * combined listener count reaches one and unregistered when it drops to zero. It compares against
 * the connected flag, so listeners run only on a change of state.
 */
package ks.cm.antivirus.vault.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.sdk.cloud.auth.BasicCredentials;
import com.drarivik.cyrero.sdk.cloud.auth.Credentials;
import com.drarivik.cyrero.sdk.transfer2.EntryTransfer;
import com.drarivik.cyrero.sdk.transfer2.OpenApiEntryTransfer;
import com.drarivik.cyrero.sdk.transfer3.DefaultTransferService;
import com.drarivik.cyrero.sdk.transfer3.TransferService;
import com.drarivik.cyrero.sdk.transfer3.TransferUtils;
import com.drarivik.user.core.account.AccountState;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;

import java.io.File;
import java.util.HashSet;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;

public class CloudUtil {
    /**
     * Run by the receiver when network allowed for sync becomes available; addListener and
     * removeListener keep this set in step with receiver registration.
     */
    static HashSet<Runnable> connectedListeners = new HashSet<Runnable>();
    /**
     * Run when network allowed for sync is lost; its size is added to connectedListeners when
     * deciding whether to register or unregister the receiver.
     */
    static HashSet<Runnable> disconnectedListeners = new HashSet<Runnable>();

    /**
     * Last state seen by the receiver, seeded at class load, so the first broadcast notifies
     * listeners only if the state differs from that moment.
     */
    static boolean connected = isSyncNetworkAllowed();

    /**
     * Built on the first getCloudManager call and kept until resetCloudManagers; shares
     * sessionConfig with backupManager.
     */
    private static DefaultTransferService cloudManager = null;
    private static OpenApiEntryTransfer backupManager = null;
    /**
     * Captures the account name and token current when it is created; later logins are not seen
     * until resetCloudManagers clears it.
     */
    private static BasicCredentials sessionConfig = null;

    protected static Thread syncThread = null;

    /**
     * A key counts only if it is non-null and exactly 16 characters long, so an empty or
     * 15-character string returns false.
     */
    public static boolean hasCloudKey() {
        String key = VaultPref.getInstance().getCloudKeyString();
        return (null != key && key.length() == 16);
    }

    public static TransferService getCloudManager() {
        // The first call fixes the credentials for this instance, so after an account change
        // resetCloudManagers must run before this.
        if (cloudManager == null) {
            cloudManager = new DefaultTransferService(
                    MobileDubaApplication.getInstance(), createSessionConfig());
        }
        return cloudManager;
    }

    public static EntryTransfer getBackupManager() {
        if (backupManager == null) {
            backupManager = new OpenApiEntryTransfer(MobileDubaApplication.getInstance(),
                    createSessionConfig());
        }
        return backupManager;
    }

    /**
     * Lazily creates one shared credentials object; calling syncAccountId here also updates the
     * stored vault account as a side effect.
     */
    private static Credentials createSessionConfig() {
        if (sessionConfig == null) {
            sessionConfig = new BasicCredentials(
                    "YOUR_APP_KEY",
                    "YOUR_APP_SECRET",
                    syncAccountId(),
                    CmbSdkPrefs.getInstance().getPhototrimToken());
        }

        return sessionConfig;
    }
    
    /**
     * Clears all three cached objects so the next getter rebuilds them from the current account
     * name and token; references callers already hold still point to the old objects.
     */
    public static void resetCloudManagers() {
        sessionConfig = null;
        backupManager = null;
        cloudManager = null;
    }

    // 由于可能账号可以修改，每次取账号信息都检查账号是否发生了变化
    private static synchronized String syncAccountId() {
        String cloudAccountId = CmbSdkPrefs.getInstance().getPhototrimAccountName();
        // An empty stored account means first use, so the current one is recorded without logging;
        // a different one is logged as a change and overwritten. In every case the SDK's current
        // account name is returned.
        if (VaultPref.getInstance().getCloudAccount().length() == 0) {
            // has not initialized, set it to current account
            VaultPref.getInstance().setCloudAccount(cloudAccountId);
        } else if (!VaultPref.getInstance().getCloudAccount().equals(cloudAccountId)) {
            // cloud account changed
            VaultLog.log("Vault.CloudUtil", "CLOUD ACCOUNT CHANGED!!");
            VaultPref.getInstance().setCloudAccount(cloudAccountId);
        }

        return cloudAccountId;
    }

    public static String computeFileHash(File file) {
        return TransferUtils.hashFile(file);
    }

    /**
     * Starts at most one refresh thread and ignores calls while it runs; run clears the field when
     * it finishes, so a later call can start another.
     */
    public static void startSyncThread() {
        if (syncThread == null) {
            syncThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    refreshQuota();
                    syncThread = null;
                }
            };
            syncThread.start();
        }
    }

    /**
     * Logs in again with the stored account name, token and type to read quota figures; returns
     * false without a network call if not logged in or if either string is empty.
     */
    static boolean refreshQuota() {
        boolean bResult = false;
        String accountName = CmbSdkPrefs.getInstance().getPhototrimAccountName();
        String accessToken = CmbSdkPrefs.getInstance().getPhototrimToken();
        int accountType  = CmbSdkPrefs.getInstance().getPhototrimAccountType();

        if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn() && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accessToken)) {
            AccountState accountState = new AccountState();
            int ret = AccountServiceImpl.getInstance(MobileDubaApplication.getInstance()).loginWithCode(accountState, accountName, accessToken, accountType, "1");
            // Zero from loginWithCode means success; any other value is logged and leaves the
            // stored sizes unchanged.
            if (ret != 0) {
                bResult = false;
                VaultLog.log("Vault.CloudUtil", "unable to query user data: " + ret);
            } else {
                VaultPref.getInstance().setSizeH(accountState.getExpireTime());
                VaultPref.getInstance().setSizeI(accountState.getRenewTime());
                bResult = true;
                CmbSdkPrefs.getInstance().setPhototrimSpaceQuota(accountState.getExpireTime());
                CmbSdkPrefs.getInstance().setPhototrimSpaceLeftSize(accountState.getRenewTime());

                VaultLog.log("Vault.CloudUtil", "quota: " + accountState.getExpireTime() + ", available: " + accountState.getRenewTime());

                // Broadcast so receivers of this action can read the updated values.
                Intent intent = new Intent("action_refresh_storage_usage");
                MobileDubaApplication.getInstance().sendBroadcast(intent);
            }
        }
        return bResult;
    }


    /**
     * Accepts any active network that is connected or connecting; unlike isSyncNetworkAllowed, it
     * does not check the Wi-Fi-only preference.
     */
    public static boolean isNetworkAvailable() {
        boolean bResult = false;
        ConnectivityManager connMgr = (ConnectivityManager) MobileDubaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = null;
        // An exception from the connectivity service is swallowed and treated as no active
        // network, which gives false.
        try {
            activeNetInfo = connMgr.getActiveNetworkInfo();
        } catch (Exception ex) {
        }

        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            bResult = true;
        }
        return bResult;
    }

    /**
     * With isBackupWifiOnly set, only Wi-Fi is allowed. Otherwise any connected or connecting network is
     * allowed.
     */
    public static boolean isSyncNetworkAllowed() {
        boolean bResult = false;
        ConnectivityManager connMgr = (ConnectivityManager) MobileDubaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        try {
            activeNetInfo = connMgr.getActiveNetworkInfo();
        } catch (Exception ex) {
        }

        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            boolean forSureWifi = (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
            // Example: on mobile data with Wi-Fi-only on, forSureWifi is false and so is the
            // result; with the preference off, the result is true.
            bResult = (VaultPref.getInstance().isBackupWifiOnly()) ? forSureWifi :  true;
        }
        return bResult;
    }

    /**
     * Returns 0 for no network and 1 for any network with isBackupWifiOnly off. With isBackupWifiOnly on it
     * returns 2 on Wi-Fi and 3 on another network type.
     */
    public static int getNetworkState() {
        int bResult = 0;
        ConnectivityManager connMgr = (ConnectivityManager) MobileDubaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        try {
            activeNetInfo = connMgr.getActiveNetworkInfo();
        } catch (Exception ex) {
        }

        // Connecting counts the same as connected, so a network still coming up already yields 1,
        // 2 or 3.
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            boolean forSureWifi = (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
            bResult = (VaultPref.getInstance().isBackupWifiOnly()) ? (forSureWifi ? 2 : 3) :1;
        }
        return bResult;
    }

    /**
     * The receiver is registered only when this add brings the combined listener count to exactly
     * 1; a duplicate listener is ignored and changes nothing.
     */
    public static void addListener(Runnable listener) {
        // makes sure that this listener is not registered
        if (!connectedListeners.contains(listener)) {
            connectedListeners.add(listener);
            registerConnectivityReceiver();
        }
    }

    /**
     * The receiver is unregistered only when this removal brings the combined count to 0; removing
     * an unknown listener does nothing, so it cannot trigger unregistration.
     */
    public static void removeListener(Runnable listener) {
        if (connectedListeners.contains(listener)) {
            connectedListeners.remove(listener);
            unregisterConnectivityReceiver();
        }
    }

    private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Comparing against connected means repeated broadcasts for an unchanged state run no
            // listeners; each transition flips the flag once before notifying.
            if (!connected && isSyncNetworkAllowed()) {
                // great, network is connected just now
                connected = true;

                // notify those who care about it
                for (Runnable listener : connectedListeners) {
                    listener.run();
                }

            } else if (connected && !isSyncNetworkAllowed()) {
                // sad, lost the network allowed for syncing
                connected = false;

                // notify those who care about it
                for (Runnable listener : disconnectedListeners) {
                    listener.run();
                }
            }
        }
    };

    private static void registerConnectivityReceiver() {
        // Only the step from zero to one listener registers, so the receiver is registered once
        // for each period in which listeners exist.
        if (connectedListeners.size() + disconnectedListeners.size() == 1) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            MobileDubaApplication.getInstance().getApplicationContext()
                    .registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    private static void unregisterConnectivityReceiver() {
        if (connectedListeners.size() + disconnectedListeners.size() == 0) {
            MobileDubaApplication.getInstance().getApplicationContext()
                    .unregisterReceiver(connectivityReceiver);
        }
    }

}
