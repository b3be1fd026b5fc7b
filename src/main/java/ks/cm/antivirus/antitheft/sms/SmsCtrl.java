/*
 * Turns incoming SMS messages into anti-theft commands and answers location requests by SMS.
 * handleIncoming parses each PDU into an SmsCommand, aborts the broadcast once if any command is
 * valid, and runs each valid command on its own SmsCommandThread. For location replies, the URI
 * from buildLocateUri carries the sender and the pattern. requestLocationUpdates and
 * scheduleTimeout attach that URI to PendingIntents aimed at LocationReceiver, which stops updates
 * and replies through sendLocateReply on the first fix or after 60 seconds. The same URI must be
 * passed to the remove and cancel calls, because the PendingIntents are matched by it.
 */
package ks.cm.antivirus.antitheft.sms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.cmsecurity.cloudspace.R;
import com.drarivik.utils.log.DebugMode;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.antitheft.AntiTheftUtils;
import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.request.AntiTheftCallback;
import ks.cm.antivirus.antitheft.request.ReportRequest;
import ks.cm.antivirus.antitheft.ui.AntitheftController;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class SmsCtrl {

	private static SmsCtrl instance = null;
	/**
	 * Main-looper handler, used here only to delay server reports.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized SmsCtrl getInstance() {
		if (instance == null) {
			instance = new SmsCtrl();
		}

		return instance;
	}

	/**
	 * Per-command switches checked in parseSms; wipe is off, so a wipe# message never gets a
	 * command.
	 */
	private boolean locateEnabled = true;
	private boolean yellEnabled = true;
	private boolean wipeEnabled = false;
	private boolean lockEnabled = true;
	private boolean unlockEnabled = true;

	/**
	 * Any exception during parsing or dispatch is caught and printed, so the receiver never fails
	 * from here.
	 */
	public void handleIncoming(Intent intent, BroadcastReceiver receiver) {
		try {
			SmsCommand[] cmds = parsePdus(intent);
			if (cmds != null && cmds.length > 0) {
				boolean broadcastAborted = false;
				for (SmsCommand cmd : cmds) {
					if (cmd.isValid()) {
						// One abort stops the ordered broadcast for the whole batch of PDUs; if no
						// PDU holds a valid command, delivery continues normally.
						if (!broadcastAborted) {
							try {
								receiver.abortBroadcast();
							} catch (Exception e) {
                                DebugMode.log("smsCtrl", e.getMessage());
							}
							broadcastAborted = true;
						}
						// Each valid command runs on its own thread, so several commands in one
						// delivery run concurrently.
						SmsCommandThread thread = new SmsCommandThread(this,
								cmd);
						thread.start();
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private SmsCommand[] parsePdus(Intent intent) {
		SmsCommand[] retMsgs = null;
		if (intent == null) {
			return null;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}

		// No intent, no extras or no PDUs gives null, which handleIncoming treats as nothing to
		// do.
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null || pdus.length < 1) {
			return null;
		}
		retMsgs = new SmsCommand[pdus.length];
		try {
			for (int i = 0; i < pdus.length; i++) {
				retMsgs[i] = parseSms(SmsMessage.createFromPdu((byte[]) pdus[i]));
			}
		} catch (OutOfMemoryError e) {
			retMsgs = null;
		}

		return retMsgs;
	}

	/**
	 * Matches against the lower-cased body, and the first enabled prefix wins; a body with no
	 * known prefix leaves command unset. Example: "LOCATE#ABCD" becomes command locate# with
	 * pattern "abcd" when the key length is 4.
	 */
	private SmsCommand parseSms(SmsMessage originalMsg) {
		SmsCommand cmd = new SmsCommand();
		cmd.sender = originalMsg.getOriginatingAddress();
		cmd.timestamp = originalMsg.getTimestampMillis();
		cmd.body = originalMsg.getMessageBody();
		cmd.receiveTime = System.currentTimeMillis();
		if (TextUtils.isEmpty(cmd.body)) {
			return cmd;
		}

		// Lower-casing here makes the extracted pattern lower case as well.
		String lowerBody = cmd.body.toLowerCase();
		if (locateEnabled && lowerBody.startsWith("locate#")) {
			cmd.command = "locate#";
			cmd.pattern = extractArgument(lowerBody, "locate#");
		} else if (yellEnabled && lowerBody.startsWith("yell#")) {
			cmd.command = "yell#";
			cmd.pattern = extractArgument(lowerBody, "yell#");
		} else if (wipeEnabled && lowerBody.startsWith("wipe#")) {
			cmd.command = "wipe#";
			cmd.pattern = extractArgument(lowerBody, "wipe#");
		} else if (lockEnabled && lowerBody.startsWith("lock#")) {
			cmd.command = "lock#";
			cmd.pattern = extractArgument(lowerBody, "lock#");
		} else if (unlockEnabled && lowerBody.startsWith("unlock#")) {
			cmd.command = "unlock#";
			cmd.pattern = extractArgument(lowerBody, "unlock#");
		}
		return cmd;
	}

	/**
	 * Returns the text after the keyword only when its length equals the key length from
	 * PatternUtils; a bare keyword, or any other length, gives null.
	 */
	private String extractArgument(String command, String keyword) {
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(command)
				|| command.length() == keyword.length()) {
			return null;
		} else {
			String pattern = command.substring(keyword.length());
			if (pattern.length() == PatternUtils.getKeyLength()) {
				return pattern;
			} else {
				return null;
			}
		}
	}

	/**
	 * Sends the report five seconds later on the main looper; the server's result is not acted on.
	 */
	static void scheduleDelayedReport(final String cmd) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new ReportRequest(cmd).send(new AntiTheftCallback() {
					@Override
					public void onResult(String seq, HandleResultBean result) {
						if (result== null ?  false : 
								result.isSuccess() ) {
						}

					}

				});

			}
		}, 5000);
	}

	/**
	 * Replies with a map link when the stored location splits on & into exactly four parts.
	 * Otherwise the reply depends on whether the anti-theft lock is running, and when it is not,
	 * the reply suggests a Lock# command using the caller's pattern.
	 */
	private static void sendLocateReply(String target, String pattern) {
		Resources r = MobileDubaApplication.getInstance().getResources();

		String locationString = GlobalPref.getInstance()
				.getAntiThiefGcmLocation();
		boolean validLocation = false;
		if (!TextUtils.isEmpty(locationString)) {
			validLocation = true;
		}

		String[] args = null;
		if (validLocation) {
			// args[0] = longitude
			// args[1] = latitude
			args = locationString.split("&");
			if (args == null || args.length != 4) {
				validLocation = false;
			}
		}

		String body;
		if (validLocation) {
			// The link puts latitude first and longitude second, the reverse of their order in the
			// stored string.
			String link = "https://maps.google.com/?q=" + args[1] + ","
					+ args[0];
			body = r.getString(R.string.intl_antitheft_sms_reply_locate,
					Build.MODEL, link);
			// A reply that carries a location is also reported to the server, five seconds later.
			scheduleDelayedReport("1001");
		} else {
			boolean running = AntitheftController.getInstance().isRunning();
			if (running) {
				body = r.getString(
						R.string.intl_antitheft_sms_reply_locate_no_position_with_locked);
			} else {
				String lockPattern = "Lock#" + pattern;
				body = r.getString(
						R.string.intl_antitheft_sms_reply_locate_no_position_without_locked,
						lockPattern);
			}
		}

		sendSms(target, body);
	}

	/**
	 * A null or empty number or message sends nothing; sending errors are logged, not thrown.
	 */
	private static void sendSms(String phone, String message) {
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(message)) {
			return;
		}
		try {
			SmsManager sm = SmsManager.getDefault();
			ArrayList<String> messageList = sm.divideMessage(message);
			if (messageList.size() > 1) {
			}

			// Always sent as multipart, even when the text fits in one part, with no sent or
			// delivery intents.
			sm.sendMultipartTextMessage(phone, null, messageList, null, null);
		} catch (Exception exception) {
			DebugMode.log("smsCtrl", exception.getMessage());
		}

	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT makes intents with the same data URI map to the same
	 * PendingIntent, which is how removeLocationUpdates finds the subscription made here.
	 */
	private static PendingIntent buildLocationIntent(Context context, Uri data) {
		Intent intent = new Intent(context, LocationReceiver.class);
		if (data != null) {
			intent.setData(data);
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		return pendingIntent;
	}

	/**
	 * The receiver and the pattern become the two path segments that LocationReceiver reads back;
	 * a receiver containing a slash produces more segments, so target stays null and no SMS is
	 * sent.
	 */
	static Uri buildLocateUri(String receiver, String pattern) {
		return Uri.parse("smsCtrl://locate/" + receiver + "/" + pattern);
	}

	static void requestLocationUpdates(Context context,
			Uri uri) {
		PendingIntent pendingIntent = buildLocationIntent(context, uri);

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (AntiTheftUtils.isNetworkLocationSupported(context)) {
			if (AntiTheftUtils.isNetworkLocationEnabled(context)) {
				// Both providers share one PendingIntent, with a 5 ms minimum interval and no
				// distance limit; unsupported or disabled providers are skipped, so if none is
				// registered only the timeout will answer.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 5, 0, pendingIntent);
			}
		}
		if (AntiTheftUtils.isGpsSupported(context)) {
			if (AntiTheftUtils.isGpsEnabled(context)) {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 5, 0, pendingIntent);
			}
		}
	}

	private static void removeLocationUpdates(Context context, Uri data) {
		PendingIntent pendingIntent = buildLocationIntent(context, data);

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(pendingIntent);
	}

	private static PendingIntent buildTimeoutIntent(Context context, Uri data) {
		Intent intent = new Intent(context, LocationReceiver.class);
		if (data != null) {
			intent.setData(data);
		}
		// The action keeps the timeout PendingIntent apart from the location one with the same
		// URI, so cancelling one leaves the other in place.
		intent.setAction("ks.cm.antivirus.antitheft.sms.SmsCtrl.ACTION_LOCATION_TIMEOUT_CHECKER");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		return pendingIntent;
	}

	static void scheduleTimeout(Context context, Uri data) {
		PendingIntent pendingIntent = buildTimeoutIntent(context, data);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Fires 60 seconds from now even if the device is asleep; a second call with the same URI
		// replaces the earlier alarm.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000,
				pendingIntent);
	}

	static void cancelTimeout(Context context, Uri data) {
		PendingIntent pendingIntent = buildTimeoutIntent(context, data);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Rebuilds the identical PendingIntent so that it matches, and cancels, the alarm set by
		// scheduleTimeout.
		am.cancel(pendingIntent);
	}

	public static class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			final Uri data = intent.getData();
			// The timeout path stops updates and replies with whatever location is already stored.
			if (action != null &&
					action.equals("ks.cm.antivirus.antitheft.sms.SmsCtrl.ACTION_LOCATION_TIMEOUT_CHECKER")) {
				// The work runs on a new thread, off the main thread that calls onReceive.
				Thread thread = new Thread() {
					@Override
					public void run() {
						
						SmsCtrl.removeLocationUpdates(context, data);
						
						String target = null;
						String pattern = null;
						List<String> segs = parseData(data);
						if (segs != null && segs.size() == 2) {
							target = segs.get(0);
							pattern = segs.get(1);
						}
						
						SmsCtrl.sendLocateReply(target, pattern);
					}
				};
				thread.start();
			} else if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						Location location = (Location) intent.getExtras().get(
								LocationManager.KEY_LOCATION_CHANGED);
						
						GlobalPref.getInstance().saveLocation(location);
						
						SmsCtrl.cancelTimeout(context, data);
						
						SmsCtrl.removeLocationUpdates(context, data);
						
						String target = null;
						String pattern = null;
						List<String> segs = parseData(data);
						if (segs != null && segs.size() == 2) {
							target = segs.get(0);
							pattern = segs.get(1);
						}
						
						SmsCtrl.sendLocateReply(target, pattern);
						
					}
				};
				
				thread.start();
			}
		}

		/**
		 * Null data gives null, which leaves target null, so sendLocateReply sends no SMS.
		 */
		final List<String> parseData(Uri data) {
			if (data == null) {
				return null;
			} else {
				return data.getPathSegments(); 
			}
		}
	}

}
