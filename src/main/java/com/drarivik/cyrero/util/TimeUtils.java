package com.drarivik.cyrero.util;

import java.util.Calendar;

/**
 * Calendar-day checks on epoch-millisecond times, in the device's time zone.
 */
public class TimeUtils {

    public static boolean isToday(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
