/*
 * Sends event state changes to a content provider as update calls on one URI, and the type field
 * tells the provider what to do: 1 records, 2 completes and 3 cancels. Recording first sends a
 * cancel, and goes on to the type 1 update only when that cancel returns 240. Record and complete
 * also send the calling pid and process name, while cancel sends only the event name. An
 * IllegalArgumentException from the resolver becomes 244.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.cleanmaster.security.util.AppProcessInfoUtils;

public class EventProviderClient {
    /**
     * Set once under providerLock and never reset, so the acquisition step runs at most once for
     * the life of the class.
     */
    private static boolean providerAcquireAttempted = false;
    private static Object providerLock = new Object();
    public static final Uri eventProviderUri = Uri.parse("content://com.drarivik.cyrero.eventprovider");

    // returns 242 for an empty event name, 244 when the provider rejects the call,
    // else the provider's result
    public static int recordEvent(Context context, String eventName) {
        int result = 242;
        if (TextUtils.isEmpty(eventName)) {
            result = 242;
        } else {
            try {
                // Any cancel result other than 240 is returned unchanged, and the event is not
                // recorded.
                result = cancelEvent(context, eventName);
                if (result == 240) {
                    ContentValues values = new ContentValues();
                    values.put("event", eventName);
                    values.put("type", 1);
                    values.put("pid", Process.myPid());
                    values.put("pname", getCurrentProcessName(context));

                    ensureProviderAcquired(context);
                    // The int returned by update is used directly as the status code.
                    result = getResolver(context).update(eventProviderUri, values, null, null);
                }
            } catch (IllegalArgumentException e) {
                result = 244;
            }
        }

        return result;
    }

    // returns 242 for an empty event name, 244 when the provider rejects the call,
    // else the provider's result
    public static int completeEvent(Context context, String eventName) {
        int result = 244;
        if (TextUtils.isEmpty(eventName)) {
            result = 242;
        } else {
            try {
                ContentValues values = new ContentValues();
                values.put("event", eventName);
                values.put("type", 2);
                values.put("pid", Process.myPid());
                values.put("pname", getCurrentProcessName(context));

                ensureProviderAcquired(context);
                result = getResolver(context).update(eventProviderUri, values, null, null);
            } catch (IllegalArgumentException e) {
                result = 244;
            }
        }

        return result;
    }

    // returns 242 for an empty event name, 244 when the provider rejects the call,
    // else the provider's result
    public static int cancelEvent(Context context, String eventName) {
        int result = 244;
        if (TextUtils.isEmpty(eventName)) {
            result = 242;
        } else {
            try {
                ContentValues values = new ContentValues();
                values.put("event", eventName);
                values.put("type", 3);

                ensureProviderAcquired(context);
                result = getResolver(context).update(eventProviderUri, values, null, null);
            } catch (IllegalArgumentException e) {
                result = 244;
            }
        }

        return result;
    }

    private static ContentResolver getResolver(Context context) {
        return context.getContentResolver();
    }

    // on API 16 to 18 the provider client is acquired once and kept
    private static void ensureProviderAcquired(Context context) {
        synchronized (providerLock) {
            if (!providerAcquireAttempted) {
                // The flag is set before the API check, so on other API levels later calls skip
                // the check entirely.
                providerAcquireAttempted = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    getResolver(context).acquireContentProviderClient(eventProviderUri);
                }
            }
        }
    }

    private static String getCurrentProcessName(Context context) {
        // Uses the same lookup as ProcessFence, so both send the same pid and name pair for a
        // process.
        return AppProcessInfoUtils.getProcessName(context, android.os.Process.myPid());
	}
}
