package com.drarivik.cyrero.picture;

import com.drarivik.cmbackupsdk.main.ui.GroupInfo;

/**
 * Group header type for call log lists. It adds the selection state its section builder sets.
 */
public class CallLogGroup extends GroupInfo {
	public boolean selectable;
	public boolean hideTitle;
}
