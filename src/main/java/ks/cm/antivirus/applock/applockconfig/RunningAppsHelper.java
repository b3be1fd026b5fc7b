/*
 * Picks up to two running processes whose process info passes a set of flag, state and importance
 * checks, and returns them as ComponentName values. On Android 4.4 and lower it instead returns a
 * fixed recents component when the topIsLauncher check on the top process holds. Two private
 * helpers read RunningAppProcessInfo fields by reflection, keep the Field objects in static
 * variables, and fall back to fixed numbers when a field cannot be read.
 */
package ks.cm.antivirus.applock.applockconfig;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.os.Build;

import com.cleanmaster.security.util.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RunningAppsHelper {
    private static ComponentName cachedComponent = null;
    private static ComponentName cachedRecentComponent = null;
    /**
     * Added alone, in place of any scan, when the pre-5.0 topIsLauncher check holds.
     */
    private static final ComponentName recentsComponent = new ComponentName("com.android.systemui", "recents.RecentsActivity");
    private static Field flagsField;
    private static Field processStateField = null;

    // Reads the hidden "flags" field; bit 4 marks a process that has activities
    private static int getProcessFlags(final RunningAppProcessInfo procInfo) {
        // Default used for a null process or an unreadable field; since 4 & 4 is nonzero, such a
        // process counts as having the bit set.
        int flags = 4;

        if (procInfo != null) {
            try {
                if (flagsField == null) {
                    // A failed lookup leaves the field null, so the lookup is tried again on every
                    // later call.
                    flagsField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("flags");
                }
               
                flags = flagsField.getInt(procInfo);
            } catch (NoSuchFieldException e) {
                // ignore
            } catch (IllegalArgumentException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            }
        }
        return flags;
    }

    /**
     * Below Android 5.0 it always returns 2, so the == 2 test in the scan always passes there. On
     * 5.0 and higher, a missing field, a null process or a failed read gives 3, which makes that
     * test reject the process.
     */
    private static int getProcessState(final RunningAppProcessInfo procInfo) {
        // processState is only read on Android 5.0 and higher
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 2; // This value keeps fallback behaviors for Android 4.4 or lower Android platforms
        } else {
            if (processStateField == null) {
                try {
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (NoSuchFieldException e) {
                    // ignore
                    e.printStackTrace();
                }
            }
        
            if (procInfo != null && processStateField != null) {
                try {
                    return processStateField.getInt(procInfo);
                } catch (IllegalAccessException e) {
                    // ignore
                    e.printStackTrace();
                }
            }
        
            // fall back to conservative behaviors
            return 3;
        }
    }
    
    public static List<ComponentName> getRunningComponents(final ActivityManager am,
            List<ComponentName> arrRunningApps) {
        final List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();

        // A null or empty process list makes the method return null, even when the caller passed a
        // list, and leaves that list untouched.
        if (procList != null && procList.size() > 0) {
            if (arrRunningApps == null) {
                arrRunningApps = new ArrayList<ComponentName>();
            }
            
            // The caller's list is reused, so it is cleared first; otherwise old entries would
            // count toward the two-entry limit.
            arrRunningApps.clear();

            final boolean using5x = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
            
            final RunningAppProcessInfo topProcInfo = procList.get(0);
            // On 5.0 and higher this is always false. Below that, it needs the top process to be
            // non-foreground, needsProcessScan() to be false, and the flag bit to be set.
            final boolean topIsLauncher = (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) ? false
                    : (topProcInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && !com.cleanmaster.security.util.DeviceUtils
                                    .needsProcessScan()
                            && (getProcessFlags(topProcInfo) & 4) > 0);

            if (using5x || !topIsLauncher) {

                for (RunningAppProcessInfo procInfo : procList) {
                    boolean addToList = (getProcessFlags(procInfo)
                            & 4) > 0;
                    if (addToList) {
                        // only foreground or visible processes with an unknown importance reason
                        if (procInfo.importanceReasonCode == RunningAppProcessInfo.REASON_UNKNOWN
                                && getProcessState(procInfo) == 2
                                && (procInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    || procInfo.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                            String componentName = procInfo.processName;
                            if (procInfo.pkgList != null && procInfo.pkgList.length > 0)
                            {
                                // Uses the first package name unless usesSettingsProcessName() is
                                // true and the process name, lowercased, is
                                // "com.android.settings"; in that case the process name is kept.
                                if (!DeviceUtils.usesSettingsProcessName()
                                        || !procInfo.processName.toLowerCase().equals(
                                                "com.android.settings"))
                                    componentName = procInfo.pkgList[0];
                            }

                            // skip the QQ process unless it is in the foreground
                            if (procInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && procInfo.processName
                                            .equalsIgnoreCase("com.tencent.mobileqq")) {
                                continue;
                            }
                            // Both parts of the ComponentName get the same string, either the
                            // package name or the process name.
                            arrRunningApps.add(
                                    new ComponentName(componentName, componentName));
                        }
                        // Checked after each flagged process, so at most two components are
                        // returned, in process-list order.
                        if (arrRunningApps.size() >= 2)
                            return arrRunningApps;
                    }
                }
            } else {
                arrRunningApps.add(recentsComponent);
            }
        } else
            arrRunningApps = null;

        // Returns the filled list (empty when no process passes), the single recents component, or
        // null.
        return arrRunningApps;
    }
}
