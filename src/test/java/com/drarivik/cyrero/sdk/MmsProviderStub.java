package com.drarivik.cyrero.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The system MMS provider, for tests: messages (content://mms), their addresses
 * (content://mms/ID/addr) and parts (content://mms/ID/part, queried as content://mms/part), with
 * each part's data in a file opened as content://mms/part/ID.
 */
public class MmsProviderStub extends TableProviderStub {
    public MmsProviderStub() {
        super("pdu", "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER DEFAULT 1,"
                + " msg_box INTEGER, read INTEGER, sub TEXT, ct_l TEXT, ct_t TEXT, m_cls TEXT, m_id TEXT,"
                + " retr_txt TEXT, resp_txt TEXT, tr_id TEXT, d_rpt INTEGER, m_type INTEGER, v INTEGER,"
                + " pri INTEGER, rr INTEGER, read_status INTEGER, rpt_a INTEGER, retr_st INTEGER, st INTEGER,"
                + " date INTEGER, d_tm INTEGER, exp INTEGER, m_size INTEGER, sub_cs INTEGER, retr_txt_cs INTEGER)",
                "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT,"
                        + " type INTEGER, charset INTEGER)",
                "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, chset INTEGER, cd TEXT,"
                        + " cid TEXT, cl TEXT, ct TEXT, fn TEXT, name TEXT, text TEXT)");
    }

    public static MmsProviderStub register() {
        return Robolectric.setupContentProvider(MmsProviderStub.class, "mms");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 2 && path.get(1).equals("addr")) {
            return db.query("addr", projection, "msg_id = ?", new String[] {path.get(0)}, null, null, sortOrder);
        }
        return db.query(path.isEmpty() ? "pdu" : path.get(0), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty()) {
            return super.insert(uri, values);
        }
        return Uri.parse("content://mms/" + path.get(1) + "/" + db.insert(path.get(1), null, values));
    }

    /** Deleting messages also deletes their addresses and parts. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String ids = "(SELECT _id FROM pdu" + (selection != null ? " WHERE " + selection : "") + ")";
        db.delete("addr", "msg_id IN " + ids, args);
        db.delete("part", "mid IN " + ids, args);
        return super.delete(uri, selection, args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getDir("mms_parts", 0), uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
