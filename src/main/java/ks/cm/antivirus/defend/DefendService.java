/*
 * Sticky background service that sets up and tears down the app's long-lived pieces. onCreate runs
 * in a fixed order: a version check that may end the process, a foreground or helper service
 * start, the IPC socket, system receivers, then cloud config on its own thread. onStartCommand
 * records the first caller once per process, gives intents the vault controller accepts to it, and
 * runs a background connect through the backup host starter for plain starts. onDestroy reverses
 * the setup, and onTaskRemoved opens a self-closing activity.
 */
package ks.cm.antivirus.defend;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.cleanmaster.security.threading.CmsExecutors;
import com.cleanmaster.security.util.SecurityCheckUtil;
import com.drarivik.utils.log.FileLog;

import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.applock.applockconfig.AppLockLogger;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.provider.BackupHostProvider;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigManager;
import ks.cm.antivirus.common.utils.AppUtils;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.defend.receiver.SysReceiverRegistry;
import ks.cm.antivirus.ipc.server.IpcServerSocket;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.pushmessage.task.PushMessageSender;
import ks.cm.antivirus.remotedata.RemoteDataServer;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.support.HostActions;
import ks.cm.antivirus.support.ResultCallback;
import ks.cm.antivirus.support.Starter;
import ks.cm.antivirus.update.checker.UpdateChecker;
import ks.cm.antivirus.utils.RestartEventReporter;
import ks.cm.antivirus.vault.VaultServiceLocator;

public class DefendService extends Service {
    /**
     * Extra keys sent with start intents; onStartCommand tests five of them to tell a plain start
     * from a tagged one, and reads EXTRA_SERVICE_CALLER on the first start.
     */
    public static final String EXTRA_SERVICE_FROM = "extra_service_start_from";
    public static final String EXTRA_SERVICE_UPLOAD_CONTACTS = "extra_service_upload_contacts";
    public static final String EXTRA_SERVICE_REPORT_WHOSCALL = "extra_service_report_whoscall";
    public static final String EXTRA_SERVICE_LOAD_LOOPME_CACHE = "extra_service_load_loopme_cache";
    public static final String EXTRA_SERVICE_WIFI_BOOST_SNAPSHOT = "extra_service_wifi_boost_snapshot";
    public static final String EXTRA_SERVICE_CHROME_CLEAN_TOAST = "extra_service_chrome_clean_toast";
    public static final String EXTRA_SERVICE_CHROME_CLEAN_TOAST_CLEANALL = "extra_service_chrome_clean_toast_cleanall";
    public static final String EXTRA_SERVICE_CMS_PROTECTING_TOAST = "extra_service_cms_protecting_toast";
    public static final String EXTRA_SERVICE_WIFI_FEEDBACK = "extra_service_wifi_feedback";
    public static final String EXTRA_SERVICE_CALLER = "extra_srv_caller";
    /**
     * Values for EXTRA_SERVICE_CALLER naming who started the service; CALLER_UNKNOWN (99) is used
     * when the intent or the extra is absent.
     */
    public static final int CALLER_WATCH_DOG = 1;
    public static final int CALLER_DEFEND_SERVICE_CTRL = 2;
    public static final int CALLER_MOBILE_DUBA_APPLICATION_PROXY = 3;
    public static final int CALLER_VAULT_SERVICE_CLIENT = 4;
    public static final int CALLER_CMSECURITY_API_SERVICE = 5;
    public static final int CALLER_APPLOCK_SERVICE_CLIENT = 6;
    public static final int CALLER_APPLOCK_WATCH_DOG_ALARM_IMPL = 7;
    public static final int CALLER_CALLBLOCK_WRAPPER = 8;
    public static final int CALLER_SCAN_PAGE_PRE = 9;
    public static final int CALLER_WIFI_BOOST_RESULT_PAGE = 10;
    public static final int CALLER_UNKNOWN = 99;

    private final String TAG = "DefendService";

    /**
     * 480 minutes in milliseconds: 480 × 60 × 1000 = 28 800 000 ms, eight hours.
     */
    private static final int CHECK_CLIPBOARD_INTERVAL = 480 * 60 * 1000;

    private SysReceiverRegistry mSysReceiverManager;

    /**
     * Static, so it outlives single service instances: only the first onStartCommand in a process
     * records the caller and reports a restart.
     */
    private static AtomicBoolean sServiceStarted = new AtomicBoolean(false);
    private static int sServiceCaller = 0;
    /**
     * Created on the first initIpcServer and cleared by uninitIpcServer, so a later init builds a
     * new socket.
     */
    private IpcServerSocket mIpcServer;

    public DefendService() {
    }

    /**
     * Compares the stored crash version, the compiled build number and the installed versionCode.
     * Example: stored 100, build 100, installed 101 gives stored < installed and installed ≠
     * build, so 101 is stored and the process exits with -1; on the next start stored equals
     * installed and the check passes, so it exits at most once per installed version.
     */
    private void verifyVersionNumber() {
        long saved_version = GlobalPref.getInstance().getCommonSelfCrashVersion();
        long local_version = Long.valueOf(MobileDubaApplication.NEW_BUILD_NUM);
        PackageManager packmgr = MobileDubaApplication.getInstance().getPackageManager();
        long pkg_version = 0;
        // A missing package manager or any lookup failure leaves pkg_version at 0, which skips the
        // check entirely.
        if (null != packmgr) {
            try {
                PackageInfo pkginfo = packmgr.getPackageInfo(
                        MobileDubaApplication.getInstance().getPackageName(),
                        0);
                pkg_version = pkginfo.versionCode;
            } catch (NameNotFoundException e) {
                pkg_version = 0;
            } catch (Throwable e) {
                pkg_version = 0;
            }
        }

        if (pkg_version != 0) {
            if (saved_version < pkg_version) {
                if (pkg_version != local_version) {
                    GlobalPref.getInstance().setCommonSelfCrashVersion(pkg_version);
                    SystemClock.sleep(500);
                    Log.e(TAG, "CRITICAL ERROR **** VERSION REPLACE FAILED ****");
                    Log.e(TAG, "CRITICAL ERROR " + saved_version + " " + local_version + " " + pkg_version);
                    System.exit(-1);
                }
            }
        }
    }

    /*
     * Initialize IPC server
     */
    private void initIpcServer() {
        if (mIpcServer == null) {
            mIpcServer = new IpcServerSocket(
                    "_DRARIVIK_IPC_SERVER_SOCKET_INTL_SECURITY_CLOUDSPACE");
        }
        if (mIpcServer.canStart()) {
            mIpcServer.start();
            FileLog.getInstance()
                    .log(TAG
                            + " onCreate IPCServerSocket.getInstance().Init succeed\n");
        }
    }

    private void uninitIpcServer() {
        if (mIpcServer != null) {
            mIpcServer.stop();
            mIpcServer = null;
        }
    }

    /**
     * From API 18 the notification is set up through EcmoService and that service is started;
     * below 18 this service goes foreground itself with a blank Notification under EcmoService's
     * id. Exceptions are swallowed so onCreate carries on either way.
     */
    private void startEcmoService() {
        if (AppUtils.isApiLevel18OrAbove()) {
            try {
                EcmoService.startEcmoServiceNotification(this);
                startService(new Intent(this, EcmoService.class));
            } catch (Exception e) {
            }
        } else {
            try {
                startForeground(EcmoService.NOTIFICATION_ID, new Notification());
            } catch (Exception e) {
            }
        }
    }

    private void stopEcmoService() {
        // Only the pre-18 path called startForeground on this service, so only it is undone; true
        // also removes the notification.
        if (!AppUtils.isApiLevel18OrAbove()) {
            stopForeground(true);
        }
    }

    private void initAppLockMonitor() {
        AppLockLogger.log("DefendService wake up at " + System.currentTimeMillis());
    }

    private void uninitAppLockMonitor() {
    }

    private void clearAppLockRes() {
    }

    private void asyncInit() {
        // The cloud refresh runs on a new named thread, so onCreate returns without waiting for
        // it.
        new Thread(TAG + ":asyncInit") {
            public void run() {
                initCloudConfig();
            };
        }.start();
    }

    final void initCloudConfig() {
        // The callback is added before refresh is requested; when run it stores the cloud update
        // time and asks UpdateChecker for an update check.
        CloudConfigManager.getInstance().addCallback(new Runnable() {
            @Override
            public void run() {
                GlobalPref.getInstance().setCloudUpdateTime(System.currentTimeMillis());
                UpdateChecker.getInstance().checkUpdate();
            }
        });
        CloudConfigManager.getInstance().refresh();
    }

    private void onStartCommandDefault(final Intent intent) {
        // Runs on the shared CmsExecutors executor off the main thread; a null starter skips the
        // connect, and any Throwable from it is swallowed so the service stays up.
        CmsExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Starter starter = BackupHostProvider.getInstance();
                    if (starter != null) {
                        starter.connect(DefendService.this, new ResultCallback() {
                            @Override
                            public void onSuccess() {
                                GlobalPref.getInstance().setGcmRegisterTime(System.currentTimeMillis());
                            }

                            @Override
                            public void onMessage(String res) {
                                // Each message goes to the anti-theft host actions when one
                                // exists, and to PushMessageSender in every case.
                                HostActions hostActions = AntiTheftServiceHolder.getInstance();
                                if (hostActions != null) {
                                    hostActions.report(res);
                                }
                                PushMessageSender.send(res);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    private boolean isAppLockRunning() {
        // TextUtils.isEmpty treats both null and an empty string as no password.
        String psw = AppLockPrefs.getInstance().getPassword();
        // true when the user already set a pin
        return !TextUtils.isEmpty(psw);
    }

    private void reportRestartEventToInfoC() {
        boolean isRemoteEnabled = NetworkUtils.shouldReport(6);
        if (isRemoteEnabled) {
            // interval is the stored last-live time minus the stored start time. Example: start 1
            // 000, last live 61 000 gives 60 000 > 0, so a restart is reported; 0 or less reports
            // nothing. Both marks are refreshed afterwards so the next run measures from this
            // start.
            long interval = (GlobalPref.getInstance()
                    .getServiceLastLiveTime() - GlobalPref
                    .getInstance().getServiceStartTime());
            if (interval > 0) {
                if (isAppLockRunning()) {
                }
                RestartEventReporter.reportRestart(DefendService.this);
            }
            GlobalPref.getInstance().markServiceStartTime();
            GlobalPref.getInstance().markServiceLastLiveTime();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // First start in this process: the caller comes from EXTRA_SERVICE_CALLER, or is
        // CALLER_UNKNOWN when the intent is null, as on a sticky restart, or lacks the extra.
        if (!sServiceStarted.get()) {
            sServiceStarted.set(true);
            sServiceCaller = (intent != null ? intent.getIntExtra(
                    EXTRA_SERVICE_CALLER,
                    CALLER_UNKNOWN) : CALLER_UNKNOWN);
            AppLockLogger.log("DefendService is started by " + sServiceCaller);
            reportRestartEventToInfoC();
        }

        SecurityCheckUtil.checkIntent(intent);

        // The vault controller gets first claim on any non-null intent. Otherwise the default
        // connect runs for a null intent or one with none of the five markers; EXTRA_SERVICE_FROM
        // counts only when true, so an intent carrying it as false still takes the default path.
        BackupController vaultService = VaultServiceLocator.getVaultService();
        if (intent != null
                && vaultService != null
                && vaultService.canHandle(intent)) {
            vaultService.handleResult(intent, flags, startId);
        } else if (intent == null
                || !intent.hasExtra(EXTRA_SERVICE_UPLOAD_CONTACTS)
                && !intent.hasExtra(EXTRA_SERVICE_REPORT_WHOSCALL)
                && !intent.getBooleanExtra(EXTRA_SERVICE_FROM, false)
                && !intent.hasExtra(EXTRA_SERVICE_CHROME_CLEAN_TOAST)
                && !intent.hasExtra(EXTRA_SERVICE_CMS_PROTECTING_TOAST)) {
            onStartCommandDefault(intent);
        }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand with a null intent, which takes the default path above.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // The version check runs first so a mismatched process exits before any socket, receiver
        // or thread is set up.
        verifyVersionNumber();

        startEcmoService();

        initIpcServer();

        mSysReceiverManager = new SysReceiverRegistry(this);
        mSysReceiverManager.register();

        asyncInit();

        super.onCreate();
    }

    @Override
    public void onDestroy() {                
        stopEcmoService();

        uninitIpcServer();

        if (mSysReceiverManager != null) {
            mSysReceiverManager.unregister();
        }

        clearAppLockRes();

        uninitAppLockMonitor();

        DefendManager.stop();
        DefendManager.getInstance().release();

        AppLockLogger.log("DefendService onDestroy at "
                + System.currentTimeMillis());
        FileLog.getInstance().log(TAG + " onDestroy");

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only a bind intent with IsRemoteDataBind set to true gets the remote data binder; every
        // other bind receives null.
        boolean isRemoteDataBind = intent.getBooleanExtra("IsRemoteDataBind", false);
        IBinder b = null;

        if (isRemoteDataBind)
            b = RemoteDataServer.getInstance().getBinder();

        return b;
    }

    @Override
    public void onLowMemory() {
        FileLog.getInstance().log(TAG + " onLowMemory\n");

        AppLockLogger.log(TAG + " onLowMemory");

        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        FileLog.getInstance().log(TAG + " onRebind\n");

        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FileLog.getInstance().log(TAG + " onUnbind\n");

        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Starts KeepForegroundActivity from the application context when the app's task is
        // removed; FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
        // non-activity context.
        Intent intent = new Intent(this, KeepForegroundActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Context ctx = MobileDubaApplication.getInstance();
        NetworkUtils.startActivity(ctx, intent);
    }
}
