/*
 * Arms a one-shot alarm that starts DefendService five minutes after each scheduleAlarm call;
 * WatchdogScheduler uses this class below Lollipop. It keeps the PendingIntent it last set so that
 * a new schedule or a cancel withdraws it first.
 */
package ks.cm.antivirus.applock.service.watchdog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AlarmWatchdogScheduler extends WatchdogScheduler {

    /**
     * 5 × 60,000 = 300,000 ms. This is also the minimum gap scheduleWatchdog keeps between runs.
     */
    private static final long ALARM_INTERVAL = 5 * DateUtils.MINUTE_IN_MILLIS; //5 min

    private static final String logTag = AlarmWatchdogScheduler.class.getSimpleName();

    private PendingIntent alarmIntent = null;

    @Override
    public void scheduleAlarm() {
        final Context app = MobileDubaApplication.getInstance();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        if (null != am) {
            if (null != alarmIntent) {
                am.cancel(alarmIntent);
                alarmIntent = null;
            }

            final Intent intent = new Intent(app, DefendService.class);
            intent.putExtra("extra_srv_caller", 7);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and
            // refreshes its extras instead of creating another.
            alarmIntent = PendingIntent.getService(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            final long start = System.currentTimeMillis() + ALARM_INTERVAL;

            // RTC does not wake the device; a sleeping device gets the alarm when it next wakes.
            // Example: a call at t = 1,000,000 ms makes the alarm due at 1,300,000.
            am.set(AlarmManager.RTC, start, alarmIntent);
        }
    }

    @Override
    public void cancel() {
        if(null != alarmIntent) {
            AlarmManager am = (AlarmManager) MobileDubaApplication.getInstance()
                    .getSystemService(Context.ALARM_SERVICE);

            if (null != am) {
                am.cancel(alarmIntent);
            }

            alarmIntent = null;
        }
    }

    @Override
    protected long getIntervalMillis() {
        return ALARM_INTERVAL;
    }
}
