package com.drarivik.cyrero.sdk;

import org.robolectric.Robolectric;

/** The system SMS provider's sms table, for tests. */
public class SmsProviderStub extends TableProviderStub {
    public SmsProviderStub() {
        super("sms", "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER DEFAULT 1,"
                + " address TEXT, date INTEGER, type INTEGER, body TEXT, read INTEGER)");
    }

    public static SmsProviderStub register() {
        return Robolectric.setupContentProvider(SmsProviderStub.class, "sms");
    }
}
