/*
 * Location callback for the fragment's chooser: updates are ignored, while the final result is
 * stored on the fragment, stops the chooser, is saved to preferences and triggers an upload.
 */
package ks.cm.antivirus.antitheft.ui;

import android.location.Location;

import ks.cm.antivirus.antitheft.gcm.LocationFailureReason;
import ks.cm.antivirus.antitheft.location.LocationReporter;
import ks.cm.antivirus.main.GlobalPref;

class LocationResultListener implements ks.cm.antivirus.antitheft.gcm.LocationCallback {

    final AntiTheftCheckFragment owner;

    LocationResultListener(final AntiTheftCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationUpdate(final Location location, final boolean isChanged) {
    }

    @Override
    public void onLocationResult(final Location location, final LocationFailureReason reason,
            final boolean isStale) {
        owner.location = location;
        owner.locationChooser.stop();

        GlobalPref.getInstance().saveLocationIfPresent(owner.location);
        LocationReporter reporter = new LocationReporter();
        reporter.upload(null);
    }
}
