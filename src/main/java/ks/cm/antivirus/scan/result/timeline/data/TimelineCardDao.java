package ks.cm.antivirus.scan.result.timeline.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * The pushed messages kept for the timeline, in the "timeline.db" database (table "cards").
 */
public class TimelineCardDao extends SQLiteOpenHelper {
    static final String DB_NAME = "timeline.db";
    static final String TABLE = "cards";

    private static TimelineCardDao sInstance;

    private final Context mContext;

    private TimelineCardDao(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /**
     * One store per application object.
     */
    public static synchronized TimelineCardDao getInstance() {
        Context app = MobileDubaApplication.getInstance().getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new TimelineCardDao(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, push_id INTEGER, "
                + "content_id TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public TimelineCard findByPushId(int pushId) {
        return findOne("push_id = ?", String.valueOf(pushId));
    }

    public TimelineCard findByContentId(String contentId) {
        return contentId == null ? null : findOne("content_id = ?", contentId);
    }

    public synchronized void insert(TimelineCard card) {
        card.setId(getWritableDatabase().insert(TABLE, null, values(card)));
    }

    public synchronized void update(TimelineCard card) {
        getWritableDatabase().update(TABLE, values(card), "_id = ?", new String[] {String.valueOf(card.getId())});
    }

    private synchronized TimelineCard findOne(String where, String arg) {
        Cursor c = getReadableDatabase().query(TABLE, new String[] {"_id", "push_id", "content_id", "status"},
                where, new String[] {arg}, null, null, "_id", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            TimelineCard card = new TimelineCard();
            card.setId(c.getLong(0));
            card.setPushId(c.getInt(1));
            card.setContentId(c.getString(2));
            card.setStatus(c.getLong(3));
            return card;
        } finally {
            c.close();
        }
    }

    private static ContentValues values(TimelineCard card) {
        ContentValues v = new ContentValues();
        v.put("push_id", card.getPushId());
        v.put("content_id", card.getContentId());
        v.put("status", card.getStatus());
        return v;
    }
}
