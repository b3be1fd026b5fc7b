/*
 * Hook for adjusting the dialog's list view before DialogParams attaches listeners.
 */
package com.drarivik.cyrero.ui.dialog2;

import android.widget.ListView;

public interface ListViewInitializer {
	void initialize(ListView list);
}
