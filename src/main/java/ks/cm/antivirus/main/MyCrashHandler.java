/*
 * Process-wide crash handler that install registers as the default handler for uncaught thread
 * exceptions, together with a UUID suffix and an app version string gathered at install time.
 * getInstance creates the single instance and, on that first call only, saves whatever default
 * handler was in place before. report and its three wrappers tag an exception with a fixed code
 * but have empty bodies, and uncaughtException returns at once.
 */
package ks.cm.antivirus.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cleanmaster.security.util.DeviceUtils;
import com.cleanmaster.security.util.Validate;

import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.utils.annotation.KeepName;

/**
 * 客户端错误收集模块 <br/>
 * 供外部使用的接口有: <br/>
 * 1 getInstance  ---获得单例的对象 <br/>
 * 2 install(Context c)---传入上下文对象，注册为缺省异常处理器并获得app的版本信息 <br/>
 */

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    // /////////////////////////////////////////////////
    //              基本数据
    // ///////////////////////////////////////////////

    private static MyCrashHandler instance;  //该类自己的单例对象引用

    /**
     * Set by install to versionName followed by versionCode in parentheses, e.g. "5.1" and 123
     * give "5.1(123)"; it is null when the package lookup throws NameNotFoundException.
     */
    private static String versionInfo;  //软件的版本

    /**
     * Captured on the first getInstance call, before install replaces the default, so it holds the
     * handler that was in place earlier.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;  //缺省的异常处理函数

    private static String lastCode = "0";
    private static boolean handled = false;

    private static String uuidSuffix = "";
    private static long timestamp = 0;

    // /////////////////////////////////////////////////
    //              入口函数
    // /////////////////////////////////////////////////

    /**
     * 获取MyCrashHandler对象实例
     */
    public synchronized static MyCrashHandler getInstance() {
        // Because the method is synchronized, concurrent first calls cannot create two instances
        // or capture the previous default handler twice.
        if (instance == null) {
            instance = new MyCrashHandler();
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        return instance;
    }

    /**
     * 获取uuid后缀
     */
    private static void fetchUuid(Context context) {
        // 获取uuid
        Validate.notNull(context, "ctx");

        final String uuid = DeviceUtils.getUuid(context);

        if (uuid != null && uuid.length() > 0) {
            // Only the last character of the UUID is kept, e.g. a UUID ending in "7f" yields "f";
            // a null or empty UUID leaves the previous suffix, which starts empty.
            uuidSuffix = "" + uuid.charAt(uuid.length() - 1);
        } else {
            Log.d("MyCrashHandler", "unable to get UUID");
        }
    }

    @KeepName
    public static void notifySoException() {
    }

    /**
     * Per-instance guard so that repeated install calls register the handler and gather data only
     * once; the check is not synchronized, so install is expected to be called from one thread.
     */
    boolean started = false;

    /**
     * 初始化接口，获得版本信息
     */
    public void install(Context ctx) {
        if (started) {
            return;
        } else {
            started = true;
        }

        // 注册本地Crash收集模块
        Thread.setDefaultUncaughtExceptionHandler(this);

        // 获取uuid
        fetchUuid(ctx);

        try {
            // The ComponentName is used only to obtain the package name of ctx.
            ComponentName comp = new ComponentName(ctx, ctx.getClass());
            PackageInfo pi = PackageInfoCache.getInstance().getPackageInfo2(comp.getPackageName(), 0);
            versionInfo = pi.versionName + "(" + pi.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            versionInfo = null;
        }
    }


    // /////////////////////////////////////////////////
    //              外部接口
    // ////////////////////////////////////////////////

    /**
     * 异常上报入口，当前为空实现
     *
     * @param ex   异常对象
     * @param code 异常类型
     */
    public void report(Throwable ex, String code) {
    }

    /**
     * 便利上报函数，等同于report(ex,"3000")
     */
    public void reportException(Throwable ex) {
        report(ex, "3000");
    }

    public void reportNonFatal(Throwable ex) {
        report(ex, "3001");
    }

    /**
     * 上报native异常信息，等同于report(ex,"3008")
     */
    public void reportNativeError(Throwable ex) {
        report(ex, "3008");
    }

    // /////////////////////////////////////////////
    //    实现UncaughtExceptionHandler接口
    // /////////////////////////////////////////////

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        return;
    }
}
