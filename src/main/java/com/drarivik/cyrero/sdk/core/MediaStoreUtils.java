/*
 * Static helpers over the external images table of MediaStore. One looks up an image's file path
 * by row id, and the others delete image rows by id or by a case-insensitive path match. Errors
 * are swallowed: lookups then return an empty string and deletes report nothing to the caller.
 */
package com.drarivik.cyrero.sdk.core;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class MediaStoreUtils {
	private static String queryMediaColumn(Context context, String column, String select) {
		return queryMediaColumnWithArgs(context, column, select, null, null);
	}

	/**
	 * Reads the first row only. Returns "" when the cursor is null or empty, the column is absent,
	 * or the query throws; it returns null if the stored value itself is null.
	 */
	private static String queryMediaColumnWithArgs(Context context, String column,
			String select, String[] selectArgs, String sortOrder) {
		String result = "";
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {column},
					select,
					selectArgs,
					sortOrder);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int index = cursor.getColumnIndex(column);
                if (index > -1) {
                    result = cursor.getString(index);
                }
            }
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public static String getImagePath(Context context, long id) {
		return queryMediaColumn(context, MediaStore.MediaColumns.DATA, "_id=" + id);
	}

    public static void deleteImageById(Context context, long id) {
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + id, null);
        } catch (Exception ex) {
            //ignore
        }
    }


    public static void deleteImageByPath(Context context, String path) {
        try {
            // Both the column and the argument are lowercased, so paths differing only in letter
            // case still match. A null path throws inside the try and nothing is deleted.
            String where = "LOWER(" + MediaStore.MediaColumns.DATA + ")=?";
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where,
                    new String[] {path.toLowerCase()});
        } catch (Exception ex) {
            //ignore
        }
    }
}
