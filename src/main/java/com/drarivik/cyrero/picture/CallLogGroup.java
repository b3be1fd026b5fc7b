package com.drarivik.cyrero.picture;

import com.drarivik.cmbackupsdk.main.ui.GroupInfo;

/**
 * Group header type for call log lists. It adds nothing to GroupInfo.
 */
public class CallLogGroup extends GroupInfo {
}
