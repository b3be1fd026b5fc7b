/*
 * Runs one remote locate request and reports it to the server as command "1001", retrying hourly
 * while GlobalPref holds no GCM location. start launches a LocationFinder; its result callback
 * saves the location, sets state and calls reportLocation. With a saved location the report is
 * sent and the cycle ends. Otherwise an alarm retries after an hour under a countdown kept in
 * GlobalPref, and a power-connected receiver also starts new attempts. msgId and deviceId are
 * static, so every instance and both receivers share the identifiers of the current request.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.antitheft.AntiTheftUtils;
import ks.cm.antivirus.antitheft.request.CommandRequest;
import ks.cm.antivirus.antitheft.report.LocateSuccessReport;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class LocationObject {
	private static final String TAG = LocationObject.class.getSimpleName();

	/**
	 * Alarm target for scheduled retries: while the countdown in GlobalPref is zero or more, it
	 * starts a new locate, not power-triggered, with the identifiers carried in the alarm intent;
	 * an intent without deviceid clears the countdown instead.
	 */
	public static class RetryLocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (GlobalPref.getInstance().getRetryLocationTime() > -1) {
				if (intent.hasExtra("deviceid") || intent.hasExtra("deviceid")) {
					new LocationObject(ctx).start(intent.getStringExtra("msgid"), intent.getStringExtra("deviceid"), false);
				} else {
					GlobalPref.getInstance().setRetryLocationTime(-1);
				}
			}
		}
	}

	/**
	 * Created anew by each start; reportLocation stops it after every report.
	 */
	LocationProvider locationFetcher;

	private final Context context;

	private long startTime;

	private int retryCount;

	/**
	 * True when the attempt came from the power receiver; such attempts never schedule a retry or
	 * move the countdown.
	 */
	private boolean powerTriggered = false;

	public LocationObject(Context c) {
		context = c;
	}

	/**
	 * Ends the retry cycle: clears the countdown, cancels the pending alarm, empties the shared
	 * identifiers and unregisters the power receiver, swallowing the exception thrown when it was
	 * never registered.
	 */
	public void stop() {
		GlobalPref.getInstance().setRetryLocationTime(-1);
		if (msgId.length() > 0 && deviceId.length() > 0) {
			LocationObject.cancelRetry(context, msgId, deviceId);
		}
		msgId = "";
		deviceId = "";
		try {
			MobileDubaApplication.getInstance().getApplicationContext().unregisterReceiver(powerReceiver);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Records the identifiers and the start time used for the elapsed-time report; if the finder
	 * fails to start, the exception is only printed and reportLocation never runs for this
	 * attempt.
	 */
	public void start(String msgid, String deviceid, boolean isPowerTriggered) {
		powerTriggered = isPowerTriggered;
		msgId = msgid;
		deviceId = deviceid;
		startTime = System.currentTimeMillis();
		try {
			locationFetcher = new LocationFinder();
			// Arguments are timeout 30000, accuracy threshold 50, priority 100 and no looper.
			locationFetcher.start(context, locationListener, 30000, 50, 100, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopLocationFetch() {
		if (locationFetcher != null) {
			locationFetcher.stop();
		}
	}

	/**
	 * Interim updates are ignored; only the final result drives reporting.
	 */
	private final LocationCallback locationListener = new LocationCallback() {

		@Override
		public void onLocationUpdate(Location location, boolean termination) {

		}

		@Override
		public void onLocationResult(Location location, LocationFailureReason reason, boolean fix) {
			GlobalPref.getInstance().saveLocationIfPresent(location);
			// Any delivered location counts as success whatever the failure reason, for example a
			// timeout that still carries a cached fix; only null counts as failure.
			state = location != null ? STATE_SUCC : STATE_FAIL;
			reportLocation();
		}

	};

	public static final int STATE_SUCC = 1;

	public static final int STATE_OFFLINE = 2;

	public static final int STATE_FAIL = 0;

	public static final int LOC_GPS = 0;

	public static final int LOC_WIFI = 1;

	public static final int LOC_GPS_AND_WIFI = 2;

	final void reportLocation() {
		String errCode = "1";
		boolean isSuccess = true;

		// No Wi-Fi and no mobile data, or neither GPS nor network location enabled, turns the
		// error code into "-1" and forces failure, even if a location arrived.
		if ((!NetworkStateUtil.isWifiEnabled(MobileDubaApplication.getInstance()) && !NetworkStateUtil
				.isMobileDataEnabled(MobileDubaApplication.getInstance()))
				|| (!AntiTheftUtils.isGpsEnabled(MobileDubaApplication.getInstance()) && !AntiTheftUtils
						.isNetworkLocationEnabled(MobileDubaApplication.getInstance()))) {
			errCode = "-1";
			state = 0;
		}

		if (powerTriggered) {

		}

		if (state != STATE_SUCC) {
			isSuccess = false;
		}

		// t is the retry countdown; -1 means no cycle is running, so only attempts made outside a
		// cycle send the LocateSuccessReport.
		int t = GlobalPref.getInstance().getRetryLocationTime();
		if (t < 0) {
			saveStatus();
		}

		if (GlobalPref.getInstance().getAntiThiefGcmLocation() != null
				&& GlobalPref.getInstance().getAntiThiefGcmLocation().length() > 0) {
			new CommandRequest(GlobalPref.getInstance().getAntiThiefGcmEmail(), "1001",
					GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance()), msgId, deviceId, errCode,
					isSuccess).send(null);
			// stop runs after the request is built, because it empties msgId and deviceId, which
			// the request reads.
			stop();
		} else if (!powerTriggered) {
			if (t < 0) {
				// The power receiver is registered only when a cycle begins; stop unregisters it.
				MobileDubaApplication
						.getInstance()
						.getApplicationContext()
						.registerReceiver(powerReceiver,
								new IntentFilter(Intent.ACTION_POWER_CONNECTED));
				// Countdown trace: the first failure sets 12, each failed retry lowers it by one,
				// and the retry that finds 0 stops, so a cycle makes at most 13 hourly retries.
				GlobalPref.getInstance().setRetryLocationTime(12);
				LocationObject.scheduleRetry(context, msgId, deviceId);
			} else if (t == 0) {
				stop();
			} else {
				GlobalPref.getInstance().setRetryLocationTime(t - 1);
				LocationObject.scheduleRetry(context, msgId, deviceId);
			}
		}
		// The fetcher is stopped after every report, whichever branch ran.
		stopLocationFetch();
	}

	/**
	 * Static receiver on the application context; on power connection it starts a power-triggered
	 * attempt for the shared identifiers when both are non-empty.
	 */
	private static BroadcastReceiver powerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (msgId != null && msgId.length() > 0 && deviceId != null && deviceId.length() > 0) {
				new LocationObject(ctx).start(msgId, deviceId, true);
			}
		}
	};

	private int state;

	private int locationMode;

	/**
	 * Static so the power receiver, which has no instance, can read the current request's
	 * identifiers; stop resets both to empty.
	 */
	static String msgId = "";

	static String deviceId = "";

	/**
	 * Sets a one-shot RTC alarm one hour ahead that broadcasts to RetryLocationReceiver; the same
	 * component and request code yield the same PendingIntent, so a new schedule replaces the
	 * earlier alarm and FLAG_UPDATE_CURRENT refreshes its extras.
	 */
	private static void scheduleRetry(Context context, String msgid, String deviceid) {
		new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		PendingIntent pi = createRetryIntent(context, msgid, deviceid);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR, 1);
		am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
	}

	private static void cancelRetry(Context context, String msgid, String deviceid) {
		PendingIntent pi = createRetryIntent(context, msgid, deviceid);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	private static PendingIntent createRetryIntent(Context context, String msgid, String deviceid) {
		Intent i = new Intent(context, RetryLocationReceiver.class);
		i.putExtra("deviceid", deviceid);
		i.putExtra("msgid", msgid);
		return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Maps state and locationMode to report codes (failure 0, offline 1, success 2; GPS 0, Wi-Fi
	 * 1, both 2), fills elapsed seconds, retry count and send time, sends the report, then resets
	 * these per-attempt fields.
	 */
	private void saveStatus() {
		LocateSuccessReport report = new LocateSuccessReport();
		switch (state) {
		case STATE_FAIL:
			report.locateSuccess = 0;
			break;
		case STATE_SUCC:
			report.locateSuccess = 2;
			break;
		case STATE_OFFLINE:
			report.locateSuccess = 1;
			break;

		default:
			break;
		}
		switch (locationMode) {
		case LOC_WIFI:
			report.locateType = 1;
			break;
		case LOC_GPS:
			report.locateType = 0;
			break;
		case LOC_GPS_AND_WIFI:
			report.locateType = 2;
			break;

		default:
			break;
		}
		if (state == STATE_OFFLINE) {
			report.time1 = 10;
		} else {
			// Each value is truncated to seconds separately; for example, a start at 1000500 ms
			// and a current time of 1030200 ms give 1030 - 1000 = 30.
			report.time1 = (int) (System.currentTimeMillis() / 1000L - startTime / 1000L);
		}
		report.time2 = retryCount;
		report.time3 = (int) (System.currentTimeMillis() / 1000L);
		ReportFactory.create().send(report);

		state = 0;
		locationMode = 0;
		startTime = 0;
		retryCount = 0;
	}
}
