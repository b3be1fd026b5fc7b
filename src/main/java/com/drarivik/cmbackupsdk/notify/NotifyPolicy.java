/*
 * Static helpers that decide whether a backup notification should be sent and that map data types
 * and account states to codes. shouldSendNotification applies three checks in order: a remote
 * interval switch, a per-device probability bucket, and the time since the last auto-backup check
 * compared with an interval in hours. Other helpers record and measure the notification send time,
 * map type numbers 1, 2, 3 and 12 to slot indices, and copy or sum per-type counts between
 * SparseIntArrays. Remote values come from CallbackHolder.callback, and defaults are used when it
 * is null.
 */
package com.drarivik.cmbackupsdk.notify;

import android.content.Context;
import android.os.PowerManager;
import android.util.SparseIntArray;

import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.ui.web.CallbackHolder;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebCallback;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.category.TrimSwitches;

public class NotifyPolicy {

    public static int CODE_NONE = 0;
    public static int CODE_1 = 1;
    public static int CODE_2 = 2;
    public static int CODE_3 = 3;
    public static int CODE_12 = 4;
    public static int CODE_5 = 5;
    public static int CODE_6 = 6;
    public static int CODE_7 = 7;

    public static int RESULT_1 = 1;
    public static int RESULT_2 = 2;

    public static int KIND_1 = 1;
    public static int KIND_2 = 2;
    public static int KIND_3 = 3;
    public static int KIND_4 = 4;

    public static int MODE_0 = 0;
    public static int MODE_1 = 1;

    public static int ALT_0 = 0;
    public static int ALT_1 = 1;
    public static int ALT_2 = 2;
    public static int ALT_3 = 3;
    public static int ALT_4 = 4;

    public static int CHOICE_1 = 1;
    public static int CHOICE_2 = 2;

    public static int LEVEL_0 = 0;
    public static int LEVEL_1 = 1;
    public static int LEVEL_2 = 2;
    public static int LEVEL_3 = 3;
    public static int LEVEL_4 = 4;

    /**
     * -1 means not yet read. It stays -1 when the device id is null or empty, or when its last
     * character is not a hex digit, so the read is tried again on the next call.
     */
    private static int cachedDeviceDigit = -1;

    /**
     * Type 12 maps to slot 4, and any type other than 1, 2, 3 or 12 maps to CODE_NONE, which is 0.
     */
    public static int toSlotIndex(int type) {
        if (type == 1) return CODE_1;
        if (type == 2) return CODE_2;
        if (type == 3) return CODE_3;
        if (type == 12) return CODE_12;
        return CODE_NONE;
    }

    /**
     * Same mapping as toSlotIndex but with the ALT constants; unknown types give ALT_0.
     */
    public static int toAltSlotIndex(int type) {
        if (type == 1) return ALT_1;
        if (type == 2) return ALT_2;
        if (type == 3) return ALT_3;
        if (type == 12) return ALT_4;
        return ALT_0;
    }

    /**
     * A logged-out user gets LEVEL_4. A logged-in user with account type 1, 2 or 6 gets LEVEL_1,
     * LEVEL_2 or LEVEL_3, and any other account type gets LEVEL_0.
     */
    public static int getCurrentLevel() {
        int level = LEVEL_0;
        if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
            int accountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
            if (1 == accountType) {
                level = LEVEL_1;
            } else if (2 == accountType) {
                level = LEVEL_2;
            } else if (6 == accountType) {
                level = LEVEL_3;
            }
        } else {
            level = LEVEL_4;
        }
        return level;
    }

    @SuppressWarnings("deprecation")
    public static boolean isScreenOn2(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    public static boolean shouldSendNotification() {
        if (isIntervalSwitchOff()) return false;
        if (!isProbabilityHit()) return false;
        long lastCheckTime = CmbSdkPrefs.getInstance().getLastAutoBackupCheckTime();

        long intervalTime = 0L;
        if (TrimSwitches.isContactsOnly()) {
            intervalTime = 24L;
        } else {
            intervalTime = 72L;
        }
        WebCallback cb = CallbackHolder.callback;
        if (cb != null) {
            // The remote value overrides the 24- or 72-hour default, which is passed in as its
            // fallback.
            intervalTime = cb.getConfigInt("cloud_recommend_config", "backup_notification_interval_time", (int)intervalTime);
            Logger.log(LogModule.toulan, " isSendNotification backup_notification_interval_time = " + intervalTime);
        }
        // An interval of 1000 hours or more stops sending entirely. With 72 hours, the last check
        // must be more than 72 × 3,600,000 = 259,200,000 ms ago.
        if (intervalTime < 1000L) {
            long currentTime = System.currentTimeMillis();
            long checkInterval = currentTime - lastCheckTime;
            if (checkInterval > intervalTime * 60L * 60L * 1000L) {
                return true;
            }
        }
        return false;
    }

    public static void recordNotificationTime() {
        CmbSdkPrefs.getInstance().setLastAutoBackupSendNotifyTime(System.currentTimeMillis());
    }

    public static int getHoursSinceNotify() {
        long lastSendTime = CmbSdkPrefs.getInstance().getLastAutoBackupSendNotifyTime();
        long now = System.currentTimeMillis();
        long duration = now - lastSendTime;
        // Integer division drops partial hours; for example, 90 minutes since the last send gives
        // 1.
        return (int) (duration / (60L * 60L * 1000L));
    }

    public static void copyCountsByType(SparseIntArray src, SparseIntArray dst) {
        // A null source does nothing. Keys other than 1, 2, 3 and 12 are skipped, and dst entries
        // under other keys are kept.
        if (src == null) return;
        int size = src.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int key = src.keyAt(i);
                int value = src.get(key);
                if (key == 1) {
                    dst.put(1, value);
                } else if (key == 2) {
                    dst.put(2, value);
                } else if (key == 3) {
                    dst.put(3, value);
                } else if (key == 12) {
                    dst.put(12, value);
                }
            }
        }
    }

    /**
     * Adds each count in b for keys 1, 2, 3 and 12 onto a, treating a key missing from a as 0,
     * then clears all of b, including keys that were not merged. Example: a {1:3} with b {1:2,
     * 12:5, 7:1} leaves a {1:5, 12:5} and b empty.
     */
    public static void mergeCounts(SparseIntArray a, SparseIntArray b) {
        if (b != null && b.size() > 0) {
            int size = b.size();
            for (int i = 0; i < size; i++) {
                int key = b.keyAt(i);
                int value = b.get(key);
                int existing = a.get(key);
                if (key == 1) {
                    a.put(1, existing + value);
                } else if (key == 2) {
                    a.put(2, existing + value);
                } else if (key == 3) {
                    a.put(3, existing + value);
                } else if (key == 12) {
                    a.put(12, existing + value);
                }
            }
            b.clear();
        }
    }

    public static boolean isIntervalSwitchOff() {
        int intSwitch = 0;
        WebCallback cb = CallbackHolder.callback;
        if (cb != null) {
            intSwitch = cb.getConfigInt("cloud_recommend_config", "backup_notification_interval_switch", 0);
            Logger.log(LogModule.toulan, "backup_notification_interval_switch = " + intSwitch);
        }
        // No callback and a remote value of 0 both count as switched off, so notifications stay
        // off unless the config sets a non-zero switch.
        if (intSwitch == 0) return true;
        return false;
    }

    public static boolean isProbabilityHit() {
        int probability = 0;
        WebCallback cb = CallbackHolder.callback;
        if (cb != null) {
            probability = cb.getConfigInt("cloud_recommend_config", "backup_notification_interval_probability", 0);
        }
        // With no callback the probability stays 0, so rollProbability returns false.
        return rollProbability(probability);
    }

    // The last hex digit of the device id (0..15) is a stable bucket compared against the percentage.
    public static boolean rollProbability(int probability) {
        boolean match = false;
        if (probability > 0) {
            if (cachedDeviceDigit == -1) {
                try {
                    String deviceId = DeviceUtils.getDeviceId(BackupSdk.appContext);
                    if (deviceId != null && deviceId.length() > 0) {
                        cachedDeviceDigit = Integer.parseInt("" + deviceId.charAt(deviceId.length() - 1), 16);
                    }
                } catch (Exception e) {
                }
            }
            // The threshold is (probability / 100) × 15, truncated. For example, 50 gives 7, so
            // digits 0 to 7 match (8 of the 16); 100 gives 15, so every digit matches; 1 gives 0,
            // so only digit 0 matches. A probability of 0 or less never matches.
            if (cachedDeviceDigit >= 0 && cachedDeviceDigit <= (int)(((float)probability / 100.0f) * 15.0f)) {
                match = true;
            }
            Logger.log(LogModule.toulan, " isMatchProbability = " + match);
        }
        return match;
    }
}
