/*
 * Data for one call-log row, read by CallLogAdapter when it binds the row.
 */
package com.drarivik.cyrero.picture;

import com.drarivik.cmbackupsdk.main.ui.SelectItem;

public class CallLogItem extends SelectItem {
	public String title;
	public long callTimeMillis;
	public boolean incoming;
	public String photoUrl;
	public boolean synced;
	public boolean prioritized;
}
