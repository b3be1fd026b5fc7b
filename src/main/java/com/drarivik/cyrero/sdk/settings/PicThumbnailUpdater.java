/*
 * Periodically fetches remote settings through SettingsApi and saves the pic_thumbnail_upload
 * value in the updater's preferences. start() must run before any check, because it sets the
 * handler, the preference store and the settings client. Until then isPicThumbnailUploadEnabled
 * returns false. Each check runs on the handler's thread and reposts itself every 12 hours. It
 * fetches only when 12 hours have passed since the last recorded attempt, and the fetch runs on a
 * new thread.
 */
package com.drarivik.cyrero.sdk.settings;

import android.content.Context;
import android.os.Handler;

import com.drarivik.common.util.PreferenceHelper;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.SettingsApi;

import java.util.Map;

public class PicThumbnailUpdater {

	private static final long CHECK_UPDATE_INTERVAL = 43200000L; //12 hours

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile PicThumbnailUpdater instance = null;
	private Handler handler = null;
	private PreferenceHelper prefStore = null;
	SettingsApi remoteConfig = null;

	public static PicThumbnailUpdater getInstance() {
		if (instance == null) {
			synchronized (PicThumbnailUpdater.class) {
				if (instance == null) {
					instance = new PicThumbnailUpdater();
				}
			}
		}

		return instance;
	}

	/**
	 * Starts the checks on the handler's thread, the first one at once. The server's answer is
	 * kept in the updater's own preferences, where isPicThumbnailUploadEnabled reads it.
	 */
	public void start(Context context, Handler handler) {
		this.handler = handler;
		this.prefStore = new PreferenceHelper("pic_thumbnail_updater", context);
		this.remoteConfig = new SettingsApi(context);
		handler.post(updateTask);
	}

	protected Runnable updateTask = new Runnable() {
		@Override
		public void run() {

			checkUpdate();
		}
	};

	protected void checkUpdate() {
		// Clears any pending run first, so repeated start calls or checks leave only one scheduled
		// task.
		handler.removeCallbacks(updateTask);

		long now = System.currentTimeMillis();
		if (now - getLastUpdateTime() >= CHECK_UPDATE_INTERVAL) {
			try {
				// The time is stored before the fetch, so a failed or empty fetch still waits a
				// full interval. With no stored time, the default 0 makes the first check fetch at
				// once.
				setLastUpdateTime(now);

				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> map = remoteConfig.fetchSettings();
						if (map == null || map.size() == 0) {
							return;
						}
						applyThumbnailConfig(map);
					}
				}).start();

			} catch (Exception e) {
			}
		}

		handler.postDelayed(updateTask, CHECK_UPDATE_INTERVAL);
	}

	protected void applyThumbnailConfig(Map<String, String> settings) {
		int upload;

		String key = "pic_thumbnail_upload";
		if (settings.containsKey(key)) {
			try {
				// A value that does not parse as an integer is caught and skipped, so the stored
				// flag keeps its old value.
				upload = Integer.parseInt(settings.get(key));
				Logger.log(LogModule.alone, "updatePicThumbnailUpload -> upload : "
				        + upload);

				setPicThumbnailUpload(upload);
			} catch (Exception e){}
		}
	}

	protected void setPicThumbnailUpload(int upload) {
		if (prefStore != null) {
			prefStore.putInt("pic_thumbnail_upload", upload);
		}
	}

	public boolean isPicThumbnailUploadEnabled() {
		// Any nonzero stored value counts as enabled.
		return prefStore != null && prefStore.getInt("pic_thumbnail_upload", 0) != 0;

	}

	protected void setLastUpdateTime(long time) {
		if (prefStore != null) {
			prefStore.putLong("last_update_time", time);
		}
	}

	protected long getLastUpdateTime() {
		if (prefStore != null) {
			return prefStore.getLong("last_update_time", 0L);
		}

		return 0L;
	}
}
