/*
 * Gathers static helpers for the app lock feature: setup and eligibility checks, icon lookup with
 * fallbacks, MIUI mode detection, home launcher discovery, a recents-component check, and small
 * screen and string utilities. Several answers are computed once and kept in static fields, so
 * they reflect the first call for the rest of the process. The MIUI checks use Boolean fields
 * where null means not yet computed, and the recents ResolveInfo sits behind a queried flag.
 * Stored settings are read and written through AppLockPrefs and GlobalPref, while system facts
 * come from PackageManager, WindowManager and MiuiUtils. Many system-call failures are caught and
 * turned into a fallback value instead of an exception.
 */
package ks.cm.antivirus.applock.applockconfig;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import ks.cm.antivirus.common.ChannelHelper;
import com.cleanmaster.security.util.DeviceUtils;
import com.cleanmaster.util.DefaultSystemApps;
import com.cmsecurity.cloudspace.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.common.utils.AccountUtils;
import ks.cm.antivirus.common.utils.MiuiUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockUtils {
    /**
     * Each of these is null until its check first runs; after that the stored result is returned
     * without asking MiuiUtils again.
     */
    private static Boolean baseFeatureCache;
    private static Boolean modeOneCache;
    private static Boolean modeTwoCache;
    private static Boolean modeThreeCache;
    /**
     * The two recents toggle actions below are queried together by queryRecentsResolveInfo.
     */
    private static String recentsAction = "com.android.systemui.TOGGLE_RECENTS";
    private static String recentsActionAlt = "com.android.systemui.recent.action.TOGGLE_RECENTS";
    /**
     * These hold the single recents lookup result. The flag records that the lookup ran, even when
     * it found nothing.
     */
    private static ResolveInfo recentsResolveInfo = null;
    private static boolean recentsQueried = false;
    
    /**
     * Read once, when the class loads.
     */
    public static final String sourceId = ChannelHelper.getChannelId();
    private static HashSet<String> unlockPromptApps = new HashSet<String>(Arrays.asList(
            new String[] {"com.facebook.katana", "com.tencent.mm", "jp.naver.line.android",
                    "com.google.android.gm"}));

    private static ArrayList<String> homeLauncherPackages = new ArrayList<String>();

    private final static ArrayList<String> pendingPackages = new ArrayList<String>();

    private static ArrayList<String> recentPackages = new ArrayList<String>();

    private final static ArrayList<String> ignoredPackages = new ArrayList<String>();

    private static ArrayList<Object> pendingEntries = new ArrayList<Object>();

    private static HashSet<String> systemSwitchNames = new HashSet<String>(
            Arrays.asList(new String[] {"IncomingCall", "WiFi", "Bluetooth", "Mobile data"}));

    /**
     * Searched by isMessagingApp; a package matches only on an exact, case-sensitive name.
     */
    private static HashSet<String> messagingPackages = new HashSet<String>(
            Arrays.asList(new String[] {"com.whatsapp", "com.facebook.katana",
                    "com.facebook.orca", "com.tencent.mm", "jp.naver.line.android",
                    "com.google.android.apps.plus", "com.android.mms", "com.twitter.android",
                    "com.skype.raider", "com.instagram.android", "com.kakao.talk",
                    "com.viber.voip", "kik.android", "com.snapchat.android",
                    "com.bsb.hike", "com.android.contacts", "com.UCMobile.intl",
                    "com.immomo.momo", "com.tencent.mobileqqi", "com.tencent.mobileqq",
                    "com.zing.zalo", "com.vkontakte.android", "ru.ok.android",
                    "com.beetalk", "com.bbm"}));
    private static HashSet<String> passwordActivityClasses = new HashSet<String>(
            Arrays.asList(new String[] {AppLockChangePasswordActivity.class.getName(),
                    AppLockSafeQuestionActivity.class.getName()}));

    /**
     * Filled with three package constants in the static block below.
     */
    private static final List<String> defaultSystemApps = new ArrayList<String>(3);
    static HashSet<String> nameSet;
    static {
        defaultSystemApps.add(DefaultSystemApps.MAIN_PACKAGE);
        defaultSystemApps.add(DefaultSystemApps.EXTRA_PACKAGE);
        defaultSystemApps.add(DefaultSystemApps.ALT_PACKAGE);
        nameSet = new HashSet<String>();
    }
    
    /**
     * Check whether setup is complete.
     */
    public static boolean isSetupComplete() {
        // Three sources are tried in order, and the first one present ends the check: the
        // anti-theft email in GlobalPref, then a Google account, then the recovery email in
        // AppLockPrefs. An exception from the account lookup counts as no account.
        if (!TextUtils.isEmpty(GlobalPref.getInstance().getAntiThiefGcmEmail())) {
            return true;
        }
        try {
            if (AccountUtils.getGoogleAccount(MobileDubaApplication.getInstance().getApplicationContext()) != null) {
                return true;
            }
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(AppLockPrefs.getInstance().getRecoveryEmail())) {
            return true;
        }
        return false;
    }

    public static Drawable getActivityIcon(ComponentName activityName) {
        Drawable icon = null;
        Context context = MobileDubaApplication.getInstance()
                .getApplicationContext();
        PackageManager pm = context.getPackageManager();
        try {
            // Any failure, such as an unknown component, gives the platform default app icon
            // instead of null.
            icon = pm.getActivityIcon(activityName);
        } catch (Exception e) {
            icon = context.getResources().getDrawable(
                    android.R.drawable.sym_def_app_icon);
        }
        return icon;
    }

    public static Drawable getAppIcon(String packageName) {
        Drawable icon = null;

        Context context = MobileDubaApplication.getInstance()
                .getApplicationContext();
        PackageManager pm = context.getPackageManager();
        try {
            icon = pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            // fallback: system lock icon for "Phone", default icon for others.
            if ("Phone".equals(packageName)) {
                icon = context.getResources().getDrawable(
                        R.drawable.intl_icon_applock_systemlock);
            } else {
                icon = context.getResources().getDrawable(
                        android.R.drawable.sym_def_app_icon);
            }
        }

        return icon;
    }

    public static Drawable getComponentIcon(ComponentName activityName) {
        Drawable icon = null;

        // A null component gives null. Otherwise the activity icon is tried first, and the package
        // icon only when that leaves null.
        if (activityName != null) {
            try {
                icon = getActivityIcon(activityName);
            } catch (Exception error) {
            }
            if ((icon == null) && (!TextUtils.isEmpty(activityName.getPackageName()))) {
                icon = getAppIcon(activityName.getPackageName());
            }
        }

        return icon;
    }

    public static boolean isBaseEnabled() {
        if (null == baseFeatureCache) {
            // True on a MIUI device or MIUI V5; the answer is cached after the first call.
            baseFeatureCache = MiuiUtils.isMiuiDevice() || MiuiUtils.isMiuiV5();
        }
        return baseFeatureCache;
    }

    public static boolean isFeatureUnavailable() {
        return !FeatureGate.isFeatureAvailable();
    }

    public static boolean isAnyModeActive() {
        boolean result = false;
        // Outside MIUI the result is false. On MIUI the base check must pass, and then the first
        // mode enabled, in the order A, B, C, decides the answer. For example, base true, A false
        // and B true gives isModeBActive(); base true with no mode enabled stays true.
        if (MiuiUtils.isMiui()) {
            result = isBaseEnabled();
            if (result && isModeAEnabled()) {
                result = isModeAActive();
            } else if (result && isModeBEnabled()) {
                result = isModeBActive();
            } else if (result && isModeCEnabled()) {
                result = isModeCActive();
            }
        }
        return result;
    }

    private static boolean isModeAActive() {
        return MiuiUtils.isNonSystemAppSafe();
    }

    private static boolean isModeBActive() {
        return MiuiUtils.isAppOpsAllowed();
    }

    private static boolean isModeCActive() {
        return MiuiUtils.isAppOpsAllowedFallback();
    }

    /**
     * Modes A, B and C map to the MIUI V5, V6 and V7 checks, and each result is cached after its
     * first call.
     */
    public static boolean isModeAEnabled() {
        if (null != modeOneCache) {
            return modeOneCache;
        }

        modeOneCache = MiuiUtils.isMiuiV5();
        return modeOneCache;
    }

    public static boolean isModeBEnabled() {
        if (null != modeTwoCache) {
            return modeTwoCache;
        }

        modeTwoCache = MiuiUtils.isMiuiV6();
        return modeTwoCache;
    }

    public static boolean isModeCEnabled() {
        if (null != modeThreeCache) {
            return modeThreeCache;
        }

        modeThreeCache = MiuiUtils.isMiuiV7();
        return modeThreeCache;
    }

    /**
     * Synchronized so that two refreshes cannot interleave their writes. It builds a fresh list
     * from every HOME activity, then always appends three fixed packages and saves the whole list.
     * Even when the query fails or returns nothing, the saved list still holds those three.
     */
    public static synchronized void refreshHomeLauncherPackages() {
        ArrayList<String> homeLauncherPackagesNew = new ArrayList<String>();
        List<ResolveInfo> lstApps = null;
        if (MobileDubaApplication.getInstance() != null
                && MobileDubaApplication.getInstance().getApplicationContext() != null) {
            PackageManager pm = MobileDubaApplication.getInstance()
                    .getApplicationContext().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);

            try {
                lstApps = pm.queryIntentActivities(intent, 0);
            } catch (Exception ex) {
            }
        }
        if (lstApps != null && lstApps.size() > 0) {
            for (int i = 0; i < lstApps.size(); i++) {
                ResolveInfo resolveInfo = lstApps.get(i);
                // Only a system home app can seed the system launcher app, and only while it is
                // still empty. The first such app in query order wins.
                if (((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                        && "".equals(AppLockPrefs.getInstance().getSystemLauncherApp())) {
                    AppLockPrefs.getInstance().setSystemLauncherApp(resolveInfo.activityInfo.packageName);
                }
                homeLauncherPackagesNew.add(resolveInfo.activityInfo.packageName);
            }
        }
        // Appended after the queried packages without a duplicate check, so a package the query
        // already returned can appear twice.
        homeLauncherPackagesNew.add("com.android.systemui");
        homeLauncherPackagesNew.add("com.google.android.launcher");
        homeLauncherPackagesNew.add("com.sec.knox.app.container");
        AppLockPrefs.getInstance().setLauncherApps(homeLauncherPackagesNew);
    }

    public static ResolveInfo getRecentsResolveInfo(Context baseContext) {
        // Above KitKat this always returns null, which makes isKeyguardComponent false on those
        // versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            return null;
        } else {
            return queryRecentsResolveInfo(baseContext);
        }
    }

    // Queried only once; the result is cached.
    public static ResolveInfo queryRecentsResolveInfo(Context baseContext) {
        // A null context returns the cached value without marking the query as done, so a later
        // call with a context still runs it. Once the query has run, a null result is cached too.
        if (!recentsQueried && null != baseContext) {
            Intent mainIntent = new Intent();
            mainIntent.setAction(recentsAction);
            Intent altIntent = new Intent();
            altIntent.setAction(recentsActionAlt);
            final Intent[] specifics = new Intent[] { mainIntent, altIntent };
            PackageManager pm = baseContext.getPackageManager();
            // The main action intent also serves as the fallback intent, and only the first entry
            // of the combined result is kept.
            List<ResolveInfo> ris = pm.queryIntentActivityOptions(null, specifics, mainIntent, 0);
            if (null != ris && !ris.isEmpty()) {
                recentsResolveInfo = ris.get(0);
            }
            recentsQueried = true;
        }
        return recentsResolveInfo;
    }

    public static boolean isKeyguardComponent(ComponentName componentInfo,
            ComponentName keyguradCompontentInfo) {
        ResolveInfo resolveInfo = getRecentsResolveInfo(MobileDubaApplication.getInstance());
        // True only when both components and the recents entry are present and the device passes
        // isRecentsKeyguardDevice. The first component must also match the recents activity by
        // class and package, and the second must belong to com.android.keyguard.
        if (null != componentInfo && null != keyguradCompontentInfo && null != resolveInfo &&
                null != resolveInfo.activityInfo && resolveInfo.activityInfo.name != null &&
                resolveInfo.activityInfo.packageName != null &&
                DeviceUtils.isRecentsKeyguardDevice() &&
                resolveInfo.activityInfo.name.equals(componentInfo.getClassName()) &&
                resolveInfo.activityInfo.packageName.equals(componentInfo.getPackageName()) &&
                "com.android.keyguard".equals(keyguradCompontentInfo.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Check if the user fit it necessary condition to use secret box feature.
     */
    public static boolean isSecretBoxEligible() {
        // There are two gates: the feature flag must be on, and then SecretBoxRestriction must
        // report no reason. Any non-empty reason blocks the feature.
        if (!LockFeatureGate.isEnabled()) {
            return false;
        }
        return TextUtils.isEmpty(SecretBoxRestriction.getReason());
    }

    public static boolean isMessagingApp(final String packageName) {
        return messagingPackages.contains(packageName);
    }

    public static int getScreenMinSize() {
        WindowManager wm = (WindowManager) MobileDubaApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        int min = 0;
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return min;
        }
        // Before API 13 the older width and height getters are used. Both paths return the smaller
        // side; for example, a 1080 by 1920 display gives 1080.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            min = Math.min(display.getWidth(), display.getHeight());
        } else {
            final Point point = new Point();
            display.getSize(point);
            min = Math.min(point.x, point.y);
        }
        return min;
    }
    
    public static boolean needsSetupPrompt() {
        // A prompt is needed only when setup is incomplete and no safe question is set.
        if (!AppLockUtils.isSetupComplete() && !AppLockPrefs.getInstance().isSafeQuestionSet()) {
            return true;
        }
        return false;
    }

    public static String stripNewlines(String inputStr) {
        String resultStr = inputStr;

        try {
            // Null or empty input comes back unchanged, as does the input on any error. Only line
            // feeds are removed: "a\nb" gives "ab", while "a\r\nb" gives "a\rb".
            if (!TextUtils.isEmpty(inputStr)) {
                resultStr = inputStr.replaceAll("\n", "");
            }
        } catch (Exception error) {
            // use the original str
        }

        return resultStr;
    }
}
