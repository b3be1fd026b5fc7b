/*
 * Holds the app-lock settings as one shared instance over GlobalPref. Typed setters write to
 * GlobalPref and copy the value into an in-memory map, and typed getters read GlobalPref and
 * refresh that map. Only the getCached* getters answer from the map first, so they read GlobalPref
 * once per key until a setter on this instance overwrites it. Each named accessor binds one
 * AppLockPrefKeys key, or a key plus a package-name suffix, to a default. Calls depend on each
 * other only through stored values; e.g. isPasswordSet turns true only after onPasswordSaved has
 * run.
 */
package ks.cm.antivirus.applock.applockconfig;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.cleanmaster.security.util.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.common.utils.AccountUtils;
import ks.cm.antivirus.main.GlobalPref;

public class AppLockPrefs {

    public static int retryLimit = 3;

    private GlobalPref prefs;
    /**
     * Maps each key to the last value this instance wrote or read. Values are boxed String,
     * Integer, Long or Boolean, so the casts in getCachedString and getCachedInt throw
     * ClassCastException if a key was cached under another type.
     */
    private HashMap<String, Object> cache;
    /**
     * In-memory copy of the last list passed to setLauncherApps; null until then.
     */
    private List<String> launcherApps;
    private ArrayList<String> recentPackages;

    private final boolean enabled = true;

    private static HashSet<String> whitelistPackages = new HashSet<String>(4);

    static {
        whitelistPackages.add(":applock.call_block");
        whitelistPackages.add("com.android.systemui");
    }

    /**
     * An instance made with the public constructor instead of getInstance has its own cache, so
     * its getCached* reads will not see values set through the shared instance.
     */
    private static Singleton<AppLockPrefs> instance = new Singleton<AppLockPrefs>() {
        @Override
        protected AppLockPrefs create() {
            return new AppLockPrefs();
        }
    };
    public static AppLockPrefs getInstance() {
        return instance.get();
    }

    public AppLockPrefs() {
        cache = new HashMap<String, Object>();
        // If GlobalPref.getInstance returns null, every setter does nothing and every getter
        // returns its default without caching it.
        prefs = GlobalPref.getInstance();
        launcherApps = null;
        recentPackages = null;
    }

    /**
     * Writes to storage first and then to the cache; both steps are skipped when prefs is null.
     */
    protected synchronized void setStringPref(String key, String value) {
        if (prefs != null) {
            prefs.putString(key, value);
            cache.put(key, value);
        }
    }

    protected synchronized String getStringPref(String key, String defValue) {
        if (prefs != null) {
            // Always reads GlobalPref, so it sees values written straight to GlobalPref by other
            // code, and it refreshes the cache for later getCached* calls.
            defValue = prefs.getString(key, defValue);
            cache.put(key, defValue);
        }
        return defValue;
    }

    protected synchronized String getCachedString(String key, String defValue) {
        // Answers from the cache whenever the key is present, even if storage has changed since.
        // Otherwise it falls back to getStringPref, which also fills the cache. E.g.
        // getSystemLauncherApp reads storage once and then keeps returning the cached value, which
        // is "" if nothing was stored.
        return cache.containsKey(key) ? (String)cache.get(key) : getStringPref(key, defValue);
    }

    protected synchronized void setIntPref(String key, int value) {
        if (prefs != null) {
            prefs.putInt(key, value);
            cache.put(key, value);
        }
    }

    protected synchronized int getIntPref(String key, int defValue) {
        if (prefs != null) {
            defValue = prefs.getInt(key, defValue);
            cache.put(key, defValue);
        }
        return defValue;
    }

    protected synchronized int getCachedInt(String key, int defValue) {
        // Unboxing cast: a key first cached as another type, such as a Long through setLongPref,
        // fails here.
        return cache.containsKey(key) ? (Integer)cache.get(key) : getIntPref(key, defValue);
    }

    public synchronized void setLongPref(String key, long value) {
        if (prefs != null) {
            prefs.putLong(key, value);
            cache.put(key, value);
        }
    }

    public synchronized long getLongPref(String key, long defValue) {
        if (prefs != null) {
            defValue = prefs.getLong(key, defValue);
            cache.put(key, defValue);
        }
        return defValue;
    }

    public synchronized void setBooleanPref(String key, boolean value) {
        if (prefs != null) {
            prefs.putBoolean(key, value);
            cache.put(key, value);
        }
    }

    public synchronized boolean getBooleanPref(String key, boolean defValue) {
        if (prefs != null) {
            defValue = prefs.getBoolean(key, defValue);
            cache.put(key, defValue);
        }
        return defValue;
    }

    public String getPassword() {
        return getStringPref(AppLockPrefKeys.applockPackageList, "");
    }

    /** The packages locked once the password is saved, comma-joined. */
    public void setPassword(String packages) {
        setStringPref(AppLockPrefKeys.applockPackageList, packages);
    }

    public boolean isPasswordSet() {
        // The activated flag is stored as an int, and only the value 1 counts as set;
        // onPasswordSaved is the method that writes it.
        return getIntPref(AppLockPrefKeys.applockActivated, 0) == 1;
    }

    public String getRecoveryEmail() {
        return getStringPref(AppLockPrefKeys.applockAccount, "");
    }

    public String getAppsToBeLocked() {
        return getStringPref(AppLockPrefKeys.applockAppsToBeLocked, "");
    }

    /** The packages chosen to be locked, comma-joined, before the password is saved. */
    public void setAppsToBeLocked(String packages) {
        setStringPref(AppLockPrefKeys.applockAppsToBeLocked, packages);
    }

    /**
     * Marks the password as set and binds the Google account (the saved one, else the device's
     * first) for the web reset, unless one is bound already.
     */
    public void onPasswordSaved(Context context) {
        setIntPref(AppLockPrefKeys.applockActivated, 1);
        // An address already bound is kept; only an empty one is filled in.
        if (TextUtils.isEmpty(getRecoveryEmail())) {
            Account account = AccountUtils.getGoogleAccount(context);
            // When the device has no Google account, the recovery email stays empty, but the
            // activated flag above has already been written.
            if (account != null) {
                setStringPref(AppLockPrefKeys.applockAccount, account.name);
            }
        }
    }

    public void setInvisiblePatternPath(boolean invisible) {
        setBooleanPref(AppLockPrefKeys.applockInvisiablePatternPath, invisible);
    }

    public boolean isInvisiblePatternPath() {
        return getBooleanPref(AppLockPrefKeys.applockInvisiablePatternPath, false);
    }

    public void setSystemLauncherApp(String packageName) {
        setStringPref(AppLockPrefKeys.applockSystemLauncherApp, packageName);
    }

    public String getSystemLauncherApp() {
        return getCachedString(AppLockPrefKeys.applockSystemLauncherApp, "");
    }

    /**
     * Keeps the list in memory and stores it comma-joined, e.g. [a.b, c.d] becomes "a.b,c.d", and
     * an empty list stores "".
     */
    public void setLauncherApps(List<String> packages) {
        launcherApps = packages;

        final String joined = TextUtils.join(",", packages);
        setStringPref(AppLockPrefKeys.applockLauncherApps, joined);
    }

    public void setPatternEnabled(boolean enabled) {
        setBooleanPref(AppLockPrefKeys.applockUsePasscode, enabled);
    }

    public boolean isPatternEnabled() {
        final boolean enabled = getBooleanPref(AppLockPrefKeys.applockUsePasscode, false);
        // Needs both the flag and a non-empty stored pattern, so turning the flag on without a
        // saved pattern still reports false.
        return enabled && getPatternHash().length() > 0;
    }

    public void setPatternHash(String patternHash) {
        // The pattern is stored only in encoded form; getPatternHash reverses the encoding when
        // reading.
        String encoded = PatternUtils.xorEncode(patternHash);
        setStringPref(AppLockPrefKeys.applockPasscode, encoded);
    }

    public String getPatternHash() {
        String hash = getStringPref(AppLockPrefKeys.applockPasscode, "");
        // Stored values of 24 or more characters go through xorDecode; shorter ones, including the
        // empty default, are returned as stored.
        boolean looksEncoded = hash.length() >= 24;
        if (looksEncoded) {
            hash = PatternUtils.xorDecode(hash);
        }
        return hash;
    }

    public void setReportSuccess(boolean enabled) {
        setBooleanPref(AppLockPrefKeys.applockReportSuccess, enabled);
    }

    public boolean isReportSuccess() {
        return getBooleanPref(AppLockPrefKeys.applockReportSuccess, false);
    }

    public void setPackageCounter(String pkg, int counter) {
        // Stores one int per package under the prefix followed by the package name, e.g. prefix +
        // "com.example.app"; getPackageCounter reads the same key.
        setIntPref(AppLockPrefKeys.applockAppIconMainColorPrefix + pkg, counter);
    }

    public int getPackageCounter(String pkg) {
        // Cached read, so after the first read it does not see changes made to storage outside
        // this instance.
        return getCachedInt(AppLockPrefKeys.applockAppIconMainColorPrefix + pkg, 0);
    }

    public void setIntruderSysKeyguardUser(boolean enabled) {
        setBooleanPref(AppLockPrefKeys.applockIntruderSysKeyguardUser, enabled);
    }

    public boolean isIntruderSysKeyguardUser() {
        return getBooleanPref(AppLockPrefKeys.applockIntruderSysKeyguardUser, false);
    }

    public void setIntruderSysKeyguardEnabled(boolean enabled) {
        setBooleanPref(AppLockPrefKeys.applockIntruderSysKeyguard, enabled);
    }

    public boolean isIntruderSysKeyguardEnabled() {
        return getBooleanPref(AppLockPrefKeys.applockIntruderSysKeyguard, false);
    }

    public boolean isIntruderSelfieEmailEnabled() {
        return getBooleanPref(AppLockPrefKeys.applockIntruderSelfieEmailFunction, true);
    }

    public int getMaxRetry() {
        // Fixed at 3, whatever is stored.
        return 3;
    }

    public boolean isNotificationEnabled() {
        return getBooleanPref(AppLockPrefKeys.applockIntruderSelfieAutoSave, true);
    }

    public long getFirstUseTime(String pkg) {
        long firstUseTime = getLongPref(AppLockPrefKeys.applockTakePicTime + pkg, 0);
        // Zero or a negative value means no time has been recorded for this package yet.
        if (firstUseTime <= 0) {
            // The first call for a package stores the current time and returns it; later calls
            // return that same stored time.
            firstUseTime = System.currentTimeMillis();
            setLongPref(AppLockPrefKeys.applockTakePicTime + pkg, firstUseTime);
        }
        return firstUseTime;
    }

    public void setRetryCount(String pkg, int count) {
        setIntPref(AppLockPrefKeys.applockTakePicErr + pkg, count);
    }

    public void setCurrentPackage(String pkg) {
        setStringPref(AppLockPrefKeys.applockIntruderAppList, pkg);
    }

    public String getCurrentPackage() {
        return getStringPref(AppLockPrefKeys.applockIntruderAppList, "");
    }

    public void setPreviousPackage(String pkg) {
        setStringPref(AppLockPrefKeys.applockIntruderRemovePackage, pkg);
    }

    public String getPreviousPackage() {
        return getStringPref(AppLockPrefKeys.applockIntruderRemovePackage, "");
    }

    public void setThemeName(String name) {
        setStringPref(AppLockPrefKeys.applockPicPkgname, name);
    }

    public String getThemeName() {
        return getStringPref(AppLockPrefKeys.applockPicPkgname, "");
    }

    public void setWeatherThemeEnabled(boolean enabled) {
        setBooleanPref(AppLockPrefKeys.applockIsNeedToShowPic, enabled);
    }

    public int getLockCount() {
        return getIntPref(AppLockPrefKeys.applockIntruderTimelineVersioning, 0);
    }

    public void setLockCount(int count) {
        setIntPref(AppLockPrefKeys.applockIntruderTimelineVersioning, count);
    }

    public boolean isRandomKeypadEnabled() {
        return getBooleanPref(AppLockPrefKeys.applockUseRandomKeypad, false);
    }

    public void setRandomKeypadEnabled(boolean enabled) {
        setBooleanPref(AppLockPrefKeys.applockUseRandomKeypad, enabled);
    }

    public boolean isUsingDefaultPasscode() {
        return getBooleanPref(AppLockPrefKeys.applockIsUsingDefaultPasscode, false);
    }

    public void setUsingDefaultPasscode(boolean enabled) {
        setBooleanPref(AppLockPrefKeys.applockIsUsingDefaultPasscode, enabled);
    }

    public boolean isUsingBirthdayQuestion() {
        return getBooleanPref(AppLockPrefKeys.applockUsingBdayQuestion, false);
    }

    public void setUsingBirthdayQuestion(boolean enabled) {
        setBooleanPref(AppLockPrefKeys.applockUsingBdayQuestion, enabled);
    }

    public String getSafeQuestionId() {
        return getStringPref(AppLockPrefKeys.applockSafeQuestionId, "");
    }

    public void setSafeQuestionId(String questionId) {
        setStringPref(AppLockPrefKeys.applockSafeQuestionId, questionId);
    }

    public boolean isSafeQuestionSet() {
        return getBooleanPref(AppLockPrefKeys.applockSafeQuestionSet, false);
    }

    public void setSafeQuestionSet(boolean enabled) {
        setBooleanPref(AppLockPrefKeys.applockSafeQuestionSet, enabled);
    }

    public void setSafeQuestion(String question) {
        setStringPref(AppLockPrefKeys.applockSafeQuestion, question);
    }

    public String getSafeQuestion() {
        return getStringPref(AppLockPrefKeys.applockSafeQuestion, "");
    }

    public void setSafeQuestionAnswer(String answerHash) {
        setStringPref(AppLockPrefKeys.applockSafeQuestionAnswer, answerHash);
    }

    public String getSafeQuestionAnswer() {
        return getStringPref(AppLockPrefKeys.applockSafeQuestionAnswer, "");
    }

    public void setShowForgotPasswordTimes(int times) {
        setIntPref(AppLockPrefKeys.applockShowForgotPasswordTimes, times);
    }

    public int getShowForgotPasswordTimes() {
        // Cached read, so the same staleness as getCachedInt applies.
        return getCachedInt(AppLockPrefKeys.applockShowForgotPasswordTimes, 0);
    }

    public void markPasswordSetByOtherFeature() {
        // Uses a literal key rather than an AppLockPrefKeys constant, and only ever sets true;
        // nothing in this class clears it.
        setBooleanPref("applock_password_set_by_other_feature", true);
    }

    public void updateWeatherRequestTime() {
        // Stores wall-clock milliseconds; getWeatherRequestTime returns 0 until this has been
        // called once.
        setLongPref("applock_weather_last_request_data_time", System.currentTimeMillis());
    }

    public long getWeatherRequestTime() {
        return getLongPref("applock_weather_last_request_data_time", 0);
    }

    public int getFailedAttempts() {
        return getIntPref(AppLockPrefKeys.applockWeatherUpdateTimingId, 0);
    }

    public void setFailedAttempts(int value) {
        setIntPref(AppLockPrefKeys.applockWeatherUpdateTimingId, value);
    }

    public int getTotalUnlocks() {
        return getIntPref(AppLockPrefKeys.applockWeatherUpdateCountByDay, 0);
    }

    public void setTotalUnlocks(int value) {
        setIntPref(AppLockPrefKeys.applockWeatherUpdateCountByDay, value);
    }

    public long getLastUnlockTime() {
        return getLongPref(AppLockPrefKeys.applockWeatherUpdateCheckDay, 0);
    }

    public void setLastUnlockTime(long value) {
        setLongPref(AppLockPrefKeys.applockWeatherUpdateCheckDay, value);
    }

    public void setLastReportTime(long value) {
        setLongPref(AppLockPrefKeys.applockLastLocationUpdateTime, value);
    }

    public long getLastReportTime() {
        return getLongPref(AppLockPrefKeys.applockLastLocationUpdateTime, 0);
    }
}
