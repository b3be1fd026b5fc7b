package com.drarivik.cyrero.sdk;

import android.provider.CallLog;

import org.robolectric.Robolectric;

/** The system call-log provider's calls table, for tests. */
public class CallLogProviderStub extends TableProviderStub {
    public CallLogProviderStub() {
        super("calls", "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                + " type INTEGER, date INTEGER, duration INTEGER, new INTEGER)");
    }

    public static CallLogProviderStub register() {
        return Robolectric.setupContentProvider(CallLogProviderStub.class, CallLog.AUTHORITY);
    }
}
