/*
 * Builds analytics records and sends them through KInfocClient, either as app-lock action records
 * or as prebuilt ReportBase records. The shorter reportAppLockAction overloads each fill one more
 * default and call the next, ending in the full form. That form samples by device id, reads the
 * screen state, formats a query string with buildReportQuery and sends it. Action 11 is sent with
 * a callback that writes its outcome to AppLockPrefs, while other actions are sent without waiting
 * for a result. Exceptions from sending are caught and never reach the caller.
 */
package ks.cm.antivirus.applock.applockconfig;

import android.content.Context;
import android.os.PowerManager;

import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.common.FunctionBits;
import ks.cm.antivirus.common.NewUserReporter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;

public class AppLockReporter {
    /**
     * Supplies the fixed digit '6' used by the sampled reporting paths.
     */
    public static boolean matchesDefaultDigit() {
        return matchesDeviceDigit('6');
    }

    // True when the device id is too short to check or ends with the given digit.
    public static boolean matchesDeviceDigit(char matchDigit) {
        Context context = MobileDubaApplication.getInstance().getApplicationContext();
        String deviceId = DeviceUtils.getDeviceId(context);
        // A null or one-character id skips the check. For example, id "35812" ends in '2', so a
        // match on '6' returns false, while id "5" returns true whatever the digit.
        if (deviceId != null && deviceId.length() > 1) {
            char lastDigit = deviceId.charAt(deviceId.length() - 1);
            if (matchDigit != lastDigit) {
                return false;
            }
        }
        return true;
    }

    public static void reportAppLockAction(final int iActivityPage,
            final int iAction, final int ipcLevel) {
        // Defaults the app name to "0" and continues down the overload chain. The next overloads
        // add class name "0", isFromUser false and version code 0.
        reportAppLockAction(iActivityPage, iAction, "0", ipcLevel);
    }

    public static void reportAppLockAction(final int iActivityPage,
            final int iAction, final String iAppName, final int ipcLevel) {
        reportAppLockAction(iActivityPage, iAction, iAppName, "0", ipcLevel);
    }

    public static void reportAppLockAction(final int iActivityPage,
            final int iAction, final String iAppName,
            final String iClassName, final int ipcLevel) {
        reportAppLockAction(iActivityPage, iAction, iAppName, iClassName, false, ipcLevel);
    }

    public static void reportAppLockAction(final int iActivityPage, final int iAction,
            final String iAppName, final String iClassName, final boolean isFromUser, final int ipcLevel) {
        reportAppLockAction(iActivityPage, iAction, iAppName, iClassName, isFromUser, 0, ipcLevel);
    }

    /**
     * Report app lock action to the cmsecurity_applock table.
     * With an ipcLevel of 2 the record is only sent when the device id ends with '6'.
     */
    public static void reportAppLockAction(
            final int iActivityPage,
            final int iAction,
            final String iAppName,
            final String iClassName,
            final boolean isFromUser,
            final int appVersionCode,
            final int ipcLevel) {
        // Only level 2 is sampled; every other ipcLevel value always reports.
        if (2 == ipcLevel) {
            if (!AppLockReporter.matchesDefaultDigit()) {
                return;
            }
        }
        // Stays 0 when no PowerManager is returned or the lookup throws. Otherwise 1 means the
        // screen is on and 2 means it is off.
        int screenState = 0;
        try {
            PowerManager pm = (PowerManager)MobileDubaApplication.getInstance().
                    getSystemService(Context.POWER_SERVICE);
            if (pm != null)
                screenState = pm.isScreenOn() ? 1 : 2;
            else
                screenState = 0;
        } catch (Exception e) {
        }
        // Written as trigger_by: 1 for a user-started action and 2 for anything else.
        final int trigger_by = isFromUser ? 1 : 2;
        final MobileDubaApplication app = MobileDubaApplication.getInstance();
        // Action 11 is reported only while the report-success flag is false. The callback stores
        // the reported result in that flag, so once it is true, later action-11 reports are skipped.
        if (11 == iAction) {
            if (!AppLockPrefs.getInstance().isReportSuccess()) {
                String content = buildReportQuery(iActivityPage, iAction, iAppName,
                        iClassName, appVersionCode, screenState, trigger_by, "", "");
                try {
                    // Marked only on this path, just before the send. If either call throws, no
                    // callback is registered and the flag stays false, so a later action-11 report
                    // tries again.
                    NewUserReporter.getInstance().markFunctionBits(FunctionBits.apply_1_app_locker);
                    KInfocClient.getInstance(app).reportWithCallback("cmsecurity_applock", content, true,
                            new BooleanCallback() {
                                @Override
                                public void onResult(boolean isSupport) {
                                    AppLockPrefs.getInstance().setReportSuccess(isSupport);
                                }
                            });
                } catch (Exception e) {
                }
            }
        } else {
            try {
                String content = buildReportQuery(iActivityPage, iAction, iAppName,
                        iClassName, appVersionCode, screenState, trigger_by, "", "");
                // There is no callback here, so the outcome of this send is not recorded anywhere.
                KInfocClient.getInstance(app).sendRecord("cmsecurity_applock", content);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Joins eleven key=value pairs with '&' in a fixed order, appending values without encoding.
     * The appname slot is always written empty, locktime is the current time in whole seconds, and
     * showType carries appVersionCode. For example, page 3, action 11, class "0", screen on, user
     * action and version 0 give "activitypage=3&action=11&appname=&locktime=" followed by the
     * seconds and
     * "&class_name=0&ver=1&screen_state=1&trigger_by=1&showType=0&source=&source_ver=".
     */
    private static String buildReportQuery(final int iActivityPage, final int iAction,
            final String iAppName, final String iClassName, final int appVersionCode, final int state,
            final int trigger_by, final String source, final String source_ver) {
        StringBuffer mStringBuffer = new StringBuffer();
        mStringBuffer.append("activitypage=").append(iActivityPage) // 1
                .append("&action=").append(iAction) // 2
                .append("&appname=").append("") // 3
                .append("&locktime=").append(System.currentTimeMillis() / 1000) // 4
                .append("&class_name=").append(iClassName) // 5
                .append("&ver=").append("1") // 6
                .append("&screen_state=").append(state) // 7
                .append("&trigger_by=").append(trigger_by) // 8
                .append("&showType=").append(appVersionCode) // 9
                .append("&source=").append(source) //10
                .append("&source_ver=").append(source_ver); //11
        return mStringBuffer.toString();
    }

    public static void reportInfocRecord(final ReportBase record, int ipcLevel) {
        // Samples on the digit '6' when ipcLevel is 2.
        reportInfocRecord(record, ipcLevel, '6');
    }

    public static void reportInfocRecord(final ReportBase record, final int ipcLevel, final char matchDigit) {
        // A null record is dropped without any send.
        if (null == record) {
            return;
        }
        if (2 == ipcLevel) {
            if (!matchesDeviceDigit(matchDigit)) {
                return;
            }
        }
        sendInfocRecord(record);
    }

    private static void sendInfocRecord(final ReportBase record) {
        final MobileDubaApplication app = MobileDubaApplication.getInstance();
        try {
            // The table name and body both come from the record itself. A failure is printed and
            // not rethrown.
            KInfocClient.getInstance(app).sendRecord(record.getTableName(), record.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
