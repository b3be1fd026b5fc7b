/*
 * Turns numeric tag codes into localized labels by mapping each code to a string resource id.
 */
package com.drarivik.backupforantitheft;

import android.content.Context;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;

public class TagStrings {

	/**
	 * Returns the empty string for a null context or an unmapped tag, for example tag 7.
	 */
	public static String getTagString(Context context, int tag) {
		String str = "";
		if (context != null) {
			int rid = getTagResId(tag);
			if (rid != 0) {
				str = context.getString(rid);
			}
		}
		return str;
	}

	public static int getTagResId(int tag) {
		int rid = 0;

		// Unlisted tags leave rid at 0, which getTagString treats as no resource.
		switch (tag) {

		case 12:
			rid = CmBackupSdkResourceIds.photostrim_tag_str_picture;
			break;

		case 1:
			rid = CmBackupSdkResourceIds.photostrim_tag_str_contacts;
			break;

		case 2:
			rid = CmBackupSdkResourceIds.photostrim_tag_str_sms;
			break;

		case 3:
			rid = CmBackupSdkResourceIds.photostrim_tag_str_calllog;
			break;

		case 9999:
			rid = CmBackupSdkResourceIds.photostrim_tag_edit;
			break;
		default:
			break;
		}
		return rid;
	}
}
