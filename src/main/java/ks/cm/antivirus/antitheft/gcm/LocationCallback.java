/*
 * Receives interim location updates and one result with the reason the session ended.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.location.Location;

public interface LocationCallback {
	void onLocationResult(Location loc, LocationFailureReason whyNot, boolean isFinal);
	void onLocationUpdate(Location loc, boolean isFromGoogle);
	
}
