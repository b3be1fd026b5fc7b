/*
 * Start/stop contract for location sources; GmsLocationProvider signals that it cannot be used by
 * throwing from start.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;
import android.os.Looper;

public interface LocationProvider {
	void start(Context ctx, LocationCallback cb, long timeout, int exitAccuracy, int priority, Looper looper);
	void stop();
}
