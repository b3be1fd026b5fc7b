/*
 * Enumerates the kinds of backup data; SyncVersionStore stores versions for six of them.
 */
package com.drarivik.cyrero.sdk.backup;

/**
 * cloud backup data type
 *
 */
public enum DataType {
	TYPE_CONTACT,
	TYPE_CALL_LOG,
	TYPE_SMS,
	TYPE_MMS,
	TYPE_PICTURE,
	TYPE_GROUP,
	TYPE_CALENDAR,
	TYPE_DICT,
	TYPE_CLOCK,
	TYPE_BOOKMARK,
	TYPE_APP,
	TYPE_AUDIO,
	TYPE_CALENDAREVENT,
}
