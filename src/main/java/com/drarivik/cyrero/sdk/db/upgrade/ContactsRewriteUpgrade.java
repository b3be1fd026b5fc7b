/*
 * Recomputes every stored contact's display name with ContactRestorer.buildContactDigest and saves
 * the list back through updateSpecialKeys; the schema is not changed. Rows are loaded once, edited
 * in memory, then written in one call.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.ContactRestorer;
import com.drarivik.cyrero.sdk.core.db.ContactsDb;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

import java.util.List;

public class ContactsRewriteUpgrade implements DaoMigration<ContactItem> {

    @Override
    public int getVersion() {
        return 11;
    }

    @Override
    public void migrate(BaseDao<ContactItem> dao, SQLiteDatabase database, Context context) {
        rewriteContacts((ContactsDb) dao, database);
    }

    /**
     * Rebuilds the display name of every stored contact and saves the items again.
     */
    private void rewriteContacts(ContactsDb contactsDb, SQLiteDatabase database) {
        List<ContactItem> items = contactsDb.findAll();
        // findAll sits outside this try, so a failure while loading rows escapes migrate. Any
        // exception from building names or saving is caught and dropped, and migrate then returns
        // normally.
        try {
            if (items != null) {
                for (ContactItem item : items) {
                    item.setDisplayName(ContactRestorer.buildContactDigest(item, true));
                }
                contactsDb.updateSpecialKeys(items);
            }
        } catch (Exception ex) {
        }
    }
}
