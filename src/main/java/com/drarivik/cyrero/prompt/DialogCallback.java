/*
 * Callbacks for a dialog's positive, negative and back actions, each given the dialog id and
 * arguments.
 */
package com.drarivik.cyrero.prompt;

import android.os.Bundle;

public interface DialogCallback {
	public void doPositiveClick(int id, Bundle args);

	public void doNegativeClick(int id, Bundle args);

	public void doBackClick(int id, Bundle args);
}
