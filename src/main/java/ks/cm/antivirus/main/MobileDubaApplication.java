/*
 * Application entry point that, in each process of the package, first exits if the installed
 * version code differs from the built-in build number, then records the process name for
 * RuntimeCheck and installs the crash handler in attachBaseContext. onCreate creates a
 * MobileDubaApplicationProxy, runs its per-process initialize, and then releases
 * onCreateDoneSignal. Callers can poll or wait on that latch, and locale changes reach the proxy
 * only after it has been released. The class also exposes process-name lookup, the external files
 * root and a main-thread Handler.
 */
package ks.cm.antivirus.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cleanmaster.security.util.PackageInfoUtil;
import com.multidex.MultiDexApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MobileDubaApplication extends MultiDexApplication {
    /**
     * SharedPreferences file name used by getPreferences; it holds the last launched version code
     * under PREFS_UI_PROC_LAST_LAUNCH_VERSION.
     */
    private static final String PREFS_FILE = "multidex.version";
    private static final String PREFS_UI_PROC_LAST_LAUNCH_VERSION = "UIProcFirstLaunch";
    /**
     * Passed to the proxy as its flag, which the proxy compares with the stored intro-page flag
     * when it sees a version upgrade.
     */
    private final int mIntroPageFlag = 2;
    private static MobileDubaApplication theApp;
    private long mlStartTimeMS = 0L;
    private Locale mPhoneLocale = null;
    
    public final static boolean ENABLE_LAZY_CLASS_LOADER = false;
    public static final boolean IS_BETA = false;

    public static final String NEW_BUILD_NUM = String.valueOf(10003034);
    /**
     * Count of 1, released once appProxy.initialize() returns; isOnCreateDone and
     * onConfigurationChanged depend on it, so anything reading appProxy must wait for it.
     */
    final CountDownLatch onCreateDoneSignal = new CountDownLatch(1);
    private boolean mDoAsyncOnCreate = false;

    /**
     * Static, so a value set through any instance is shared by the whole process.
     */
    private static int startFrom = -1;
    MobileDubaApplicationProxy appProxy;
    String mProcName;

    public MobileDubaApplication(){
        theApp = this;
        mlStartTimeMS = System.currentTimeMillis();
    }

    public Locale GetPhoneLocale() {
        // Falls back to the current resources locale until onConfigurationChanged has stored one.
        return (mPhoneLocale == null) ? getResources().getConfiguration().locale : mPhoneLocale;
    }

    public static MobileDubaApplication getInstance() {
        return theApp;
    }

    private static SharedPreferences getPreferences(Context context) {
        // On API 11 and later MODE_MULTI_PROCESS is added, so a value written by one of the app's
        // processes is reloaded by the others rather than served from an in-memory copy.
        return context.getSharedPreferences(
                PREFS_FILE, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE
                        : Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static final String TAG = "MobileDubaApplication";

    /**
     * Compares the installed versionCode with NEW_BUILD_NUM. For example, an installed 10003033
     * against a built 10003034 differs, so the process logs the error and exits with -1.
     */
    private void checkIsMainDexInstallSuccess(Context context) {
        long lSysVerCode = PackageInfoUtil.getVersionCode(context);
        long lCurVerCode = Long.valueOf(NEW_BUILD_NUM);
        if (lCurVerCode != lSysVerCode) {
            Log.e(TAG, "CRITICAL ERROR!!! lSysVerCode " + lSysVerCode + " != lCurVerCode " + lCurVerCode);
            System.exit(-1);
        }
    }
    
    Handler uiHandler;
    public Handler getUiHandler() {
    	return uiHandler;
	}
    
    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so a mismatched install stops before any further
        // setup.
        checkIsMainDexInstallSuccess(base);

        super.attachBaseContext(base);

        // Bound to the main looper, so runnables posted to it, such as the locale retry, run on
        // the UI thread.
        uiHandler = new Handler(base.getMainLooper());

        // RuntimeCheck.init needs the process name, and the proxy's initialize later branches on
        // RuntimeCheck, so this has to happen here, before onCreate.
        mProcName = getCurrentProcessName();

        RuntimeCheck.init(mProcName);

        MyCrashHandler.getInstance().install(this);
    }

    public boolean isOnCreateDone() {
        // Zero only after the onCreate runnable has finished appProxy.initialize(); if initialize
        // throws, the count stays at 1.
        return (onCreateDoneSignal.getCount() == 0);
    }

    /**
     * To wait for onCreateDoneSignal.
     * @return true if the count reached zero and false if the waiting time elapsed before the count reached zero
     * @throws InterruptedException if the current thread is interrupted while waiting
     */
    public boolean waitOnCreateDoneSignal(long timeout, TimeUnit unit) throws InterruptedException {
        return onCreateDoneSignal.await(timeout, unit);
    }

    /**
     * Check if onCreate()/onConfigurationChanged() processes asynchronously.
     * @return true if it processes asynchronously
     */
    public boolean isDoAsyncOnCreate() {
        return mDoAsyncOnCreate;
    }

    public static final long WAIT_SIGNAL_TIMEOUT = 60 * 1000L;

    @Override
    public void onCreate() {
        super.onCreate();

        // Waits up to WAIT_SIGNAL_TIMEOUT (60 000 ms) on waitInstallDoneSignal and turns a timeout
        // or an interruption into a RuntimeException, so the proxy is never initialized before
        // that signal. The proxy is then created lazily, initialize runs, and the latch is
        // released.
        Runnable applicationOnCreateRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!waitInstallDoneSignal(WAIT_SIGNAL_TIMEOUT, TimeUnit.MILLISECONDS)) {
                        throw new RuntimeException("waitInstallDoneSignal timeout");
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException("Interrupted", e);
                }

                if (appProxy == null) {
                    appProxy = new MobileDubaApplicationProxy(MobileDubaApplication.this, mProcName, mIntroPageFlag);
                }
                appProxy.initialize();
                onCreateDoneSignal.countDown();
            }
        };

        updateUIProcFirstLaunchStatus();
        // Set to false just before the check, so the runnable runs inline on the main thread and
        // onCreate returns only after initialization.
        mDoAsyncOnCreate = false;

        if (mDoAsyncOnCreate) {
            Log.d(TAG, "run applicationOnCreateRunnable at background thread");

            Thread t = new Thread(applicationOnCreateRunnable, TAG + ".onCreate");
            t.start();
        } else {
            Log.d(TAG, "run applicationOnCreateRunnable at main thread");

            applicationOnCreateRunnable.run();
        }
    }

    /**
     * Update the information if it is the first launch of the new version.
     * @return true if it is the first launch of the new version; false otherwise
     */
    private boolean updateUIProcFirstLaunchStatus() {
        boolean bNewVer = false;
        // The -1 default makes a first run compare unequal to any real version, so it counts as a
        // new version and the current code is stored with commit.
        long lLastVer = getPreferences(MobileDubaApplication.this).getLong(PREFS_UI_PROC_LAST_LAUNCH_VERSION, -1);
        long lCurVer = PackageInfoUtil.getVersionCode(this);
        if (lCurVer != lLastVer) {
            bNewVer = true;
            getPreferences(MobileDubaApplication.this).edit().putLong(PREFS_UI_PROC_LAST_LAUNCH_VERSION, lCurVer).commit();
        }
        return bNewVer;
    }

    public long getProcessStartTimeMS() {
        return mlStartTimeMS;
    }


    public static void startDefendService() {
    	MobileDubaApplicationProxy.startDefendService();
    }
   
    @Override
    public void onConfigurationChanged(final android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A null configuration or locale leaves the stored locale and the app language untouched.
        if (newConfig != null && newConfig.locale != null) {
            mPhoneLocale = newConfig.locale;

            // If onCreate() processes asynchronously and it has not finished yet, it delays the current process.
            new Runnable() {
                @Override
                public void run() {
                    if (isOnCreateDone()) {
                        appProxy.onLocaleChanged(newConfig.locale);
                    } else {
                        // Re-posts this same runnable every 500 ms on the main thread until the
                        // latch is released, then calls onLocaleChanged once with the captured
                        // newConfig locale.
                        uiHandler.postDelayed(this, 500);
                    }
                }
            }.run();
        }
    }

    public File getExternalFilesRootDir() {
        File dir = null;
        // Any of the three caught exceptions from getExternalFilesDir leaves dir null, so callers
        // must handle a null return.
        try {
            dir = super.getExternalFilesDir(null);
        } catch (NullPointerException e) {
        } catch (SecurityException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        return dir;
    }

    public String getCurProcessName() {
        // Tests RuntimeCheck in a fixed order and appends the matching suffix; any other process
        // gets the bare package name.
        return (RuntimeCheck.isDefendService()) ? PackageInfoUtil.getPackageName(this) + ":DefendService"
                : (RuntimeCheck.isMainProcess()) ? PackageInfoUtil.getPackageName(this)
                : (RuntimeCheck.isCrashReportProcess()) ? PackageInfoUtil.getPackageName(this) + ":CrashReport"
                : (RuntimeCheck.isScanService()) ? PackageInfoUtil.getPackageName(this) + ":ScanService" : PackageInfoUtil.getPackageName(this);
    }

    public String getCurrentProcessName() {
        // The cmdline file holds the process name followed by NUL bytes; readLine returns it, and
        // trim strips the trailing NULs because trim removes every char at or below U+0020.
        File file = new File("/proc/self/cmdline");
        if (file.exists() && !file.isDirectory()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    return line.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Used when the file is missing or unreadable, or when its first line is empty.
        return getApplicationInfo().processName;
    }

    public int getStartFrom() {
        return startFrom;
    }

    public void setStartFrom(int from) {
        this.startFrom = from;
    }

}
