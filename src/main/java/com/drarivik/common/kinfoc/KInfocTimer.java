/*
 * Sets up broadcast triggers for periodic reporting. start registers receivers for connectivity
 * changes, power connection, Wi-Fi state changes and a private timer action. It then schedules a
 * repeating wall-clock alarm that broadcasts that timer action. setDelay only stores mTimeout, and
 * the alarm interval comes from mPeriod.
 */
package com.drarivik.common.kinfoc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class KInfocTimer {
	private Context mContext = null;
	private IntentFilter mWifiFilter = null;
	private BroadcastReceiver mWifiReceiver = null;
	
	private IntentFilter mPowerFilter = null;
	private BroadcastReceiver mPowerReceiver = null;
	
	private IntentFilter mConnectivityFilter = null;
	private BroadcastReceiver mConnectivityReceiver = null;
	
	private int mPeriod = 0;					//定时间隔时间    
	
	private BroadcastReceiver mTimerReceiver = null;
	private PendingIntent mPendingIntent = null;
	private IntentFilter mTimerFilter = null;
	private Intent mTimerIntent = null;
	private long mTimeout = 0;
	private AlarmManager mAlarmManager = null;

	public void setDelay(long delay) {
		mTimeout = delay;
	}
	
	/**
	 * Does nothing without a context. If any step throws, the exception is printed and the
	 * remaining steps, including scheduling the alarm, are skipped.
	 */
	public void start() {
		//注册自己的定时器事件
		if (mContext != null) {
			try {
				mConnectivityFilter = new IntentFilter();
				mConnectivityFilter
						.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				mContext.registerReceiver(mConnectivityReceiver,
						mConnectivityFilter);

				mPowerFilter = new IntentFilter();
				mPowerFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
				mContext.registerReceiver(mPowerReceiver, mPowerFilter);

				mWifiFilter = new IntentFilter();
				mWifiFilter.addAction("android.net.wifi.STATE_CHANGE");
				mContext.registerReceiver(mWifiReceiver, mWifiFilter);

				mTimerFilter = new IntentFilter();
				mTimerFilter.addAction("com.drarivik.common.kinfoc.ActivityTimer");
				mContext.registerReceiver(mTimerReceiver, mTimerFilter);
	
				// 初始化时钟对象
				mTimerIntent = new Intent();
				// The intent's action matches the action in mTimerFilter, so each alarm broadcast
				// reaches mTimerReceiver.
				mTimerIntent.setAction("com.drarivik.common.kinfoc.ActivityTimer");
				mPendingIntent = PendingIntent.getBroadcast(mContext, 0,
						mTimerIntent, 0);
				mAlarmManager = (AlarmManager) mContext
						.getSystemService(Context.ALARM_SERVICE);
				// 注册时钟事件
				long triggerAtTime = 60000L + System.currentTimeMillis();
				// The first alarm fires one minute after start: a call at time T ms fires at T +
				// 60000, then again every mPeriod ms. AlarmManager.RTC does not wake a sleeping
				// device, so alarms that come due during sleep are delivered when it wakes.
				mAlarmManager.setRepeating(AlarmManager.RTC,
						triggerAtTime, mPeriod, mPendingIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
