/*
 * Watches contacts and reports changes to an ObserverListener with type 2, at most once per
 * minIntervalMillis. Two static fingerprints form the baseline. One is the id and last-contacted
 * time of the most recently contacted contact; the other is the sum of version values over raw
 * contacts not flagged deleted. scanContacts fills both without notifying, while onChange
 * debounces on the handler and the delayed runnable recomputes them, notifying only when the
 * version sum moves. Because the fields are static, every instance shares one baseline and one
 * scan timestamp.
 */
package com.drarivik.cmbackupsdk.observer2;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

public class ContactsObserver extends ContentObserver {

    Context context = null;
    private Handler handler = null;
    ContactsObserver parentObserver = null;

    /**
     * Baseline for the most recently contacted contact; -1 when no contact is known.
     */
    static long lastContactId = -1;
    /**
     * Sum of versions of non-deleted raw contacts; editing a raw contact raises its version and so
     * changes this sum.
     */
    static int contactVersionSum = 0;
    static long lastContactTime = -1;
    /**
     * Time of the last notification; starting at 0 lets the first run pass the interval check.
     */
    static long lastScanTime = 0;
    ObserverListener listener = null;
    // Minimum time between two triggered scans (5 hours)
    long minIntervalMillis = 300 * 60 * 1000;

    public ContactsObserver(Context context, Handler handler, ObserverListener listener) {
        super(handler);
        this.handler = handler;
        this.context = context;
        this.listener = listener;
        // Establishes the baseline so that later runs react only to changes made after
        // construction.
        scanContacts();
    }

    /**
     * Rebuilds both fingerprints without notifying the listener. The two queries are independent,
     * so a failure in one leaves that fingerprint at its previous value while the other is still
     * refreshed.
     */
    public void scanContacts() { 
        Cursor cursor = null;
        if (context != null) {
            try {
                cursor = context.getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI, new String[] {
                                "last_time_contacted", "_id"
                        }, null, null, "last_time_contacted DESC");
                if (cursor != null) {
                    int nTmpCount = cursor.getCount();
                    if (nTmpCount > 0) {
                        cursor.moveToFirst();
                        // Column 0 is last_time_contacted and column 1 is _id, in projection
                        // order.
                        lastContactTime = cursor.getLong(0);
                        lastContactId = cursor.getLong(1);
                    } else if (nTmpCount == 0) {
                        lastContactTime = -1;
                        lastContactId = -1;
                    }
                } 
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                        cursor = null;
                    } catch (Exception e) {
                    }
                }
            }
        }

        if (context != null) {
            try {
                cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                        new String[] {
                                "version", "deleted"
                        }, null, null, null);
                if (cursor != null) {
                    int contactCount = cursor.getCount();
                    if (contactCount > 0) {
                        cursor.moveToFirst();
                        // The sum is reset before the loop so it is rebuilt from scratch rather
                        // than added on top of an earlier scan.
                        contactVersionSum = 0;
                        // Sum the versions of all raw contacts that are not deleted
                        while (!cursor.isAfterLast()) {
                            int nDeleted = cursor.getInt(1);
                            if (nDeleted == 0) {
                                contactVersionSum += cursor.getInt(0);
                            }
                            cursor.moveToNext();
                        }
                    } else if (contactCount == 0) {
                        contactVersionSum = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private Runnable scanRunnable = new Runnable() {

        @Override
        public void run() {
            Cursor cursor = null; 
            long curTime = System.currentTimeMillis();
            // The whole check, including baseline updates, is skipped until minIntervalMillis has
            // passed since the last notification. Example: if notified at time T, a change at T
            // plus 1 hour does nothing, while one at T plus 6 hours is examined.
            if (curTime - lastScanTime >= minIntervalMillis) {
                boolean bChanged = false;

                if (context != null) {
                    try {
                        cursor = context.getContentResolver().query(
                                ContactsContract.Contacts.CONTENT_URI, new String[] {
                                        "last_time_contacted", "_id"
                                }, null, null, "last_time_contacted DESC");
                        if (cursor != null) {
                            int nTmpCount = cursor.getCount();
                            if (nTmpCount > 0) {
                                cursor.moveToFirst();
                                long lastContactedTime = cursor.getLong(0);
                                long contactId = cursor.getLong(1);
                                // A new most-recently-contacted contact or time only updates this
                                // baseline. With bChanged set, the version-sum comparison below is
                                // skipped for this run, so this path sends no notification.
                                if (lastContactId != contactId || lastContactedTime != lastContactTime) {
                                    lastContactId = contactId;
                                    lastContactTime = lastContactedTime;
                                    bChanged = true;
                                }
                            } else if (nTmpCount == 0) {
                                lastContactTime = -1;
                                lastContactId = -1;
                            }
                        } 
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldError ex2) {
                        ex2.printStackTrace();

                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                                cursor = null;
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                if (!bChanged) {
                    if (context != null) {
                        try {
                            cursor = context.getContentResolver()
                                    .query(ContactsContract.RawContacts.CONTENT_URI, new String[] {
                                            "version", "deleted"
                                    }, null, null, null);
                            if (cursor != null) {
                                int nCount = cursor.getCount();
                                if (nCount >= 0) {
                                    cursor.moveToFirst();
                                    int nTmpSum = 0;
                                    // Sums versions of rows with deleted equal to 0; on an empty
                                    // cursor the loop body never runs and the sum stays 0.
                                    while (!cursor.isAfterLast()) {
                                        int nDeleted = cursor.getInt(1);
                                        if (nDeleted == 0) {
                                            nTmpSum += cursor.getInt(0);
                                        }
                                        cursor.moveToNext();
                                    }

                                    // Example: baseline sum 12; editing one contact raises its raw
                                    // contact version from 3 to 4, so the sum becomes 13. The scan
                                    // time and baseline are then updated and the listener gets
                                    // type 2.
                                    if (contactVersionSum != nTmpSum) {

                                        // Only a notification restarts the interval clock; runs
                                        // that find no change leave it untouched.
                                        lastScanTime = curTime;
                                        Logger.log(LogModule.scan, "监控触发联系人扫描");

                                        contactVersionSum = nTmpSum;
                                        listener.onDataChanged(2);
                                    }
                                }
                            } 
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (NoSuchFieldError ex2) {
                            ex2.printStackTrace();

                        } finally {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception e) {
                                }
                            }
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
            handler.removeCallbacks(scanRunnable);
            // Re-posting collapses bursts of contact notifications into one run, 10 seconds after
            // the last one; without a handler no run happens.
            handler.postDelayed(scanRunnable, 10000);
        }

    }
}
