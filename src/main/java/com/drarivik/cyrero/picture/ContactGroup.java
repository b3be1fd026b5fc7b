package com.drarivik.cyrero.picture;

import com.drarivik.cmbackupsdk.main.ui.GroupInfo;

/**
 * Group header type for contact lists. It adds the selection state its section builder sets.
 */
public class ContactGroup extends GroupInfo {
	public boolean selectable;
	public boolean hideTitle;
}
