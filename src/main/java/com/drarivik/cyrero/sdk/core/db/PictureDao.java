/*
 * Stores and queries picture records in the SQLite table "pictures" on top of BaseDao, which
 * supplies the database handle, generic query/update/delete helpers, the IN-clause builder and
 * countWhere. Rows become Picture objects through cursorToPicture, or through readPictureBrief for
 * the short column list, and go back through toContentValues for single writes or a compiled
 * statement for batch inserts. Most filters are SQL fragments built from the status column's two
 * flag bits (values 1 and 2), the package_name group and the check columns, then combined into
 * WHERE text. A lazily built singleton is shared, and a cached grouping of camera pictures backs
 * the camera totals until clearCache empties it. Most failures are printed or ignored, and callers
 * get 0, empty results or false back.
 */
package com.drarivik.cyrero.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.drarivik.cyrero.sdk.core.MediaStoreUtils;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;
import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.db.upgrade.PictureDeleteCheckUpgrade;
import com.drarivik.cyrero.sdk.db.upgrade.PictureEncryptUpgrade;
import com.drarivik.cyrero.sdk.db.upgrade.PictureIsDeletedUpgrade;
import com.drarivik.cyrero.sdk.db.upgrade.PictureVerifiedUpgrade;
import com.drarivik.cyrero.sdk.user.PictureGrouper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table-specific DAO; reads and writes go through the inherited helpers, except batch insert and
 * the bulk UPDATE/DELETE statements, which run raw SQL on getDatabase().
 */
public class PictureDao extends BaseDao {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static PictureDao instance;
	/**
	 * Short projection used by queryMapByIds; readPictureBrief looks up each of these names with
	 * getColumnIndex, so a column it reads must stay in this list or the lookup yields -1 and the
	 * read fails.
	 */
	private static final String[] columns = new String[] {
			"_id", "status", "name",
			"package_name", "server_name", "size",
			"md5_small", "_path", "system_id",
			"parent_path", "orientation",
			"unique_key", "server_unique_key", "create_time"
	};
	
	/**
	 * Row hook for the base class's list and single-row queries; the index argument is passed on
	 * but cursorToPicture does not use it.
	 */
	@Override
	protected Object readRow(Cursor cursor, int i) {
		return cursorToPicture(cursor, i);
	}
	
	/**
	 * Static; the constructor and each getInstance call overwrite it, so it holds the most recent
	 * context handed in.
	 */
	private static Context context3;
	/**
	 * Migrations are registered in this order after the table name and shared database config are
	 * given to the base class.
	 */
	public PictureDao(Context context) {
		super("pictures", context, DatabaseConfig.getInstance());
		context3 = context;
		addMigration(PictureVerifiedUpgrade.class);
		addMigration(PictureDeleteCheckUpgrade.class);
		addMigration(PictureEncryptUpgrade.class);
		addMigration(PictureIsDeletedUpgrade.class);
	}
	
	/**
	 * The context is stored on every call but only used to build the instance the first time;
	 * later calls get the existing instance whatever context they pass.
	 */
	public static PictureDao getInstance(Context context) {
		context3 = context;
		if (instance == null) {
			instance = new PictureDao(context);
		}
		return instance;
	}

	/**
	 * Schema of 28 columns. create_time is declared TEXT but written as a number, which is why the
	 * orderings below use CAST(create_time AS LONG) to sort numerically; "LONG" matches none of
	 * SQLite's affinity keywords and so gets NUMERIC affinity.
	 */
	@Override
	protected Map<String, String> getColumns() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "INTEGER PRIMARY KEY");
		map.put("md5", "TEXT");
		map.put("md5_small", "TEXT");
		map.put("md5_middle", "TEXT");
		map.put("name", "TEXT");
		map.put("server_name", "TEXT");
		map.put("parent_path", "TEXT");
		map.put("size", "LONG");
		map.put("orientation", "INT");
		map.put("create_time", "TEXT");
		map.put("modified_time", "TEXT");
		map.put("client_check", "INT");
		map.put("server_check", "INT");
		map.put("need", "INT");
		map.put("package_name", "TEXT");
		map.put("status", "INT");
		map.put("unique_key", "TEXT");
		map.put("server_unique_key", "TEXT");
		map.put("system_id", "INT");
		map.put("client_compressed", "INT");
		map.put("middle_size", "LONG");
		map.put("_path", "TEXT");
		map.put("client_can_be_compressed", "INT");
		map.put("backup_result", "INT");
		map.put("verified", "INT");
		map.put("delete_check", "INT");
		map.put("encrypt", "INT");
		map.put("is_deleted", "INT");
		return map;
	}

	
	/**
	 * Reads 27 columns by name (all but backup_result), so the cursor must carry the full column
	 * set; a missing name gives index -1 and the getter throws. The size column travels in the
	 * ModifiedTime2 property, _path in Md5, orientation in Width and client_can_be_compressed in
	 * Height; every other method here uses the same pairing. client_check and server_check count
	 * as true only when equal to 1, while verified and delete_check count as true for any non-zero
	 * value.
	 */
	protected Picture cursorToPicture(Cursor cursor, int i) {
		Picture picture = new Picture();
		picture.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		picture.setFileName(cursor.getString(cursor.getColumnIndex("md5")));
		picture.setThumbPath(cursor.getString(cursor.getColumnIndex("md5_small")));
		picture.setCachePath(cursor.getString(cursor.getColumnIndex("md5_middle")));
		picture.setName(cursor.getString(cursor.getColumnIndex("name")));
		picture.setAlbumName(cursor.getString(cursor.getColumnIndex("server_name")));
		picture.setParentPath(cursor.getString(cursor.getColumnIndex("parent_path")));
		picture.setModifiedTime2(cursor.getLong(cursor.getColumnIndex("size")));
		picture.setWidth(cursor.getInt(cursor.getColumnIndex("orientation")));
		
		picture.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
		picture.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
		picture.setHidden(cursor.getInt(cursor.getColumnIndex("client_check")) == 1);
		picture.setFavorite(cursor.getInt(cursor.getColumnIndex("server_check")) == 1);
		picture.setState(cursor.getInt(cursor.getColumnIndex("need")));
		picture.setMimeType(cursor.getString(cursor.getColumnIndex("package_name")));
		picture.setFlags(cursor.getInt(cursor.getColumnIndex("status")));
		picture.setExtraData(cursor.getString(cursor.getColumnIndex("unique_key")));
		picture.setFolder(cursor.getString(cursor.getColumnIndex("server_unique_key")));
		picture.setTimestamp(cursor.getLong(cursor.getColumnIndex("system_id")));
		picture.setStatus(cursor.getInt(cursor.getColumnIndex("client_compressed")));
		picture.setFileSize(cursor.getLong(cursor.getColumnIndex("middle_size")));
		picture.setMd5(cursor.getString(cursor.getColumnIndex("_path")));
		picture.setHeight(cursor.getInt(cursor.getColumnIndex("client_can_be_compressed")));
		picture.setModified(cursor.getInt(cursor.getColumnIndex("verified"))!=0);
		picture.setChecked(cursor.getInt(cursor.getColumnIndex("delete_check"))!=0);
		picture.setVersion(cursor.getInt(cursor.getColumnIndex("encrypt")));
		picture.setPosition(cursor.getInt(cursor.getColumnIndex("is_deleted")));
		return picture;
	}

	/**
	 * _id is never put, so update leaves it unchanged and insert gets a new one. The capacity of
	 * 20 is only a sizing hint; 27 values go in.
	 */
	protected ContentValues toContentValues(Picture picture) {
		int i = 20;
		ContentValues contentValues = new ContentValues(i);
		// ContentValues stores null strings as SQL NULL, whereas bindPicture turns them into empty
		// strings, so the same Picture can leave NULL or '' depending on which write path is used.
		contentValues.put("md5", picture.getFileName());
		contentValues.put("md5_small", picture.getThumbPath());
		contentValues.put("md5_middle", picture.getCachePath());
		contentValues.put("name", picture.getName());
		contentValues.put("server_name", picture.getAlbumName());
		contentValues.put("parent_path", picture.getParentPath());
		contentValues.put("size", picture.getModifiedTime2());
		contentValues.put("orientation", picture.getWidth());
		
		contentValues.put("create_time", picture.getCreateTime());
		contentValues.put("modified_time", picture.getModifiedTime());
		// Booleans are written as 1/0, matching the ==1 and !=0 tests in cursorToPicture.
		contentValues.put("client_check", picture.getHidden() ? 1 : 0);
		contentValues.put("server_check", picture.getFavorite() ? 1 : 0);
		contentValues.put("need", picture.getState());
		contentValues.put("package_name", picture.getMimeType());
		contentValues.put("status", picture.getFlags());
		contentValues.put("unique_key", picture.getExtraData());
		contentValues.put("server_unique_key", picture.getFolder());
		contentValues.put("system_id", picture.getTimestamp());
		contentValues.put("client_compressed", picture.getStatus());
		contentValues.put("middle_size", picture.getFileSize());
		contentValues.put("_path", picture.getMd5());
		contentValues.put("client_can_be_compressed", picture.getHeight());
		contentValues.put("verified", picture.getModified() ? 1 : 0);
		contentValues.put("delete_check", picture.getChecked()?1:0);
		contentValues.put("encrypt", picture.getVersion());
		contentValues.put("is_deleted", picture.getPosition());
		return contentValues;
	}
	
	/**
	 * Lists 27 columns, one positional placeholder each; the order here is the order of the
	 * indices in bindPicture, so adding or moving a column means changing both together.
	 */
	private String buildInsertSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO ").append("pictures")
		.append("(")
		.append("md5").append(",")
		.append("md5_small").append(",")
		.append("md5_middle").append(",")
		.append("name").append(",")
		.append("server_name").append(",")
		.append("parent_path").append(",")
		.append("size").append(",")
		.append("create_time").append(",")
		.append("modified_time").append(",")
		.append("client_check").append(",")
		.append("server_check").append(",")
		.append("need").append(",")
		.append("package_name").append(",")
		.append("status").append(",")
		.append("unique_key").append(",")
		.append("server_unique_key").append(",")
		.append("system_id").append(",")
		.append("orientation").append(",")
		.append("client_compressed").append(",")
		.append("middle_size").append(",")
		.append("_path").append(",")
		.append("client_can_be_compressed").append(",")
		.append("backup_result").append(",")
		.append("verified").append(",")
		.append("delete_check").append(",")
		.append("encrypt").append(",")
		.append("is_deleted")
		.append(") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		return sql.toString();
	}
	
	/**
	 * Each call binds all 27 positions, so reusing one statement across rows never carries a value
	 * over from the previous picture. Strings go through emptyIfNull because
	 * SQLiteStatement.bindString rejects null; backup_result is always bound as 0.
	 */
	private void bindPicture(SQLiteStatement stmt, Picture picture) {
		stmt.bindString(1, emptyIfNull( picture.getFileName() ));
		stmt.bindString(2, emptyIfNull( picture.getThumbPath() ));
		stmt.bindString(3, emptyIfNull( picture.getCachePath() ));
		stmt.bindString(4, emptyIfNull( picture.getName() ));
		stmt.bindString(5, emptyIfNull( picture.getAlbumName() ));
		stmt.bindString(6, emptyIfNull( picture.getParentPath() ));
		stmt.bindLong(7, picture.getModifiedTime2() );
		stmt.bindLong(8, picture.getCreateTime() );
		stmt.bindLong(9, picture.getModifiedTime() );
		stmt.bindLong(10, picture.getHidden() ? 1:0 );
		stmt.bindLong(11, picture.getFavorite() ? 1:0 );
		stmt.bindLong(12, picture.getState());
		stmt.bindString(13, emptyIfNull( picture.getMimeType() ));
		stmt.bindLong(14, picture.getFlags());
		stmt.bindString(15, emptyIfNull( picture.getExtraData() ));
		stmt.bindString(16, emptyIfNull( picture.getFolder() ));
		stmt.bindLong(17, picture.getTimestamp());
		stmt.bindLong(18, picture.getWidth() );
		stmt.bindLong(19, picture.getStatus() );
		stmt.bindLong(20, picture.getFileSize() );
		stmt.bindString(21, emptyIfNull( picture.getMd5() ));
		stmt.bindLong(22, picture.getHeight());
		stmt.bindLong(23, 0);
		stmt.bindLong(24, picture.getModified() ? 1:0 );
		stmt.bindLong(25, picture.getChecked()?1:0 );
		stmt.bindLong(26, picture.getVersion() );
		stmt.bindLong(27, picture.getPosition() );
	}
	
	/**
	 * Compiles the insert once and runs it per item inside one transaction. Any exception skips
	 * setTransactionSuccessful, so endTransaction rolls back every row of the batch and nothing
	 * reaches the caller but a stack trace; null or empty input does nothing.
	 */
	public void insertAll(List<Picture> items) {
		if (items == null || items.size() == 0)
			return;
		String insertSql = buildInsertSql();
		SQLiteDatabase db = null;
		SQLiteStatement stmt = null;
		try {
			db = getDatabase();
			// The statement is compiled before beginTransaction, so if compilation throws, the
			// finally block calls endTransaction with no open transaction; the inner catch absorbs
			// that failure.
			stmt = db.compileStatement(insertSql);
			db.beginTransaction();
			for (Iterator<Picture> iter = items.iterator(); iter.hasNext();) {
				Picture picture = iter.next();
				bindPicture(stmt, picture);
				stmt.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (db != null) {
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * TextUtils.isEmpty is true for both null and "", so both come back as a fresh empty string
	 * and anything else is returned as is.
	 */
	private String emptyIfNull(String value) {
		return TextUtils.isEmpty(value) ? new String() : value;
	}

	// Quotes a value as an SQL string literal, escaping embedded quotes
	private static String quote(String value) {
		// String.valueOf turns a null argument into the text null, so a null value becomes the
		// quoted literal 'null' and matches only rows holding that text.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
		
	/**
	 * The first flag picks which status bit must be set; with is_only the other bit must also be
	 * clear. Example: (true, true, "camera", 20, 10) gives "status & 1>0 AND status & 2=0 AND
	 * package_name='camera'", newest create_time first, and the limit "20,10", which SQLite reads
	 * as skip 20, take 10.
	 */
	public List<Picture> queryPicturesPage(boolean is_select_by_client, boolean is_only, String other_select, int start, int size) {
		StringBuffer sb = new StringBuffer();
		sb.append(is_select_by_client ? status1Condition(true) : status2Condition(true));
		if( is_only ){
			sb.append(" AND ");
			sb.append(is_select_by_client ? status2Condition(false) : status1Condition(false));
		}
		if (!TextUtils.isEmpty(other_select)) {
			sb.append(" AND ").append("package_name").append("=").append(quote(other_select));
		}
		String order_by = "CAST(create_time AS LONG) DESC";
		return queryList(ALL_COLUMNS, sb.toString(), null, 
				order_by,
				new StringBuilder().append(start).append(",").append(size).toString());
	}
	
	/**
	 * Collects the ids into one DELETE with an _id IN clause from the base class; other fields of
	 * the pictures are ignored.
	 */
	public void deleteByPictures(List<Picture> items) {
		if (items == null || items.size() == 0)
			return;
		List<Long> ids = new ArrayList<Long>();
		for (Iterator<Picture> iter = items.iterator(); iter.hasNext();) {
			Picture picture = iter.next();
			ids.add(picture.getId());
		}
		StringBuilder where = new StringBuilder();
		where.append(inClause("_id", ids));
		delete(where.toString(), null);
	}
	
	/**
	 * Deletes only rows with bit 1 set and bit 2 clear among the given system ids; rows with both
	 * bits are left for resetSystemIds, which rewrites them instead of deleting.
	 */
	public void clearSystemIds(Set<Long> ids) {
		if (ids == null || ids.size() < 1)
			return;
		StringBuilder where = new StringBuilder();
		where.append(status1Condition(true));
		where.append(" AND ");
		where.append(status2Condition(false));
		where.append(" AND ");
		where.append(inClause("system_id", ids));
		delete(where.toString(), null);
	}

	/**
	 * Same deletion rule as clearSystemIds, keyed by the quoted _path value.
	 */
	public void clearPath(String path) {
		if (path == null || path.length() == 0)
			return;
		StringBuilder where = new StringBuilder();
		where.append(status1Condition(true));
		where.append(" AND ");
		where.append(status2Condition(false));
		where.append(" AND ");
		where.append("_path").append("=").append(quote(path));
		delete(where.toString(), null);
	}

	/**
	 * Ids of 0 or below are skipped because 0 is the value the reset methods write into system_id
	 * and the one queryUnassigned selects.
	 */
	public void clearSystemId(long systemId) {
		if (systemId <= 0)
			return;
		StringBuilder where = new StringBuilder();
		where.append(status1Condition(true));
		where.append(" AND ");
		where.append(status2Condition(false));
		where.append(" AND ");
		where.append("system_id").append("=").append(systemId);
		delete(where.toString(), null);
	}
		
	/**
	 * Issues one UPDATE per picture keyed by _id, with no shared transaction, so a failure part
	 * way leaves the earlier rows updated.
	 */
	public void updateAll(List<Picture> items) {
		if (items == null || items.size() == 0)
			return;
		for (Iterator<Picture> iter = items.iterator(); iter.hasNext();) {
			Picture picture = iter.next();
	        String where = new StringBuilder()
	                    .append("_id")
	                    .append(" = ")
	                    .append(picture.getId())
	                    .toString(); 
			update(toContentValues(picture), where, null);
		}
	}

	/**
	 * insertAll already catches its own exceptions; this outer catch only silences anything else
	 * that escapes.
	 */
	public void saveAll(List<Picture> items) {
		if (items == null || items.size() == 0)
			return;
		try {
			insertAll(items);
		} catch (Exception e) {
		}
    }
	
	/**
	 * Returns rows whose system_id is 0, which is the state the reset methods leave behind.
	 */
	public List<Picture> queryUnassigned() {
		String where = new StringBuilder()
		.append("system_id")
		.append("=")
		.append(0).toString();
		List<Picture> pictures = queryList(ALL_COLUMNS, 
				where,
				null, 
				null);
		return pictures;
	}
	
	/**
	 * SQLite evaluates & before the comparison, so true gives "status & 1>0" (bit set) and false
	 * gives "status & 1=0" (bit clear); for status 3 the true form matches and the false form does
	 * not.
	 */
	private String status1Condition(boolean isnot) {
		return new StringBuilder()
		.append("status & 1")
		.append(isnot? ">" : "=")
		.append("0")
		.toString();
	} 
	
	/**
	 * Same as status1Condition for the bit with value 2; status 2 or 3 matches the true form,
	 * status 0 or 1 the false form.
	 */
	private String status2Condition(boolean isnot) {
		return new StringBuilder()
		.append("status & 2")
		.append(isnot? ">" : "=")
		.append("0")
		.toString();
	}
	
	/**
	 * The package is fixed to 'camera' and compressibleCondition then requires status exactly 1,
	 * so rows with bit 2 set never qualify; not_deleted adds is_deleted!=1.
	 */
	private String cameraCondition(boolean not_deleted) {
		StringBuilder sb = new StringBuilder();
		sb.append("package_name").append("='")
		.append("camera").append("'");
		if (not_deleted) {
			sb.append(" AND ").append("is_deleted").append("!=").append("1");
		}
		sb.append(" AND ").append(compressibleCondition());
		return sb.toString();
	}

	/**
	 * Picks rows with bit 1 set, bit 2 clear and client_check=1, then fills in missing paths
	 * before returning.
	 */
	public List<Picture> queryClientChecked() {
		String where = new StringBuilder().append(status1Condition(true))
        .append(" AND ")
        .append(status2Condition(false))
        .append(" AND ")
        .append("client_check")
        .append("=1")
        .toString();
		List<Picture> pictures = queryList(ALL_COLUMNS, 
				where,
				null, 
				null);
		fillPaths(pictures);
		return pictures;
	}
	
	/**
	 * COUNT always yields one row, so the guard only matters when the query fails; any exception
	 * is swallowed and 0 returned.
	 */
	public long count() {
        StringBuilder sql = new StringBuilder()
        .append("SELECT COUNT(")
        .append("_id")
        .append(") FROM ")
        .append("pictures");
        Cursor cursor = null;
        try {
	        SQLiteDatabase db = getDatabase();
	        cursor = db.rawQuery(sql.toString(), null);
	        if (cursor != null && cursor.getCount() > 0) {
	        	cursor.moveToFirst();
				return cursor.getLong(0);
			}
        } catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return 0;
	}
	
	/**
	 * Only rows whose status is exactly 3 (both bits) are touched: status becomes 2, client_check
	 * and client_compressed 0, server_check 1, system_id 0 and _path NULL. Example: a row with
	 * status 3 and system_id 42 in the set ends up with status 2 and system_id 0, so
	 * queryUnassigned then returns it. Errors are printed, not rethrown.
	 */
	public void resetSystemIds(Set<Long> ids) {
		if (ids == null || ids.size() < 1)
			return;
		int old = 3;
		int neo = 2;
	    StringBuilder sql = new StringBuilder()
		.append("UPDATE ").append("pictures")
		.append(" SET ")
	    .append("client_check").append("=0")
	    .append(",").append("server_check").append("=1")
	    .append(",").append("client_compressed").append("=0")
	    .append(",").append("status").append("=").append(neo)
	    .append(",").append("system_id").append("=").append(0)
	    .append(",").append("_path").append("=").append("null")
	    .append(" WHERE ").append("status").append("=").append(old)
	    .append(" AND ")
		.append(inClause("system_id", ids));
	    SQLiteDatabase db;
		try {
			db = getDatabase();
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same rewrite as resetSystemIds, but matched on the quoted _path, which the SET clause then
	 * nulls; failures are swallowed without output.
	 */
	public void resetPath(String path) {
		if (path == null || path.length() == 0)
			return;
		int old = 3;
		int neo = 2;
	    StringBuilder sql = new StringBuilder()
		.append("UPDATE ").append("pictures")
		.append(" SET ")
	    .append("client_check").append("=0")
	    .append(",").append("server_check").append("=1")
	    .append(",").append("client_compressed").append("=0")
	    .append(",").append("status").append("=").append(neo)
	    .append(",").append("system_id").append("=").append(0)
	    .append(",").append("_path").append("=").append("null")
	    .append(" WHERE ").append("status").append("=").append(old)
	    .append(" AND ").append("_path").append("=").append(quote(path));
	    SQLiteDatabase db;
		try {
			db = getDatabase();
			db.execSQL(sql.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Single-id form of resetSystemIds; ids of 0 or below are skipped, and failures are swallowed
	 * silently.
	 */
	public void resetSystemId(long systemId) {
		if (systemId <= 0)
			return;
		int old = 3;
		int neo = 2;
	    StringBuilder sql = new StringBuilder()
		.append("UPDATE ").append("pictures")
		.append(" SET ")
	    .append("client_check").append("=0")
	    .append(",").append("server_check").append("=1")
	    .append(",").append("client_compressed").append("=0")
	    .append(",").append("status").append("=").append(neo)
	    .append(",").append("system_id").append("=").append(0)
	    .append(",").append("_path").append("=").append("null")
	    .append(" WHERE ").append("status").append("=").append(old)
	    .append(" AND ").append("system_id").append("=").append(systemId);
	    SQLiteDatabase db;
		try {
			db = getDatabase();
			db.execSQL(sql.toString());
		} catch (Exception e) {
		}
	}

	
	/**
	 * true counts rows with bit 1 set, false counts rows with bit 2 set; other bits are not
	 * checked.
	 */
	public int countByFlag(boolean status) {
		StringBuilder where = new StringBuilder();
		where.append(status ? status1Condition(true) : status2Condition(true));
		return countWhere(where.toString());
	}

	/**
	 * Counts rows in the given package with client_can_be_compressed=1 and the chosen bit set; a
	 * null package name is quoted as the text 'null' and finds nothing with a real NULL.
	 */
	public int countCompressible(boolean status, String packageName) {
		StringBuilder where = new StringBuilder();
		where.append(status ? status1Condition(true) : status2Condition(true));
		where.append(" AND ");
		where.append("package_name").append("=").append(quote(packageName));
		where.append(" AND ");
		where.append("client_can_be_compressed").append("=1");
		return countWhere(where.toString());
	}
	
	/**
	 * Order matters: clearServerState drops bit 2 first, so rows whose only flag was bit 2 fall to
	 * status 0, and deleteInvalid, run last, then removes them. Example: status 2 becomes 0 and is
	 * deleted; status 3 becomes 1 and stays. A null or empty list applies the first three steps to
	 * the whole table, and deleteInvalid never filters by id.
	 */
	public void resetBatch(List<Long> restore_ids) {
		clearServerState(restore_ids);
		clearMd5s(restore_ids);
		useMiddleSize(restore_ids);
		deleteInvalid();
	}

	/**
	 * "status &~ (1<<1)" is status AND NOT 2, clearing only the bit with value 2: 3 becomes 1, 2
	 * becomes 0, 1 stays 1. The server name, server key and server_check are blanked at the same
	 * time; without ids there is no WHERE and every row is changed.
	 */
	private void clearServerState(List<Long> restore_ids) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ").append("pictures")
		.append(" SET ").append("status").append(" = (").append("status")
		.append(" &~ (1<<").append(1)
		.append(")), ")
		.append("server_name").append("='',")
		.append("server_unique_key").append("='',")
		.append("server_check").append("=0");

		if (restore_ids != null && restore_ids.size() > 0) {
			sql.append(" WHERE ");
			sql.append(inClause("_id", restore_ids));
		}
		try {
			SQLiteDatabase db = getDatabase();
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies middle_size into size for compressed rows with a positive middle_size, so rows with
	 * middle_size 0 keep their size; without ids the whole table is covered.
	 */
	private void useMiddleSize(List<Long> restore_ids) {
	    
	 // "update pictures set size = middle_size where client_compressed=1 and middle_size>0 and _id in (...)"
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append("pictures")
        .append(" SET ").append("size")
        .append(" = ").append("middle_size")
        .append(" WHERE ");
        sql.append("client_compressed").append("=").append(1);
        sql.append(" AND ");
        sql.append("middle_size").append(" >0 ");
        
        if (restore_ids != null && restore_ids.size() > 0) {
            sql.append(" AND ");
            sql.append(inClause("_id", restore_ids));
        }
        
        try {
            SQLiteDatabase db = getDatabase();
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Removes every row with status 0 in the table, whichever ids the caller is working on.
	 */
	public void deleteInvalid() {
	    /*
         * "DELETE FROM pictures WHERE status = 0";
         */
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM ");
        sql.append("pictures");
        sql.append(" WHERE  ");
        sql.append("status").append(" = 0");
        try {
            SQLiteDatabase db = getDatabase();
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Exact comparison, unlike the bit tests: countByStatus(3) counts only rows whose status is
	 * exactly 3, not every row with bit 1 set.
	 */
	public int countByStatus(int status) {
		StringBuilder where = new StringBuilder();
		where.append("status").append("=").append(status);
		return countWhere(where.toString());
	}

	/**
	 * Counts rows whose server key is in the list and that have bit 2 set; a null list or any
	 * exception gives 0.
	 */
	public int countByServerKeys(List<String> keys) {
		int count = 0;
		if (keys != null) {
			try {
				String where = inClause("server_unique_key", true, keys);
				count = countWhere(where + " AND status & 2>0");
			} catch (Exception e) {
			}
		}
		return count;
	}
	
	/**
	 * The local column array hides the class field. Every row is read, including those with
	 * system_id 0, and the set removes duplicates; on error the ids read so far are returned.
	 */
	public Set<Long> querySystemIds() {
		Set<Long> ids = new HashSet<Long>();
		Cursor cursor = null;
		try {
			String[] columns = new String[] { "system_id" };
			cursor = queryCursor(columns, null, null, null);
			if (null != cursor) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					long system_id = cursor.getLong(0);
					ids.add(system_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return ids;
	}
	
	/**
	 * True when at least one row changed; ids that match no row are simply not counted.
	 */
	public boolean setServerCheck(List<Long> ids, boolean check) {
		ContentValues values = new ContentValues();
		values.put("server_check", check ? 1 : 0);
		String where = inClause("_id", ids);
		int mrc = update(values, where, null);
		return mrc > 0;
	}

	/**
	 * Same pattern as setServerCheck, for client_check.
	 */
	public boolean setClientCheck(List<Long> ids, boolean check) {
		ContentValues values = new ContentValues();
		values.put("client_check", check ? 1 : 0);
		String where = inClause("_id", ids);
		int mrc = update(values, where, null);
		return mrc > 0;
	}
	
	/**
	 * Same pattern as setServerCheck, for delete_check.
	 */
	public boolean setDeleteCheck(List<Long> ids, boolean check) {
		ContentValues values = new ContentValues();
		values.put("delete_check", check ? 1 : 0);
		String where = inClause("_id", ids);
		int mrc = update(values, where, null);
		return mrc > 0;
	}
	
    /**
     * Overwrites every mapped column of the row with this _id; _id and backup_result are not in
     * the values and keep their stored contents.
     */
    public void updatePicture(Picture picture) {
        String where = new StringBuilder()
                    .append("_id")
                    .append("=")
                    .append(picture.getId())
                    .toString();
        ContentValues values = toContentValues(picture);
        update(values, where, null);
    }

    /**
     * Looks the row up by primary key through the base class's first-row query with the full
     * column set.
     */
    public Picture findById(long id) {
        String where = new StringBuilder()
                    .append("_id")
                    .append("=")
                    .append(id)
                    .toString();
        return (Picture) queryFirst(ALL_COLUMNS, where, null);
    }
    
    /**
     * Goes through toContentValues, so null strings are stored as NULL here, unlike the empty
     * strings insertAll writes.
     */
    public long insertPicture(Picture picture) {
        ContentValues values = toContentValues(picture);
        return insert(values);
    }
    
    /**
     * SUM over no matching rows yields NULL, which Android's cursor reads as 0 through getLong;
     * query failures also end in 0.
     */
    private long sumSize(String where) {
    	StringBuffer sql = new StringBuffer()
        .append("SELECT SUM(").append("size")
        .append(") FROM ")
        .append("pictures")
        .append(" WHERE ")
        .append(where);
    	
    	Cursor cursor = null;
    	try {
	        SQLiteDatabase db = getDatabase();
	        cursor = db.rawQuery(sql.toString(), null);
	        if (cursor != null && cursor.getCount() > 0) {
	        	cursor.moveToFirst();
	        	return cursor.getLong(0);
			}
    	} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return 0;
    }
    
    /**
     * Sums size over rows with bit 2 set, narrowed to one package unless the group is null or
     * empty.
     */
    public long sumBackedUpSize(String group) {
        StringBuffer sql = new StringBuffer();
        sql.append(status2Condition(true));
        if (!TextUtils.isEmpty(group)) {
			sql.append(" AND ").append("package_name").append("=").append(quote(group));
		}
        return sumSize(sql.toString());
    }
    
    /**
     * Counts rows in the package that pass compressibleCondition, that is status exactly 1 and
     * client_can_be_compressed=1.
     */
    public long countInPackage(String group) {
		StringBuilder where = new StringBuilder();
		where.append("package_name").append("=").append(quote(group));
		where.append(" AND ");
		where.append(compressibleCondition());
		return super.countWhere(where.toString());
    }

    /**
     * Averages over every row of the package, whatever its flags. AVG gives a real number and
     * getLong truncates it, so an average of 1500.7 comes back as 1500; no rows or an error give
     * 0.
     */
    public long averageSize(String group) {
    	StringBuilder sql = new StringBuilder()
        .append("SELECT AVG(").append("size").append(")")
        .append(" FROM ")
        .append("pictures")
        .append(" WHERE ").append("package_name").append("=").append(quote(group));
    	
    	Cursor cursor = null;
    	try {
	        SQLiteDatabase db = getDatabase();
	        cursor = db.rawQuery(sql.toString(), null);
	        if (cursor != null && cursor.getCount() > 0) {
	        	cursor.moveToFirst();
	        	return cursor.getLong(0);
			}
    	} catch (Exception e) {
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    			cursor = null;
    		}
    	}
    	return 0;
    }
    
    /**
     * Returns [count, total size] for rows passing compressibleCondition; the flag only adds the
     * is_deleted != 1 filter and no package filter is applied.
     */
    public long[] countAndSum(boolean in_camera_group) {
    	StringBuilder where = new StringBuilder();
    	if (in_camera_group) {
			where.append("is_deleted").append(" != 1").append(" AND ");
		}
		where.append(compressibleCondition());
		return countAndSumWhere(where.toString());
	}
	
	/**
	 * Wrapped in parentheses so it can be joined with AND next to other fragments; it requires
	 * status to equal 1, so rows with bit 2 set never count as compressible.
	 */
	private String compressibleCondition() {
		StringBuilder sb = new StringBuilder();
		sb.append(" ( ")
		.append("status").append("=").append(1)
		.append(" AND ")
		.append("client_can_be_compressed").append("=").append("1")
		.append(" ) ")
		;
		return sb.toString();
	}
    
    /**
     * A start of -1 means no LIMIT and size is then ignored; otherwise the limit is "start,size".
     * A null order falls back to newest _id first.
     */
    public List<Picture> queryPackage(String group,
			int start, int size, String order) {
    	StringBuilder where = new StringBuilder();
    	where.append("package_name").append("=").append(quote(group)).append(" AND ")
    	.append(compressibleCondition());
    	
		String limit = null;
		if (start != -1) {
			limit = new StringBuilder().append(start).append(",").append(size).toString();
		}
		String order_by = order;
		if (order_by==null) {
			order_by = "_id DESC";
		}
		List<Picture> pictures = queryList(ALL_COLUMNS, 
				where.toString(), 
				null, 
				order_by, 
				limit);
		return pictures;
    }

    public List<Picture> queryPackagePage(String group, int start, int size) {
    	// Default ordering, newest _id first.
    	return queryPackage(group, start, size, null);
    }

    
    public List<Picture> queryAllInPackage(String group) {
    	// -1 turns the limit off, so the whole package is returned.
    	return queryPackage(group, -1, 0, null);
    }
    
	public List<Picture> queryCameraPage(int start, int size) {
		// Orders by create_time cast to a number, since the column is TEXT.
		return queryPackage("camera", start, size, "CAST(create_time AS LONG) DESC");
	}
    
	/**
	 * Returns {count, total size}; COUNT(*) always yields one row and a NULL sum reads as 0, so no
	 * matching rows gives {0, 0}, as does any failure.
	 */
	private long[] countAndSumWhere(String where) {
		StringBuffer sql = new StringBuffer()
		.append("SELECT ")
		.append(" COUNT(*),")
		.append("SUM(").append("size").append(")")
		.append(" FROM ")
		.append("pictures")
		.append(" WHERE ")
		.append(where);
		long[] ret = new long[2];
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.rawQuery(sql.toString(), null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret[0] = cursor.getLong(0);
				ret[1] = cursor.getLong(1);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return ret;
	}

	/**
	 * Same filter as countInPackage, but sums size; no rows or an error give 0.
	 */
	public long sumCompressibleSize(String group) {
		StringBuffer sql = new StringBuffer()
		.append("SELECT ")
		.append("SUM(").append("size").append(")")
		.append(" FROM ")
		.append("pictures")
		.append(" WHERE ").append("package_name").append("=").append(quote(group))
		.append(" AND ")
		.append(compressibleCondition()) ;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getLong(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return 0;
	}
	
	/**
	 * Returns system_id values, not _id, for rows with a positive system_id whose _path is NULL or
	 * empty.
	 */
	public Set<Long> queryIdsWithoutPath() {
		Set<Long> ids = new HashSet<Long>();
		Cursor cursor = null;
		StringBuilder where = new StringBuilder();
		where.append("system_id").append(">0");
		where.append(" AND ").append("(");
		where.append("_path").append(" is null");
		where.append(" OR ").append("_path").append("=''");
		where.append(")");
		try {
			String[] columns = new String[] { "system_id" };
			cursor = queryCursor(columns, where.toString(), null, null);
			if (null != cursor) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					long systemId = cursor.getLong(0);
					ids.add(systemId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return ids;
	}

	/**
	 * Maps _id to _path for rows with a positive system_id and no name; the path value can be
	 * null.
	 */
	public android.util.LongSparseArray<String> queryPathsWithoutName() {
		android.util.LongSparseArray<String> map = new android.util.LongSparseArray<String>();
		Cursor cursor = null;
		StringBuilder where = new StringBuilder();
		where.append("system_id").append(">0");
		where.append(" AND ").append("(");
		where.append("name").append(" is null");
		where.append(" OR ").append("name").append("=''");
		where.append(")");
		try {
			String[] columns = new String[] { "_id", "_path" };
			cursor = queryCursor(columns, where.toString(), null, null);
			if (null != cursor) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					long id = cursor.getLong(0);
					String path = cursor.getString(1);
					map.put(id, path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return map;
	}
	
	/**
	 * Like queryPathsWithoutName, but for a missing parent_path, where a bare "/" also counts as
	 * missing.
	 */
	public android.util.LongSparseArray<String> queryPathsWithoutParent() {
		android.util.LongSparseArray<String> map = new android.util.LongSparseArray<String>();
		Cursor cursor = null;
		StringBuilder where = new StringBuilder();
		where.append("system_id").append(">0");
		where.append(" AND ").append("(");
		where.append("parent_path").append(" is null");
		where.append(" OR ").append("parent_path").append("=''");
		where.append(" OR ").append("parent_path").append("='/'");
		where.append(")");
		try {
			String[] columns = new String[] { "_id", "_path" };
			cursor = queryCursor(columns, where.toString(), null, null);
			if (null != cursor) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					long id = cursor.getLong(0);
					String path = cursor.getString(1);
					map.put(id, path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return map;
	}
	
	/**
	 * Builds partial Picture objects holding only the id, _path (in Md5) and size (in
	 * ModifiedTime2) for rows with a positive system_id; every other field keeps its default.
	 */
	public List<Picture> queryIdPathSize() {
		List<Picture> items = new ArrayList<Picture>();
		Cursor cursor = null;
		StringBuilder where = new StringBuilder();
		where.append("system_id").append(">0");
		try {
			String[] columns = new String[] { "_id", "_path", "size" };
			cursor = queryCursor(columns, where.toString(), null, null);
			if (null != cursor) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					Picture item = new Picture();
					long id = cursor.getLong(0);
					item.setId(id);
					String path = cursor.getString(1);
					item.setMd5(path);
					long size = cursor.getLong(2);
					item.setModifiedTime2(size);
					items.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return items;
	}
	
	/**
	 * Matches on system_id, so every row sharing that id gets the path; true if any row changed.
	 */
	public boolean setPath(String path, long systemId) {
		ContentValues values = new ContentValues();
		values.put("_path", path);
	    String where = new StringBuilder()
                    .append("system_id")
                    .append("=")
                    .append(systemId)
                    .toString();
		int result = update(values, where, null);
		return result > 0;
	}
	
	/**
	 * Keyed by _id; true when a row was updated.
	 */
	public boolean setName(long id, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
	    String where = new StringBuilder()
                    .append("_id")
                    .append("=")
                    .append(id)
                    .toString();
		int result = update(values, where, null);
		return result > 0;
	}
	 
	/**
	 * Keyed by _id; true when a row was updated.
	 */
	public boolean setParentPath(long id, String path) {
		ContentValues values = new ContentValues();
		values.put("parent_path", path);
	    String where = new StringBuilder()
                    .append("_id")
                    .append("=")
                    .append(id)
                    .toString();
		int result = update(values, where, null);
		return result > 0;
	}
	
	/**
	 * Sets the three md5 columns to NULL on compressed rows; a null or empty list clears them on
	 * every compressed row.
	 */
	public boolean clearMd5s(List<Long> restore_ids) {
	    StringBuilder where = new StringBuilder();
	    where.append("client_compressed").append("=").append(1);
	    
	    if (restore_ids != null && restore_ids.size() > 0) {
            where.append(" AND ");
            where.append(inClause("_id", restore_ids));
        }
	    
		ContentValues values = new ContentValues();
		values.put("md5", (String) null);
		values.put("md5_middle", (String) null);
		values.put("md5_small", (String) null);
		int result = update(values, where.toString(), null);
		return result > 0;
	}
	
	/**
	 * backup=true requires bit 1 set and, with not_new, bit 2 clear; backup=false flips the two
	 * bits. Example: ("k", true, true) gives "unique_key='k' AND status & 1>0 AND status & 2=0".
	 */
	public List<Picture> queryByUniqueKey(String key, boolean backup, boolean not_new) {
		StringBuilder where = new StringBuilder();
		where.append("unique_key").append("=").append(quote(key));
		where.append(" AND ").append(backup ? status1Condition(true) : status2Condition(true));
		if (not_new) {
			where.append(" AND ").append(backup ? status2Condition(false) : status1Condition(false));
		}
		List<Picture> pictures = queryList(ALL_COLUMNS, where.toString(), null, null, null);
		fillPaths(pictures);
		return pictures;
	}
	
	/**
	 * Mirror of queryByUniqueKey on the server key: both=true requires bit 2 set and, with
	 * not_new, bit 1 clear; both=false flips the bits.
	 */
	public List<Picture> queryByServerUniqueKey(String key, boolean both, boolean not_new) {
		StringBuilder where = new StringBuilder();
		where.append("server_unique_key").append("=").append(quote(key));
		where.append(" AND ").append(both ? status2Condition(true) : status1Condition(true));
		if (not_new) {
			where.append(" AND ").append(both ? status1Condition(false) : status2Condition(false));
		}
		List<Picture> pictures = queryList(ALL_COLUMNS, where.toString(), null, null, null);
		fillPaths(pictures);
		return pictures;
	}
	
	/**
	 * Fills paths in place on the list's own objects only when the stored _path is empty and the
	 * picture reports it can be resolved; nothing is written back to the table.
	 */
	private void fillPaths(List<Picture> pictures) {
		if (pictures == null || pictures.isEmpty()) { return; }
		for (Picture picture : pictures) {
			if (picture.isPathResolvable() && TextUtils.isEmpty(picture.getMd5())) {
				picture.setMd5(resolvePath(picture));
			}
		}
	}
	
	/**
	 * Looks the image up in the media store by the Timestamp property, which holds system_id; if
	 * that gives nothing, joins parent_path and name with File. Returns null when neither source
	 * works.
	 */
	private String resolvePath(Picture picture) {
		String full_path_name = null;
		full_path_name = MediaStoreUtils.getImagePath(getContext(), picture.getTimestamp());
		if (TextUtils.isEmpty(full_path_name)) {
			String name = picture.getName();
			String path = picture.getParentPath();
			if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name) ) {
				full_path_name = new File(path, name).getAbsolutePath();
			} 
		}
		return full_path_name;
	}

	/**
	 * Bulk-sets client_check on the package's compressible rows; failures are printed.
	 */
	public void updateClientCheck(String group, boolean status) {
		StringBuilder where = new StringBuilder();
		where.append("UPDATE ").append("pictures").append(" SET ")
		.append("client_check").append(" = ").append(status ? 1 : 0)
		.append(" WHERE ").append("package_name").append("=").append(quote(group))
		.append(" AND ")
		.append(compressibleCondition())
		;
		try {
			SQLiteDatabase db = getDatabase();
			db.execSQL(where.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * No WHERE clause, so every row in the table gets the new server_check value.
     */
    public void updateServerCheck(boolean checked) {
    	StringBuilder where = new StringBuilder();
		where.append("UPDATE ").append("pictures").append(" SET ")
		.append("server_check").append(" = ").append(checked ? 1 : 0)
		;
		try {
			SQLiteDatabase db = getDatabase();
			db.execSQL(where.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like updateServerCheck, with no WHERE clause, for delete_check on every row.
	 */
	public void updateDeleteCheck(boolean checked) {
    	StringBuilder where = new StringBuilder();
		where.append("UPDATE ").append("pictures").append(" SET ")
		.append("delete_check").append(" = ").append(checked ? 1 : 0)
		;
		try {
			SQLiteDatabase db = getDatabase();
			db.execSQL(where.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts rows with client_compressed=1, whatever their status.
	 */
	public int countCompressed() {
		StringBuilder where = new StringBuilder();
		where.append("client_compressed").append("=1");
		return countWhere(where.toString());
	}

	/**
	 * The cache is used only when asked for and non-empty; otherwise the camera package, which
	 * means status 1 compressible rows, is reloaded and grouped. The cached list object itself is
	 * handed out, so clearCache later empties any list a caller still holds. An empty query
	 * returns a fresh empty list and leaves the cache as it was.
	 */
	public synchronized List<PictureObj> getPictureObjs(boolean fromCache) {
		List<PictureObj> items = null;
		if (fromCache && cache != null && cache.size() > 0) {
			items = cache;
			Log.e("sdk2", "PictureObj list from cache");
		} else {
			List<Picture> pictures = queryAllInPackage("camera");
			if (pictures != null && !pictures.isEmpty()) {
				items = PictureGrouper.groupPictures(pictures);
				cache = items;
			} else {
				items = new ArrayList<PictureObj>();
			}
		}
		return items;
	}

	/**
	 * Shared by getPictureObjs, sumCameraValues, totalCameraSize and clearCache; after clearCache
	 * its size is 0, so the next cached request queries again.
	 */
	private List<PictureObj> cache = null;

	/**
	 * Adds counts only from the leading selected groups and stops at the first unselected one.
	 * Example: selected 4, selected 3, unselected 5, selected 2 gives 7.
	 */
	public int sumCameraValues() {
		int sum = 0;
		List<PictureObj> objs = getPictureObjs(true);
		for (PictureObj obj : objs) {
			if (!obj.getSelected()) {
				break;
			}
			sum += obj.getCount();
		}
		return sum;
	}

	/**
	 * Touches only rows not yet compressed and sets is_deleted to 1 whatever the check value, so
	 * those rows drop out of queryIds(true) and countAndSum(true).
	 */
	public boolean setClientCheckAndDeleted(List<Long> ids, boolean check) {
		ContentValues values = new ContentValues();
		values.put("client_check", check ? 1 : 0);
		values.put("is_deleted", 1);
		String where = new StringBuilder()
		.append("client_compressed").append("=0")
		.append(" AND ")
		.append(inClause("_id", ids))
		.toString();
		int mrc = update(values, where, null);
		return mrc > 0;
	}

	/**
	 * Same early stop as sumCameraValues, adding each leading selected group's getDateModified
	 * value.
	 */
	public long totalCameraSize() {
		long sum = 0;
		List<PictureObj> objs = getPictureObjs(true);
		for (PictureObj obj : objs) {
			if (!obj.getSelected()) {
				break;
			}
			sum += obj.getDateModified();
		}
		return sum;
	}

	/**
	 * Empties the list in place instead of dropping it, which also empties any copy getPictureObjs
	 * returned earlier.
	 */
	public void clearCache() {
		if (cache != null) {
			cache.clear();
		}
	}

	/**
	 * Writes size and client_can_be_compressed for one _id; the row's other columns are untouched.
	 */
	public void updateSizeAndCompressible(long id, long newSize, int newCanBeCompressed) {
		String where = new StringBuilder()
		.append("_id")
		.append("=")
		.append(id)
		.toString();
		ContentValues values = new ContentValues();
		values.put("size", newSize);
		values.put("client_can_be_compressed", newCanBeCompressed);
		update(values, where, null);
	}

	/**
	 * Binds the system id as an argument and updates every row that shares it.
	 */
	public void updateSizeAndCompressibleBySystemId(long systemId, long newSize, int newCanBeCompressed) {
		ContentValues values = new ContentValues();
		values.put("size", newSize);
		values.put("client_can_be_compressed", newCanBeCompressed);
		update(values, "system_id=?", new String[] { String.valueOf(systemId) });
	}

	/**
	 * Wraps the per-item updates in one transaction. setTransactionSuccessful runs in finally, so
	 * even after a caught exception the updates done so far are committed; each item's
	 * ModifiedTime2 goes to size and Height to client_can_be_compressed.
	 */
	public void updateSizesBatch(List<Picture> items) {
		SQLiteDatabase database = getDatabase();
		if (database != null) {
			database.beginTransaction();
			try {
				for (int i = 0; i < items.size(); i++) {
					Picture item = items.get(i);
					updateSizeAndCompressible(item.getId(),
							item.getModifiedTime2(), item.getHeight());
				}
			} catch (Exception e) {
			} finally {
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}

	/**
	 * Renders client_compressed=1 or client_compressed=0.
	 */
	private String clientCompressedCondition(boolean yes) {
		return new StringBuilder().append("client_compressed")
		.append("=").append(yes ? 1 : 0).toString();
	}
	
	/**
	 * A row counts as uploaded when its status is exactly 2, or when it is compressed and has bit
	 * 2 set. Example: status 3 with client_compressed 1 matches; status 3 with client_compressed 0
	 * does not.
	 */
	private String uploadedCondition() {
		StringBuilder where = new StringBuilder();
		where.append(" ( ")
		.append("status").append("=").append(2)
		.append(" OR ")
		.append(" ( ")
		.append(clientCompressedCondition(true))
		.append(" AND ")
		.append(status2Condition(true))
		.append(" ) ")
		.append(" ) ")
		;
		return where.toString();
	}
	
	/**
	 * Uploaded rows that also have server_check=1.
	 */
	private String serverCheckedCondition() {
		StringBuilder where = new StringBuilder();
		where.append("server_check")
		.append("=").append(1);
		where.append(" AND ").append(uploadedCondition());
		return where.toString();
	}
	
	/**
	 * No status filter, unlike the server and delete variants.
	 */
	private String clientCheckedCondition() {
		StringBuilder where = new StringBuilder();
		where.append("client_check")
		.append("=").append(1);
		return where.toString();
	}
	
	/**
	 * Requires delete_check=1 and bit 2 set.
	 */
	private String deleteCheckedCondition() {
		StringBuilder where = new StringBuilder();
		where.append("delete_check")
		.append("=").append(1);
		where.append(" AND ").append(status2Condition(true));
		return where.toString();
	}
	
	public int countDeleteChecked() {
		return countWhere(deleteCheckedCondition());
	}

    /**
     * One lookup per id, so the result follows the input order, skips ids with no row and repeats
     * duplicates.
     */
    public List<Picture> queryByIds(long[] picIds) {
		List<Picture> pictures = new ArrayList<Picture>();
		if (picIds == null || picIds.length == 0) {
			return pictures;
		}
		for (int i = 0; i < picIds.length; i++) {
			long id = picIds[i];
			Picture picture = findById(id);
			if (picture != null) {
				pictures.add(picture);
			}
		}
		return pictures;
	}

	/**
	 * Server-checked uploaded rows, with missing paths filled in.
	 */
	public List<Picture> queryUploaded() {
		String where = serverCheckedCondition();
		List<Picture> pictures = queryList(ALL_COLUMNS, where, null, null);
		fillPaths(pictures);
		return pictures;
	}
	
	/**
	 * Unlike queryUploaded, paths are not filled in.
	 */
	public List<Picture> queryDeleteChecked() {
		String where = deleteCheckedCondition();
		return queryList(ALL_COLUMNS, where, null, null);
	}

	/**
	 * Returns {count, total size}; a null or empty group array removes the package filter.
	 */
	public long[] countUploadedInPackages(String[] groups) {
		StringBuilder where = new StringBuilder();
		where.append(serverCheckedCondition());
		if (groups != null && groups.length > 0) {
			where.append(" AND ");
			where.append(inClause("package_name", groups));
		}
		return countAndSumWhere(where.toString());
	}
	
	/**
	 * Same as countUploadedInPackages, but filtered only by client_check=1.
	 */
	public long[] countClientCheckedInPackages(String[] groups) {
		StringBuilder where = new StringBuilder();
		where.append(clientCheckedCondition());
		if (groups != null && groups.length > 0) {
			where.append(" AND ");
			where.append(inClause("package_name", groups));
		}
		return countAndSumWhere(where.toString());
	}

	/**
	 * Only a null group drops the package filter; an empty string matches package_name=''. A start
	 * of -1 drops the limit, and results are newest create_time first with paths filled.
	 */
	public List<Picture> queryUploadedPage(String group, int start, int size) {
		String where = uploadedCondition();
		if (group != null) {
			where = new StringBuilder()
			.append("package_name")
			.append("=")
			.append(quote(group))
			.append(" AND ")
			.append(where)
			.toString();
		}
		String limit = null;
		if (start != -1) {
			limit = new StringBuilder().append(start).append(",").append(size).toString();
		}
		String order_by = "CAST(create_time AS LONG) DESC";
		List<Picture> pictures = queryList(ALL_COLUMNS, 
				where, 
				null, 
				order_by, 
				limit);
		fillPaths(pictures);
		return pictures;
	} 

	/**
	 * Uses the short column list and keys the map by _id. An exception while reading stops the
	 * loop and returns the entries read so far; the cursor is closed either way.
	 */
	public HashMap<Long, Picture> queryMapByIds(long[] ids) {
		HashMap<Long,Picture> map = new HashMap<Long,Picture>();
		if (ids == null || ids.length <= 0) {
			return map;
		}
		String where = inClause("_id", ids);
		Cursor cursor = queryCursor(columns, 
				where,
				null, 
				null);
		if (null != cursor) {
			try {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					Picture p = readPictureBrief(cursor);
					fillPath(p);
					map.put(p.getId(), p);
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
				cursor = null;
			}
		}
		return map;
	}
	
	/**
	 * Reads only the columns in the columns field; any other field keeps its Picture default.
	 */
	private Picture readPictureBrief(Cursor cursor) {
		Picture p = new Picture();
		p.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		p.setFlags(cursor.getInt(cursor.getColumnIndex("status")));
		p.setName(cursor.getString(cursor.getColumnIndex("name")));
		p.setMimeType(cursor.getString(cursor.getColumnIndex("package_name")));
		p.setAlbumName(cursor.getString(cursor.getColumnIndex("server_name")));
		p.setModifiedTime2(cursor.getLong(cursor.getColumnIndex("size")));
		p.setThumbPath(cursor.getString(cursor.getColumnIndex("md5_small")));
		p.setMd5(cursor.getString(cursor.getColumnIndex("_path")));
		p.setTimestamp(cursor.getLong(cursor.getColumnIndex("system_id")));
		p.setParentPath(cursor.getString(cursor.getColumnIndex("parent_path")));
		p.setWidth(cursor.getInt(cursor.getColumnIndex("orientation")));
		p.setExtraData(cursor.getString(cursor.getColumnIndex("unique_key")));
		p.setFolder(cursor.getString(cursor.getColumnIndex("server_unique_key")));
		p.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
		return p;
	}
	
	/**
	 * Null-safe single-picture form of fillPaths with the same resolve rule.
	 */
	private void fillPath(Picture picture) {
		if (picture != null && picture.isPathResolvable() && TextUtils.isEmpty(picture.getMd5())) {
			picture.setMd5(resolvePath(picture));
		}
	}

	/**
	 * Counts rows passing uploadedCondition, whatever their check columns hold.
	 */
	public int countUploaded() {
		return countWhere(uploadedCondition());
	}

	/**
	 * Returns the _id of compressible camera rows as strings, since getString reads the integer
	 * column as text; an error partway returns the ids read so far.
	 */
	public List<String> queryIds(boolean not_deleted) {
		List<String> list = new ArrayList<String>();
		String where = cameraCondition(not_deleted);
		Cursor cursor = queryCursor(new String[] { "_id" }, 
				where,
				null, 
				null);
		if (null != cursor) {
			try {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					String id = cursor.getString(0);
					list.add(id);
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

}
