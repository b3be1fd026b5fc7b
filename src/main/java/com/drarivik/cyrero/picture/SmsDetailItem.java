/*
 * Data for one SMS row; bindChild reads name, content and imagePath from here, plus paths
 * inherited from SelectItem.
 */
package com.drarivik.cyrero.picture;

import com.drarivik.cmbackupsdk.main.ui.SelectItem;

public class SmsDetailItem extends SelectItem {
	public String name;
	public String content;
	public long date;
	public String imagePath;
	public boolean synced;
	public boolean prioritized;
}
