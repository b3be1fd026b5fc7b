/*
 * Watches the external image store and calls a listener with code 8 when images are added, removed
 * or modified. The constructor records a baseline of image count, newest modification time and
 * newest addition time in static fields; onChange debounces by rescheduling a notifier 10 seconds
 * out, and the notifier compares fresh queries against that baseline and updates it. Queries are
 * skipped while storage is not accessible.
 */
package com.drarivik.cmbackupsdk.observer2;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.user.StorageUtils;

public class PictureObserver extends ContentObserver {

	/**
	 * This and the two timestamps below are static, so all instances share one baseline and a
	 * change seen by one is not reported again by another.
	 */
	private static int pictureCount = 0;
	private static long lastDateModified = 0L;
	private static long lastDateAdded = 0L;
	private Context context = null;
	private Handler handler = null;
	ObserverListener listener = null;

	public PictureObserver(Context context, Handler handler, ObserverListener listener) {
		super(handler);
		this.context = context;
		this.handler = handler;
		this.listener = listener;
		init();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// The handler from the constructor must be non-null; removing the pending run first
		// collapses a burst of changes into one run 10 seconds after the last.
		handler.removeCallbacks(notifier);
		handler.postDelayed(notifier, 10 * 1000);
	}

	private void init() {
		// Without storage access the baselines keep their previous static values, 0 on first use.
		if (!isPermitted()) {
			return;
		}
		loadLastDateModified();
		loadLastDateAdded();
	}

	private void loadLastDateModified() {
	    Cursor cursor = null;
	    try {
	        cursor = context.getContentResolver().query(
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                new String[] { MediaStore.Images.Media.DATE_MODIFIED },
	                null, null,
	                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        } catch (NoSuchFieldError nsfe) {
            Logger.error(LogModule.scan, "Can't query cursor due to: " + nsfe.getMessage());
        } catch (Exception ex) {
	        if (ex != null) {
	            Logger.error(LogModule.scan, "PictureContentObserver:initPictureChange() query EXTERNAL_CONTENT_URI error." + ex.getMessage());
	        }
	    } finally {
	        // Only a cursor reporting a negative count is closed here; any other cursor stays open
	        // for the reads below, which close it.
	        if (null != cursor && cursor.getCount() < 0) {
	            cursor.close();
	            cursor = null;
	        }
        }
	    if (cursor != null) {
            pictureCount = cursor.getCount();
            if (pictureCount > 0) {
                if (cursor.moveToFirst()) {
                    lastDateModified = cursor.getLong(0);
                }
            } else {
                lastDateModified = 0;
            }
            cursor.close();
       }
    }

	private void loadLastDateAdded() {
	    Cursor cursor = null;
	    try {
	        cursor = context.getContentResolver().query(
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                new String[] { MediaStore.Images.Media.DATE_ADDED },
	                null, null,
	                MediaStore.Images.Media.DATE_ADDED + " DESC");
	        if (cursor == null) return;
	        if (cursor.getCount() > 0) {
	            if (cursor.moveToFirst()) {
	                lastDateAdded = cursor.getLong(0);
	            }
	        } else {
	            // An empty store resets the baseline to 0 so the first added image is seen as a
	            // change.
	            lastDateAdded = 0;
	        }
	    } catch (Exception e) {
            if (e != null) {
                Logger.error(LogModule.scan, "initPictureDirChange() query initPictureDirChange error." + e.getMessage());
            }
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
	}

	final boolean hasChanged() {
		if (!isPermitted()) {
			return false;
		}
		// The checks short-circuit. When the modified check reports a change, checkDirChanged is
		// skipped.
		Boolean result = this.checkModifiedChanged() || this.checkDirChanged();
		return result;
	}

	private boolean checkModifiedChanged() {
		boolean changed = false;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATE_MODIFIED },
					null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (null != cursor && cursor.getCount() < 0) {
                cursor.close();
                cursor = null;
            }
			if (cursor == null) {
				return changed;
			}
			int count = cursor.getCount();
			// A count change covers additions and deletions; the newest DATE_ADDED is reloaded
			// here because the short-circuit in hasChanged skips checkDirChanged, and without it
			// the next call would report the same addition again.
			if (pictureCount != count) {
				pictureCount = count;
				changed = true;
				lastDateModified = (count > 0 && cursor.moveToFirst()) ? cursor.getLong(0) : 0;
				loadLastDateAdded();
			}
			// With an unchanged count, an edit shows as a new newest DATE_MODIFIED: for example 10
			// images with newest 1000 becoming 10 with newest 1200 reports a change and stores
			// 1200.
			if (!changed && count > 0) {
				cursor.moveToFirst();
				long d = cursor.getLong(0);
				if (d != lastDateModified) {
					lastDateModified = d;
					changed = true;
				}
			}
		} catch (Exception e) {
			Logger.error(LogModule.scan, "checkBucketChange count e" + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return changed;
	}

	private boolean checkDirChanged()	{
        boolean changed = false;
        Cursor cursor = null;
        try {
        	cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATE_ADDED },
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.getCount() < 0) {
                cursor.close();
                cursor = null;
            }
            if (cursor == null) {
                return false;
            }
            // On an empty result moveToFirst fails and getLong throws; the catch logs it and false
            // is returned.
            cursor.moveToFirst();
            long d = cursor.getLong(0);
            // Catches an addition paired with a deletion, which leaves the count unchanged, when
            // the modification check did not already report it.
            if (d != lastDateAdded) {
                changed = true;
                lastDateAdded = d;
            }
        } catch (Exception e) {
            Logger.error(LogModule.scan, "checkPictureDirChange e: " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return changed;
	}

	private Runnable notifier = new Runnable() {

		@Override
		public void run() {
			// The listener is checked first, so with no listener hasChanged never runs and the
			// baselines are not updated.
			if (listener != null && hasChanged()) {
				listener.onDataChanged(8);
			}
		}
	};
	
	private boolean isPermitted() {
		return StorageUtils.isAccessible();
	}
}
