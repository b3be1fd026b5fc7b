package com.drarivik.cyrero.picture;

import com.drarivik.cmbackupsdk.main.ui.GroupInfo;

/**
 * Group type for SmsDetailAdapter. It adds the selection state its section builder sets.
 */
public class SmsGroup extends GroupInfo {
	public boolean selectable;
	public boolean hideTitle;
}
