/*
 * Receives the view whose checked state changed and its new value, as ToggleButton.setChecked
 * sends them.
 */
package ks.cm.antivirus.applock.view;

import android.view.View;

public interface CheckedChangeListener {
	void onCheckedChanged(View buttonView, boolean isChecked);
}
