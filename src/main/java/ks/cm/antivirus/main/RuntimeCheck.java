/*
 * Records which of the app's processes the current process is, by matching the process name passed
 * to init against known suffixes that follow a colon. init must run before any is... query; each
 * query checks through Validate that init has set initThread and then returns one static flag. A
 * name without a colon marks the main process. Otherwise the first matching suffix in init's order
 * sets its flag and stores the suffix, without the colon, in processSuffix.
 */
package ks.cm.antivirus.main;

import com.cleanmaster.security.util.PackageInfoUtil;
import com.cleanmaster.security.util.Validate;

/**
 * 运行期特征信息：记录当前所在的进程
 */
public class RuntimeCheck {
    /**
     * Computed once, when the class is first loaded, from the MobileDubaApplication instance, so
     * that instance must exist before this class is first touched.
     */
    public static final String packageName;

    static {
        packageName = PackageInfoUtil.getPackageName(MobileDubaApplication.getInstance());
    }

    /**
     * Non-null only after init; every query treats it as the sign that init has run, and it
     * records the thread that ran init.
     */
    private static Thread initThread = null;

    private static boolean defendService = false;

    private static boolean scanService = false;

    private static boolean mainProcess = false;

    private static boolean crashReportProcess = false;

    private static boolean appLockProcess = false;

    private static boolean backupProcess = false;

    private static boolean ssologinProcess = false;

    private static boolean lockerProcess = false;

    private static boolean privateWebViewProcess = false;

    private static boolean leakCanaryProcess = false;

    private static boolean webviewProcess = false;

    private static boolean permsProcess = false;

    private static boolean marketProcess = false;

    private static boolean wallpaperProcess = false;

    private static boolean connectionWindowProcess = false;

    private static boolean manageSpaceProcess = false;

    private static boolean workerProcess = false;
    /**
     * Name of the matched process suffix without its colon, e.g. "DefendService"; it stays empty
     * for the main process and for names that match no suffix.
     */
    private static String processSuffix = "";

    /**
     * Flags are only ever set to true here and never reset, so init expects one call per process.
     */
    public static void init(String processName) {

        initThread = Thread.currentThread();

        // Any name without a colon counts as the main process, e.g. "pkg"; the checks below use
        // contains, so the first match in this order wins and case must match exactly, e.g.
        // "pkg:ScanService" sets scanService and processSuffix "ScanService".
        if (processName.indexOf(":") == -1) {
            mainProcess = true;
        } else if (processName.contains(":DefendService")) {//守护进程
            defendService = true;
            processSuffix = ":DefendService".replace(":", "");
        }  else if (processName.contains(":ScanService")) {
            scanService = true;
            processSuffix = ":ScanService".replace(":", "");
        } else if (processName.contains(":CrashReport")) {
            crashReportProcess = true;
            processSuffix = ":CrashReport".replace(":", "");
        } else if (processName.contains(":AppLock")) {
            appLockProcess = true;
            processSuffix = ":AppLock".replace(":", "");
        } else if (processName.contains(":BackupService")) {
            backupProcess = true;
            processSuffix = ":BackupService".replace(":", "");
        }  else if (processName.contains(":ssologin")) {
            ssologinProcess = true;
            processSuffix = ":ssologin".replace(":", "");
        } else if (processName.contains(":locker")) {
            lockerProcess = true;
            processSuffix = ":locker".replace(":", "");
        } else if (processName.contains(":PrivateWebView")) {
            privateWebViewProcess = true;
            processSuffix = ":PrivateWebView".replace(":", "");
        } else if (processName.contains(":leakcanary")) {
            leakCanaryProcess = true;
            processSuffix = ":leakcanary".replace(":", "");
        } else if (processName.contains(":webviewact")) {
            webviewProcess = true;
            processSuffix = ":webviewact".replace(":", "");
        } else if (processName.contains(":perms")) {
            permsProcess = true;
            processSuffix = ":perms".replace(":", "");
        } else if (processName.contains(":market")) {
            marketProcess = true;
            processSuffix = ":market".replace(":", "");
        } else if (processName.contains(":WallPaperService")) {
            wallpaperProcess = true;
            processSuffix = ":WallPaperService".replace(":", "");
        } else if (processName.contains(":ConnectionWindowService")) {
            connectionWindowProcess = true;
            processSuffix = ":ConnectionWindowService".replace(":", "");
        } else if (processName.contains(":ManageSpaceActivity")) {
            manageSpaceProcess = true;
            processSuffix = ":ManageSpaceActivity".replace(":", "");
        } else if (processName.contains(":worker")) {
            // A name with a colon but none of these suffixes sets no flag, so every query returns
            // false and processSuffix stays empty.
            workerProcess = true;
            processSuffix = ":worker".replace(":", "");
        }
    }

    public static boolean isCrashReportProcess() {
        // Validate.notNull rejects calls made before init; without it, an unset flag would read as
        // false and pass for a real answer.
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return crashReportProcess;
    }

    public static boolean isMainProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return mainProcess;
    }

    public static boolean isDefendService() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return defendService;
    }

    public static boolean isScanService() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return scanService;
    }

    public static boolean isAppLockProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return appLockProcess;
    }

    public static boolean isBackupProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return backupProcess;
    }

    public static boolean isSsologinProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return ssologinProcess;
    }

    public static boolean isPrivateWebViewProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return privateWebViewProcess;
    }

    public static boolean isWebviewProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return webviewProcess;
    }

    public static boolean isPermsProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return permsProcess;
    }

    public static boolean isMarketProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return marketProcess;
    }

    public static boolean isManageSpaceProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return manageSpaceProcess;
    }

    public static boolean isConnectionWindowProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return connectionWindowProcess;
    }

    public static boolean isWorkerProcess() {
        Validate.notNull(initThread, "RuntimeCheck is not initialized.");
        return workerProcess;
    }
}
