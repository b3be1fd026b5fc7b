package com.drarivik.cyrero.picture;

import com.drarivik.cmbackupsdk.main.ui.GroupInfo;

/**
 * Group type for SmsDetailAdapter. It adds nothing to GroupInfo.
 */
public class SmsGroup extends GroupInfo {
}
