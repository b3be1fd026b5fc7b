/*
 * Typed preference access for the vault, layered over GlobalPref with an in-memory cache. Every
 * put writes GlobalPref and the cache; plain get methods always read GlobalPref and refresh the
 * cache, while getCached methods answer from the cache once a key is in it, so a value changed in
 * GlobalPref by other code is not seen by cached reads until reset clears the cache. The feature
 * methods map flags, counters, strings and sizes onto keys from VaultPrefKeys and
 * VaultCloudPrefKeys, and keep colon-joined backup stacks of key strings and versions. The generic
 * get and put methods are synchronized on the instance.
 */
package ks.cm.antivirus.vault.util;

import android.text.TextUtils;

import com.cleanmaster.security.util.Singleton;

import java.util.HashMap;

import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.main.GlobalPref;

public class VaultPref {
    
    /**
     * create() builds the instance that getInstance hands out.
     */
    private static Singleton<VaultPref> singleton = new Singleton<VaultPref>() {        
        @Override
        public VaultPref create() {
            return new VaultPref();
        }
    };
    
    
    private final boolean enabled = true;
    // key-value cache
    private HashMap<String, Object> cache;
    
    /**
     * When null, every put does nothing and every get returns its default.
     */
    private GlobalPref prefs;
    
    /**
     * The constructor is public, so an instance made directly has its own cache, separate from the
     * shared one.
     */
    public VaultPref() 
    {
        cache = new HashMap<String, Object>();
        prefs = GlobalPref.getInstance();
    }
                
    public static VaultPref getInstance() 
    {        
        return singleton.get();
    }
      
    /**
     * The second parameter is the value stored, not a fallback; the cache changes only when the
     * write reaches prefs.
     */
    protected synchronized void putString(String key, String defaultValue) 
    {
        if (prefs != null) {
            prefs.putString(key, defaultValue);
            cache.put(key, defaultValue);
        }
    }
        
    /**
     * Always reads GlobalPref and stores the result in the cache, so later cached reads of this
     * key return it.
     */
    protected synchronized String getString(String key, String defaultValue) 
    {
        String value = defaultValue;
        if (prefs != null) {
            value =  prefs.getString(key, defaultValue);
            cache.put(key, value);
        }
        return value;
    }
    
    /**
     * Each key must be used with one type: cached values are cast, so reading a key cached as an
     * Integer here throws ClassCastException.
     */
    protected synchronized String getCachedString(String key, String defaultValue) 
    {
        String value = defaultValue;
        if (cache.containsKey(key)) {
            value =  (String)cache.get(key);
        } else {
            value = getString(key, defaultValue);
        }
        return value;
    }
    
    protected synchronized void putInt(String key, int defaultValue) 
    {
        if (prefs != null) {
            prefs.putInt(key, defaultValue);
            cache.put(key, defaultValue);
        }
    }
    
    protected synchronized int getInt(String key, int defaultValue) 
    {
        int value = defaultValue;
        if (prefs != null) {
            value = prefs.getInt(key, defaultValue);
            cache.put(key, value);
        }
        return value;
    }
    
    /**
     * A cache miss falls through to getInt, which fills the cache for next time.
     */
    protected synchronized int getCachedInt(String key, int defaultValue) 
    {
        int value = defaultValue;
        if (cache.containsKey(key)) {
            value = (Integer)cache.get(key);
        } else {
            value = getInt(key, defaultValue);
        }
        return value;
    }
    
    public synchronized void putLong(String key, long defaultValue) 
    {
        if (prefs != null) {
            prefs.putLong(key, defaultValue);
            cache.put(key, defaultValue);
        }
    }
    
    public synchronized long getLong(String key, long defaultValue) 
    {
        long value = defaultValue;
        if (prefs != null) {
            value = prefs.getLong(key, defaultValue);
            cache.put(key, value);
        }
        return value;
    }
        
    public synchronized void putBoolean(String key, boolean defaultValue) 
    {
        if (prefs != null) {
            prefs.putBoolean(key, defaultValue);
            cache.put(key, defaultValue);
        }
    }
    
    public synchronized boolean getBoolean(String key, boolean defaultValue) 
    {
        boolean value = defaultValue;
        if (prefs != null) {
            value = prefs.getBoolean(key, defaultValue);
            cache.put(key, value);
        }
        return value;
    }
    
    /**
     * For example, after markUserInstructionsClicked the cache holds true, and
     * isUserInstructionsClicked returns it without reading GlobalPref.
     */
    public synchronized boolean getCachedBoolean(String key, boolean defaultValue) 
    {
        boolean value = defaultValue;
        if (cache.containsKey(key)) {
            value =  (Boolean)cache.get(key);
        } else {
           value = getBoolean(key, defaultValue);
        }
        return value;
    }
    
    public boolean isFirstLaunchMarked() 
    {
        // Cached read; markFirstLaunch writes through putBoolean, which updates the cache, so the
        // change is seen at once.
        return getCachedBoolean(VaultPrefKeys.vaultFirstLaunch, false);
    }
    
    public void markFirstLaunch() 
    {
        putBoolean(VaultPrefKeys.vaultFirstLaunch, true);
    }

    public void setFirstLoginDone(boolean b)
    {
        putBoolean(VaultPrefKeys.firstLogin, b);
    }

    /**
     * Uncached read, so a change written straight to GlobalPref is seen at once.
     */
    public boolean isFirstLoginDone()
    {
        return getBoolean(VaultPrefKeys.firstLogin, false);
    }

    // backup guide (bubble) shown
    public boolean isBackupGuideShown()
    {
        return getBoolean(VaultPrefKeys.vaultBackupBubbleShow, false);
    }

    public void markBackupGuideShown()
    {
        putBoolean(VaultPrefKeys.vaultBackupBubbleShow, true);
    }

    // first-photo red point on the tab
    public boolean isFirstPhotoHandled()
    {
        return getBoolean(VaultPrefKeys.vaultTabPoint, false);
    }

    public void markFirstPhotoShown()
    {
        putBoolean(VaultPrefKeys.vaultTabPoint, true);
    }
    
    public boolean isBackupPointClicked() 
    {
        return getCachedBoolean(VaultPrefKeys.vaultBackupPointClicked, false);
    }
    
    public void markBackupPointClicked() 
    {
        putBoolean(VaultPrefKeys.vaultBackupPointClicked, true);
    }
    
    public void clearBackupPointClicked() 
    {
        putBoolean(VaultPrefKeys.vaultBackupPointClicked, false);
    }
    
    public boolean isUserInstructionsClicked() 
    {
        return getCachedBoolean(VaultPrefKeys.vaultUserInstructionsClicked, false);
    }
    
    public void markUserInstructionsClicked() 
    {
        putBoolean(VaultPrefKeys.vaultUserInstructionsClicked, true);
    }
    
    public boolean isRecommendBackupDialogShown() 
    {
        return getCachedBoolean(VaultPrefKeys.vaultRecommendBackupDialog, false);
    }
    
    public void markRecommendBackupDialogShown() 
    {
        putBoolean(VaultPrefKeys.vaultRecommendBackupDialog, true);
    }
    
    
    public int getAddPictureCount()
    {
        return getInt(VaultPrefKeys.vaultAddPictureOnce, 0);
    }
    
    public void incrementAddPictureCount()
    {                
        // Caps the count at 2: 0 becomes 1, 1 becomes 2, and further calls leave 2.
        if (getAddPictureCount() < 2) 
        {
            putInt(VaultPrefKeys.vaultAddPictureOnce, getAddPictureCount() + 1);
        }
    }    
    
    public boolean isNewComer()
    {
        return getBoolean(VaultCloudPrefKeys.vaultNewComer, true);  
    }
    
    public void setNewComer(boolean value)
    {
        putBoolean(VaultCloudPrefKeys.vaultNewComer, value);
    }
    
    public boolean isAutoBackupOn()
    {
        // Reads the vaultPauseBackup key as is and reports true when it is unset.
        return getBoolean(VaultCloudPrefKeys.vaultPauseBackup, true);
    }
    
    public void setAutoBackupOn(boolean value) 
    {
        putBoolean(VaultCloudPrefKeys.vaultPauseBackup, value);
    }
    
    public void setBackupWifiOnly(boolean b)
    {
        putBoolean(VaultCloudPrefKeys.vaultBackupWifiOnly, b);
    }
    
    public boolean isBackupWifiOnly()
    {
        // Defaults to true, so backup is Wi-Fi only until set otherwise.
        return getBoolean(VaultCloudPrefKeys.vaultBackupWifiOnly, true);
    }

    public void setCloudKeyString(String content)
    {
        putString(VaultCloudPrefKeys.vaultCloudKeyString, content);
    }
    
    public String getCloudKeyString()
    {
        // Empty when unset; KeyManager.getCloudKey treats any string whose length is not 16 as no
        // cloud key.
        return getString(VaultCloudPrefKeys.vaultCloudKeyString, "");
    }
    
    /**
     * The first value is stored alone, and later ones are joined with a colon and never reordered:
     * appending A then B gives A:B, and appending A again leaves A:B.
     */
    public void appendLocalKeyBackup(String content)
    {
        String backupStack = getLocalKeyBackupStack();
        if (!TextUtils.isEmpty(backupStack)) 
        {            
            if (backupStack.indexOf(content) >= 0) 
            {
                // don't change order, and don't append same content multiple times
                return;
            }            
            content = backupStack + ":" + content;
        }        
        putString(VaultCloudPrefKeys.vaultLocalKeyStringBackupStack, content);
    }
    
    public String getLocalKeyBackupStack()
    {
        return getString(VaultCloudPrefKeys.vaultLocalKeyStringBackupStack, "");
    }

    // cloud key string backup stack
    public void appendCloudKeyBackup(String string) 
    {
        // Appends on every call, duplicates included: from an empty stack, k1 gives ":k1" and a
        // second k1 gives ":k1:k1".
        String backupStack = getCloudKeyBackupStack();
        backupStack = backupStack + ":" + string; 
        putString(VaultCloudPrefKeys.vaultCloudKeyStringBackupStack, backupStack);
    }

    // version stack
    public String getVersionStack()
    {
        return getString(VaultCloudPrefKeys.vaultVersionStack, "");
    }

    public void appendVersionStack(String string)
    {
        // Same joining as appendCloudKeyBackup, so the stored string starts with a colon.
        String backupStack = getVersionStack();
        backupStack = backupStack + ":" + string;
        putString(VaultCloudPrefKeys.vaultVersionStack, backupStack);
    }


    public String getCloudKeyBackupStack()
    {
        return getString(VaultCloudPrefKeys.vaultCloudKeyStringBackupStack, "");
    }
    
    public void setSpacePointVisible(boolean visible) 
    {
        putBoolean(VaultPrefKeys.vaultBackupSettingsSpacePoint, visible);
    }
    
    public boolean isSpacePointVisible() 
    {
        return getBoolean(VaultPrefKeys.vaultBackupSettingsSpacePoint, true);
    }
    
    // H
    public void setSizeH(long size) 
    {
        putLong(VaultCloudPrefKeys.vaultCloudSpaceQuota, size);
    }
    
    // I
    public void setSizeI(long size) 
    {
        putLong(VaultCloudPrefKeys.vaultCloudSpaceAvailable, size);
    }
    
    public long getSizeI() 
    {
        // Unset reads as 1024 * 1024 * 1024 = 1073741824, the same value reset writes back.
        return getLong(VaultCloudPrefKeys.vaultCloudSpaceAvailable, 1024L * 1024L * 1024L);
    }
    
    public void setLoginConfirmed(boolean loggedin)
    {
        putBoolean(VaultPrefKeys.vaultConfirmLogin, loggedin);
    }
    
    public boolean isLoginConfirmed()
    {
        return getBoolean(VaultPrefKeys.vaultConfirmLogin, false);
    }
    
    public void setCloudNoSpace(boolean isNoSpace)
    {
        putBoolean(VaultCloudPrefKeys.vaultCloudNoSpace, isNoSpace);
    }
   
    public boolean isCloudNoSpace()
    {
        return getBoolean(VaultCloudPrefKeys.vaultCloudNoSpace, false);
    }
    
    public int getCloudBackupState() 
    {
        // 0 when unset, the same value reset writes.
        return getInt(VaultCloudPrefKeys.vaultCloudBackupState, 0);
    }
    
    public void setCloudBackupState(int state) 
    {
        putInt(VaultCloudPrefKeys.vaultCloudBackupState, state);
    }
    
    public void setCloudAccount(String email)
    {
        putString(VaultPrefKeys.vaultCloudAccount, email);
    }
    
    public String getCloudAccount()
    {
        // Cached read; setCloudAccount and reset both update the cache, so these reads stay
        // current within this instance.
        return getCachedString(VaultPrefKeys.vaultCloudAccount, "");
    }
    
    public void setUnseenPhotoCount(int count)
    {
        putInt(VaultCloudPrefKeys.vaultUnseenPhotoCount, count);
    }        
    
    public void setUsePasscode(boolean b)
    {
        putBoolean(VaultPrefKeys.vaultUsePasscode, b);
    }
    
    public boolean isUsePasscode()
    {
        return getCachedBoolean(VaultPrefKeys.vaultUsePasscode, false);
    }

    // T
    public void setMigrationStatus(String status) 
    {
        VaultLog.log("VaultPref", "setMigrationStatus:" + status );
        putString(VaultPrefKeys.vaultMigration, status);
    }
    
    public String getMigrationStatus() 
    {
        return getString(VaultPrefKeys.vaultMigration, "");
    }
    
    // R
    public void setVaultFolder(String path) 
    {
        VaultLog.log("VaultPref", "setVaultFolder:" + path );
        putString(VaultPrefKeys.vaultFolder, path);        
    }
    
    public String getVaultFolder() 
    {
        return getString(VaultPrefKeys.vaultFolder, "");
    }
    
    // O
    public void setLockPattern(String pattern) 
    {
        // The encoded form is what putString stores and caches; getLockPattern reverses it.
        String dstValue = PatternUtils.xorEncode(pattern);
        putString(VaultPrefKeys.vaultPassword, dstValue);
    }
    
    public String getLockPattern() 
    {
        // The cache holds the stored form, so decoding runs on every call.
        String value = getCachedString(VaultPrefKeys.vaultPassword, "");
        // Only stored values of at least 6 * 4 = 24 characters are decoded; shorter ones,
        // including the empty default, are returned unchanged.
        if (value.length() >= 6 * 4) 
        {
            value = PatternUtils.xorDecode(value);            
        }
        return value;
    }
    
    public void setSuggestBackupClicked(boolean clicked) 
    {
        putBoolean(VaultPrefKeys.vaultSuggestBackupClicked, clicked);
    }
    
    public int getDoubleBackupRestoreCount() 
    {
        return getInt(VaultPrefKeys.vaultRestoreFileCountDoubleBackup, 0);
    }
    
    public void setDoubleBackupRestoreCount(int count) 
    {
        putInt(VaultPrefKeys.vaultRestoreFileCountDoubleBackup, count);
    }
    
    public int getVaultMode()
    {
        // Stored under the vaultNewUser key; 0 when unset.
        return getInt(VaultCloudPrefKeys.vaultNewUser, 0);
    }
    
    public void setVaultMode(int mode) {
        putInt(VaultCloudPrefKeys.vaultNewUser, mode);
    }
    
    public boolean isDailyReportPending()
    {
        // Defaults to true, so a report counts as pending until setDailyReportPending(false) is
        // stored.
        return getBoolean(VaultCloudPrefKeys.vaultReportDailyConf, true);
    }
    
    public void setDailyReportPending(boolean value)
    {
        putBoolean(VaultCloudPrefKeys.vaultReportDailyConf, value);
    }
    
    public int getDailyAccessCount()
    {
        return getCachedInt(VaultPrefKeys.vaultReportItemAccessDaily, 0);
    }

    public void setDailyAccessCount(int count)
    {
        putInt(VaultPrefKeys.vaultReportItemAccessDaily, count);
    }

    public void incrementDailyAccessCount()
    {
        // Reads through the cache, then writes back the value plus one, so 4 becomes 5.
        putInt(VaultPrefKeys.vaultReportItemAccessDaily, getDailyAccessCount() + 1);
    }
    
    public int getDailyNewPhotoCount() 
    {
        return getCachedInt(VaultPrefKeys.vaultReportItemNewPhotoDaily, 0);
    }
    
    public void addDailyNewPhotoCount(int count) 
    {
        // Adds count to the cached total; a negative count lowers it.
        putInt(VaultPrefKeys.vaultReportItemNewPhotoDaily, getDailyNewPhotoCount() + count);
    }
    
    public void resetDailyNewPhotoCount() 
    {
        putInt(VaultPrefKeys.vaultReportItemNewPhotoDaily, 0);
    }
    
    public int getUnseenPhotoCount() 
    {
        return getInt(VaultCloudPrefKeys.vaultUnseenPhotoCount, 0);
    }
    
    public void addUnseenPhotoCount(int count) 
    {
        // Unlike the daily counters, this reads GlobalPref directly before adding.
        putInt(VaultCloudPrefKeys.vaultUnseenPhotoCount, getUnseenPhotoCount() + count);
    }
    
    public void resetUnseenPhotoCount() 
    {
        // Writes 0 rather than removing the key, so getUnseenPhotoCount reads 0 either way.
        putInt(VaultCloudPrefKeys.vaultUnseenPhotoCount, 0);
    }
    
    // clears the cache and the cloud key, account, space and backup state
    public void reset() {
        // Only cache entries are dropped; other stored keys keep their values, and cached getters
        // read GlobalPref again on next use.
        if (cache != null) {
            cache.clear();
        }
        // KeyManager.getCloudKey sees the empty string on its next call and drops its cached cloud
        // key.
        setCloudKeyString("");       
        setCloudAccount("");
        setSizeI(1024L * 1024L * 1024L);
        setCloudBackupState(0);
    }
}
