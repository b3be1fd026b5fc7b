package com.drarivik.cyrero.picture;

import com.drarivik.cmbackupsdk.main.ui.GroupInfo;

/**
 * Group header type for contact lists. It adds nothing to GroupInfo.
 */
public class ContactGroup extends GroupInfo {
}
