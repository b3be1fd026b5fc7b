/*
 * Plug-in that draws a dialog inside DialogActivity and later hides it.
 */
package ks.cm.antivirus.applock.dialog;

import android.app.Activity;
import android.os.Bundle;

public interface DialogBuilder {
	public void show(Activity activity, Bundle b);
	public void hide();
}
