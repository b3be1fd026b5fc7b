package com.drarivik.cyrero.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.core.db.CallLogDb;
import com.drarivik.cyrero.sdk.core.db.ContactsDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkDatabaseTest {
    private static final String[] TABLES = {"pictures", "picture_verify_failed", "contacts",
            "contacts_group", "blocklist", "blockstask", "sms", "mms", "mms_part", "calllog", "phone_number"};
    private Context context;

    @Before
    public void setUp() throws Exception {
        SdkTestHost.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstOpenCreatesEveryRegisteredTableAtVersion12() {
        ContactsDb contacts = new ContactsDb(context);
        SQLiteDatabase db = contacts.getDatabase();
        assertEquals(12, db.getVersion());
        for (String table : TABLES) {
            assertTrue(table, contacts.tableExists(db, table));
        }
    }

    /** A version-8 file under the old name is renamed and brought up by the registered upgrades. */
    @Test
    public void oldDatabaseFileIsRenamedAndUpgraded() {
        DatabaseConfig config = DatabaseConfig.getInstance();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(config.getTag()), null);
        old.execSQL("CREATE TABLE contacts (key TEXT PRIMARY KEY, name TEXT, location INT)");
        old.execSQL("INSERT INTO contacts (key, name, location) VALUES ('k1', 'Ada', 1)");
        old.setVersion(8);
        old.close();

        CallLogDb callLog = new CallLogDb(context);
        SQLiteDatabase db = callLog.getDatabase();

        assertFalse(context.getDatabasePath(config.getTag()).exists());
        assertEquals(12, db.getVersion());
        assertTrue(callLog.columnExists(db, "contacts", "is_deleted"));
        assertTrue(callLog.tableExists(db, "calllog"));
        assertTrue(callLog.tableExists(db, "phone_number"));
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT is_deleted FROM contacts WHERE key = 'k1'", null));
    }
}
