/*
 * Gets a location through the Google Play services LocationClient. start checks its arguments,
 * stores the settings and connects. onConnected then reports the last known location as a fix,
 * requests updates every 5 s and arms a timeout. Each better location is either passed on as an
 * interim update or, once accurate enough, ends the session through notifyResult. A disconnect,
 * connection failure or timeout also ends it with the best location found so far, and stop cancels
 * the timeout and disconnects.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

public class GmsLocationProvider implements com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks, com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener, LocationProvider {
	private static final String TAG = LocationFinder.class.getSimpleName();

	private LocationCallback callback;

	private com.google.android.gms.location.LocationClient locationClient;

	/**
	 * Best location seen so far. It is package-private so GmsTimeoutTask can report it when time
	 * runs out.
	 */
	Location lastLocation;
	private int priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
	private long intervalMillis;
	/**
	 * Time of the last known location reported as a fix; -1 means none yet. notifyResult compares
	 * against it to set isFinal.
	 */
	private long lastFixTime = -1;

	private int accuracyThreshold;
	private Looper looper;

	public GmsLocationProvider() {
	}

	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable timeoutTask = new GmsTimeoutTask(this);

	@Override
	public void start(Context ctx, LocationCallback cb, long timeoutMillis, int accuracyThreshold, int priority, Looper looper) {
		if(ctx == null) {
			throw new IllegalArgumentException("forget Context?");
		}
		
		if (cb == null) {
			throw new IllegalArgumentException("forget Callback?");
		}
		
		// Any non-zero availability code throws, which lets LocationProviderChooser move on to its
		// next provider.
		if (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) != 0) {
			throw new IllegalArgumentException("no Google Play Service!");
		}
		
		this.callback = cb;
		// The timeout is stored as intervalMillis; Long.MAX_VALUE means no timeout is scheduled.
		intervalMillis = timeoutMillis;
		this.accuracyThreshold = accuracyThreshold;
		this.priority = priority;
		this.looper = looper;
		locationClient = new com.google.android.gms.location.LocationClient(ctx, this, this);
		locationClient.connect();
	}

	@Override
	public void stop() {
		cancelTimeout();
		if(locationClient != null) {
			if (locationClient.isConnected()) {
				locationClient.removeLocationUpdates(this);
			}
			locationClient.disconnect();
			locationClient = null;
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		try {
			Location last = locationClient.getLastLocation();
			handleLocation(last, true);
		} catch (Throwable e) {
			handleLocation(null, false);
		}

		LocationRequest request = LocationRequest.create();
		request.setPriority(priority);
		// The 5 s update interval is fixed and does not depend on the timeout.
		request.setInterval(5000L);
		try {
			if (locationClient != null) {
				if (looper != null) {
					locationClient.requestLocationUpdates(request, this, looper);
				} else {
					locationClient.requestLocationUpdates(request, this);
				}
				// The timeout starts only after updates were requested. If the request throws, no
				// timeout is scheduled and the best location so far is reported instead.
				scheduleTimeout();
			}
		} catch (Exception be) {//防止crash出现
			notifyResult(lastLocation, LocationFailureReason.NoLocationService);
		}

	}

	@Override
	public void onDisconnected() {
		notifyResult(lastLocation, LocationFailureReason.NoLocationService);
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
		notifyResult(lastLocation, LocationFailureReason.NoLocationService);
	}

	// 位置更新回调
	@Override
	public void onLocationChanged(Location location) {
		handleLocation(location, false);
	}

	private void handleLocation(Location location, boolean isFix) {
		// Only locations that LocationFinder.isBetterLocation ranks above the current best are
		// used.
		if (LocationFinder.isBetterLocation(location, lastLocation)) {
			lastLocation = location;
			if (isFix) {
				callback.onLocationUpdate(lastLocation, true);
				lastFixTime = location.getTime();
			} else {
				// Accuracy below the threshold ends the session with MoreAccurcy. Example: with a
				// threshold of 50, an accuracy of 30 reports a result, while 80 sends only an
				// interim update.
				if (location.getAccuracy() < accuracyThreshold) {
					notifyResult(lastLocation, LocationFailureReason.MoreAccurcy);
				} else {
					callback.onLocationUpdate(lastLocation, false);
				}
			}

		}
	}

	void notifyResult(Location loc, LocationFailureReason whyNot) {
		boolean isFix = true;
		if (loc != null) {
			// isFix is true when the reported location has the same timestamp as the last-known
			// fix. With a null location, it is true if any fix was seen.
			isFix = (loc.getTime() == lastFixTime);
		}else
		{
			isFix = lastFixTime > -1;
		}

		callback.onLocationResult(loc, whyNot, isFix);
		// Cancelling after delivery stops the pending timeout from reporting the same session a
		// second time.
		cancelTimeout();
	}

	private void scheduleTimeout() {
		cancelTimeout();
		if (intervalMillis < Long.MAX_VALUE) {
			handler.postDelayed(timeoutTask, intervalMillis);
		}
	}

	private void cancelTimeout() {
		handler.removeCallbacks(timeoutTask);
	}
}
