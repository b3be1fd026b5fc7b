package ks.cm.antivirus.defend;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Keeps the sticky DefendService running for the processes of this package. The main process
 * inits it at start and asks for the state until the service is started; receivers of the defend
 * process report each broadcast, which starts the service again if the system stopped it.
 */
public class DefendManager {
    public static final int URL_CLEAN_FULL = 1;
    public static final int URL_CLEAN_FINANCIAL = 1 << 1;
    public static final int URL_CLEAN_XXX = 1 << 2;
    public static final int URL_CLEAN_MEDICAL = 1 << 3;

    private static final DefendManager sInstance = new DefendManager();
    private static volatile boolean sStopped;

    private Context mContext;
    private int mUrlCleanKinds = URL_CLEAN_FULL | URL_CLEAN_FINANCIAL | URL_CLEAN_XXX | URL_CLEAN_MEDICAL;

    private final IDefendService mService = new IDefendService() {
        @Override
        public int getDefendState(String pkgName) {
            return isDefendServiceRunning(pkgName) ? STATE_RUNNING : STATE_NEED_START;
        }

        @Override
        public void startDefend(String pkgName) {
            startDefendService(DefendService.CALLER_MOBILE_DUBA_APPLICATION_PROXY);
        }

        @Override
        public void setFullUrlClean(boolean isOpen) {
            setUrlClean(URL_CLEAN_FULL, isOpen);
        }

        @Override
        public void setFinancialUrlClean(boolean isOpen) {
            setUrlClean(URL_CLEAN_FINANCIAL, isOpen);
        }

        @Override
        public void setXxxUrlClean(boolean isOpen) {
            setUrlClean(URL_CLEAN_XXX, isOpen);
        }

        @Override
        public void setMedicalUrlClean(boolean isOpen) {
            setUrlClean(URL_CLEAN_MEDICAL, isOpen);
        }
    };

    public static DefendManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sStopped = false;
    }

    public IDefendService getService() {
        return mService;
    }

    public IDefendService getDefendService() {
        return mService;
    }

    /**
     * A broadcast reached the defend process: the service is started again when it is not
     * running, unless it was stopped on purpose.
     */
    public void onBroadcastReceived() {
        if (!sStopped && !isDefendServiceRunning(context().getPackageName())) {
            startDefendService(DefendService.CALLER_DEFEND_SERVICE_CTRL);
        }
    }

    /**
     * The service is going away: broadcasts no longer restart it.
     */
    public static void stop() {
        sStopped = true;
    }

    public synchronized void release() {
        mContext = null;
    }

    public synchronized boolean isUrlCleanEnabled(int kind) {
        return (mUrlCleanKinds & kind) != 0;
    }

    synchronized void setUrlClean(int kind, boolean isOpen) {
        mUrlCleanKinds = isOpen ? (mUrlCleanKinds | kind) : (mUrlCleanKinds & ~kind);
    }

    private synchronized Context context() {
        return mContext != null ? mContext : MobileDubaApplication.getInstance();
    }

    void startDefendService(int caller) {
        Context ctx = context();
        Intent intent = new Intent(ctx, DefendService.class);
        intent.putExtra(DefendService.EXTRA_SERVICE_CALLER, caller);
        ctx.startService(intent);
    }

    boolean isDefendServiceRunning(String pkgName) {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && pkgName.equals(info.service.getPackageName())
                    && DefendService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
