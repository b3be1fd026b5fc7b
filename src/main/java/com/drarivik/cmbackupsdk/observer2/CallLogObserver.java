/*
 * Watches the system call log and reports changes to an ObserverListener with type 1. loadCallLog
 * records a baseline: the newest call's id, number, date and type, plus the row count. The
 * baseline lives in static fields shared by every instance. onChange debounces notifications by
 * re-posting a delayed runnable on the handler. That runnable re-queries the log and compares the
 * newest row with the baseline; on any difference it replaces the baseline, calls the listener,
 * and calls ServiceStateHelper.reset() when the newest call is outgoing.
 */
package com.drarivik.cmbackupsdk.observer2;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

import com.drarivik.cmbackupsdk.control.ServiceStateHelper;

public class CallLogObserver extends ContentObserver {

    /**
     * Baseline fields are static, so all instances read and overwrite one shared snapshot; -1
     * means no row has been recorded.
     */
    static long lastCallId = -1;
    static long lastCallDate = -1;
    static long callCount = -1;
    static String lastNumber = null;
    static int lastCallType = 0;
    Context context = null;
    private Handler handler = null;
    ObserverListener listener = null;

    public CallLogObserver(Context context, Handler handler, ObserverListener listener) {
        super(handler);
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        // Taking the baseline at construction means calls logged before the observer exists are
        // never reported as changes.
        loadCallLog();
    }

    /**
     * Reads only the first row of a date-descending query, which is the newest call. On an empty
     * log only callCount becomes 0 and the other fields keep their values. Query failures are
     * swallowed, leaving the previous baseline in place.
     */
    public void loadCallLog() {

        Cursor cursor = null;

        if (context != null) {
            try {
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI, new String[] {
                                "_id", "number", "date", "type"
                        }, null, null, "date DESC");
                if (cursor != null) {
                    callCount = cursor.getCount();
                    if (callCount > 0) {
                        cursor.moveToFirst();
                        lastCallId = cursor.getLong(0);
                        lastNumber = cursor.getString(1);
                        lastCallDate = cursor.getLong(2);
                        lastCallType = cursor.getInt(3);
                    }
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }

    private Runnable notifyRunnable = new Runnable() {

        @Override
        public void run() {
            Cursor cursor = null;
            if (context != null) {

                try {
                    cursor = context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI, new String[] {
                                    "_id", "number", "date", "type"
                            }, null, null, "date DESC");
                    if (cursor != null) {
                        int nTmpCount = cursor.getCount();
                        if (nTmpCount > 0) {
                            cursor.moveToFirst();
                            long id = cursor.getLong(0);
                            String number = cursor.getString(1);
                            long date = cursor.getLong(2);
                            int type = cursor.getInt(3);
                            // Any mismatch counts as a change, and a null newest number always
                            // does. Example: baseline id 5 with 10 rows; after a new call the
                            // newest row is id 6 with 11 rows, so the baseline moves to id 6 and
                            // 11 and the listener gets type 1 once.
                            if (number == null || !number.equals(lastNumber) || date != lastCallDate
                                    || lastCallId != id || nTmpCount != callCount) {
                                lastCallId = id;
                                callCount = nTmpCount;
                                lastNumber = number;
                                lastCallDate = date;
                                lastCallType = type;

                                if (listener != null) {
                                    listener.onDataChanged(1);
                                }

                                if (lastCallType == CallLog.Calls.OUTGOING_TYPE) {
                                    ServiceStateHelper.reset();
                                }
                            }
                        } else if (nTmpCount == 0 && callCount != nTmpCount) {
                            lastCallId = -1;
                            lastCallDate = -1;
                            callCount = nTmpCount;
                            lastNumber = null;
                            if (listener != null) {
                                listener.onDataChanged(1);
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e2) {
                        }
                    }
                }

            }

        }

    };

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (handler != null) {
            // Removing the pending runnable first means a burst of change notifications produces a
            // single check, 10 seconds after the last one; with no handler nothing is ever
            // checked.
            handler.removeCallbacks(notifyRunnable);
            handler.postDelayed(notifyRunnable, 10000);
        }

    }

}
