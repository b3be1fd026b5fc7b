/*
 * Watches the SMS and MMS providers and tells a listener, with code 3, when the combined row count
 * has changed. onChange only debounces by rescheduling a notifier on the handler 10 seconds out;
 * the notifier recounts, compares with the stored count and calls the listener. A static timestamp
 * shared by all instances limits notifications to one per five hours.
 */
package com.drarivik.cmbackupsdk.observer2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

public class MessageObserver extends ContentObserver {
	private static Uri mmsUri = Uri.parse("content://mms/"); 
	private static Uri smsUri = Uri.parse("content://sms/"); 
	static long lastChangeTime=0;
	private Context context=null;
	private Handler handler=null;
	ObserverListener listener=null;
	int messageCount=0;
	/**
	 * 5*60*60*1000 is 18,000,000 ms, five hours.
	 */
	long minInterval=5*60*60*1000;

	public MessageObserver(Context context, Handler handler, ObserverListener listener) {
		super(handler);
		this.context = context;
		this.handler = handler;
		this.listener = listener;
		this.messageCount=countMessages();		
	}
	
	/**
	 * Sums the row counts of both URIs; a null context gives 0, and a null cursor or failing query
	 * adds 0 for that URI, so the total can drop when a query fails.
	 */
	final int countMessages() {
		int count = 0;
		if (context != null) {
			// query different type message
			ContentResolver cr = this.context.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = cr.query(smsUri, null, null, null, null);
				if (cursor != null) {
					count += cursor.getCount(); // sms messages count
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				if (null != cursor) {
					cursor.close();
					cursor = null;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			cursor = null;
			try {
				cursor = cr.query(mmsUri, null, null, null, null);
				if (cursor != null) {
					count += cursor.getCount(); 
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				if (null != cursor) {
					cursor.close();
					cursor = null;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return count;
	}
	
	public void refreshCount() {
		messageCount = countMessages();
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (handler != null) {
			// Removing before reposting collapses a burst of changes into one run 10 seconds after
			// the last.
			handler.removeCallbacks(notifier);
			handler.postDelayed(notifier, 10 * 1000);
		}
	}
	
	private Runnable notifier = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			// Throttled runs return before recounting, so messageCount keeps its old value until a
			// run passes this check.
			if (now - lastChangeTime < minInterval) return;
			int count=countMessages();
			if (count == messageCount) return;
			messageCount=count;
			lastChangeTime = now;
			Logger.info(LogModule.scan, "监控触发短信扫描");
			if (listener != null) {
				listener.onDataChanged(3);
			}
		}
	};
}
