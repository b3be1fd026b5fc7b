package com.drarivik.cmbackupsdk.observer2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.drarivik.cmbackupsdk.control.ServiceStateHelper;
import com.drarivik.cmbackupsdk.control.ServiceStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The trigger: a new call in the call log is reported as a call-log change, and a new
 * outgoing call also resets the host's service state.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogObserverTest {

    /** The device's call log, newest call first: {id, number, date, type}. */
    public static class Calls extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<Object[]>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void newCallsAreReportedAndOutgoingOnesResetServiceState() {
        Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
        Calls.rows.add(new Object[] {1L, "5550001", 1000L, CallLog.Calls.INCOMING_TYPE});
        final List<String> seen = new ArrayList<String>();
        ServiceStateHelper.setListener(new ServiceStateListener() {
            @Override public void onStart() { seen.add("start"); }
            @Override public void onStop() { seen.add("stop"); }
            @Override public void onReset() { seen.add("reset"); }
            @Override public boolean isActive() { return true; }
            @Override public boolean isSuspended() { return false; }
        });
        CallLogObserver observer = new CallLogObserver(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), new ObserverListener() {
                    @Override
                    public void onDataChanged(int type) {
                        seen.add("changed:" + type);
                    }
                });

        Calls.rows.add(0, new Object[] {2L, "5550002", 2000L, CallLog.Calls.MISSED_TYPE});
        observer.onChange(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Calls.rows.add(0, new Object[] {3L, "5550003", 3000L, CallLog.Calls.OUTGOING_TYPE});
        observer.onChange(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        observer.onChange(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals("[changed:1, changed:1, reset]", seen.toString());
    }
}
