/*
 * Builds plain-text notification messages about restore results for photos, contacts, call logs
 * and SMS from success and failure counts, and records the outcome in a status field on one
 * process-wide instance. The four text methods share the same four-way split on the counts;
 * formatCountText picks each message's singular or plural resource, and Html.fromHtml strips
 * markup from the joined text. Status reflects only the most recent text call. The kind field is
 * only held for callers and is not read by the text methods.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.Context;

import android.text.Html;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;

public class RecoverNotifier {
	/**
	 * Created lazily by getInstance and shared, so status and kind are global to the process.
	 */
	private static RecoverNotifier mThis = null;
	private int kind = 0;
	/**
	 * Set to 2 by the text methods for full success or nothing to report, and to 1 whenever
	 * anything failed; every branch of every text method overwrites it.
	 */
	private int status = 0;
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}
	
	private RecoverNotifier() {
	}

	/**
	 * synchronized keeps two first callers from creating two instances; the getters and setters
	 * are not synchronized.
	 */
	public synchronized static RecoverNotifier getInstance() {
		if (mThis == null) {
			mThis = new RecoverNotifier();
		}
		return mThis;
	}
	
	public String getPhotoRecoverText(Context context, int photoRecoverSuccessCount, int photoRecoverFailCount) {
		String strPhotoFailTip = "";
		// Success only: 4 restored and 0 failed gives the plural success text with "4".
		if (photoRecoverSuccessCount > 0 && photoRecoverFailCount == 0) {
			strPhotoFailTip = formatCountText(context, photoRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_photos_notification_recover_succeed_content, CmBackupSdkResourceIds.photostrim_tag_photo_notification_recover_succeed_content);
			setStatus(2);
		} else if (photoRecoverSuccessCount > 0 && photoRecoverFailCount > 0) {
			// Example: 3 restored and 1 failed joins the plural partial-success text with "3" to
			// the singular partial-fail text with "1".
			strPhotoFailTip = formatCountText(context, photoRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_photos_notification_recover_partial_succeed_content, CmBackupSdkResourceIds.photostrim_tag_photo_notification_recover_partial_succeed_content) + 
					formatCountText(context, photoRecoverFailCount, CmBackupSdkResourceIds.photostrim_tag_photos_notification_recover_partial_fail_content, CmBackupSdkResourceIds.photostrim_tag_photo_notification_recover_partial_fail_content);
			setStatus(1);
		} else if (photoRecoverSuccessCount == 0 && photoRecoverFailCount > 0) {
			strPhotoFailTip = formatCountText(context, photoRecoverFailCount, CmBackupSdkResourceIds.photostrim_tag_photos_notification_recover_fail_content, CmBackupSdkResourceIds.photostrim_tag_photo_notification_recover_fail_content);
			setStatus(1);
		} else {
			// Reached when both counts are 0, giving the singular success text with "0", or when a
			// negative count defeats the tests above; a negative success count gives an empty
			// string. Status is 2 either way.
			strPhotoFailTip = formatCountText(context, photoRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_photos_notification_recover_succeed_content, CmBackupSdkResourceIds.photostrim_tag_photo_notification_recover_succeed_content);
			setStatus(2);
		}
		// fromHtml parses any markup in the resource text and toString drops it, leaving plain
		// text.
		return Html.fromHtml(strPhotoFailTip).toString();
	}
	
	/**
	 * Same branches, examples and status values as getPhotoRecoverText, using the contact
	 * resources.
	 */
	public String getContactRecoverText(Context context, int contactRecoverSuccessCount, int contactRecoverFailCount) {
		String strContactFailTip = "";
		if (contactRecoverSuccessCount > 0 && contactRecoverFailCount == 0) {
			strContactFailTip = formatCountText(context, contactRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_contacts_notification_recover_succeed_content, CmBackupSdkResourceIds.photostrim_tag_contact_notification_recover_succeed_content);
			setStatus(2);
		} else if (contactRecoverSuccessCount > 0 && contactRecoverFailCount > 0) {
			strContactFailTip = formatCountText(context, contactRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_contacts_notification_recover_partial_succeed_content, CmBackupSdkResourceIds.photostrim_tag_contact_notification_recover_partial_succeed_content) + 
					formatCountText(context, contactRecoverFailCount, CmBackupSdkResourceIds.photostrim_tag_contacts_notification_recover_partial_fail_content, CmBackupSdkResourceIds.photostrim_tag_contact_notification_recover_partial_fail_content);
			setStatus(1);
		} else if (contactRecoverSuccessCount == 0 && contactRecoverFailCount > 0) {
			strContactFailTip = formatCountText(context, contactRecoverFailCount, CmBackupSdkResourceIds.photostrim_tag_contacts_notification_recover_fail_content, CmBackupSdkResourceIds.photostrim_tag_contact_notification_recover_fail_content);
			setStatus(1);
		} else {
			strContactFailTip = formatCountText(context, contactRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_contacts_notification_recover_succeed_content, CmBackupSdkResourceIds.photostrim_tag_contact_notification_recover_succeed_content);
			setStatus(2);
		}
		return Html.fromHtml(strContactFailTip).toString();
	}
	
	/**
	 * Same branches and status values as getPhotoRecoverText, using the call log resources.
	 */
	public String getCallLogRecoverText(Context context, int callLogRecoverSuccessCount, int callLogRecoverFailCount) {
		String strCallLogFailTip = "";
		if (callLogRecoverSuccessCount > 0 && callLogRecoverFailCount == 0) {
			strCallLogFailTip = formatCountText(context, callLogRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_calllogs_notification_recover_succeed_content, CmBackupSdkResourceIds.photostrim_tag_calllog_notification_recover_succeed_content);
			setStatus(2);
		} else if (callLogRecoverSuccessCount > 0 && callLogRecoverFailCount > 0) {
			strCallLogFailTip = formatCountText(context, callLogRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_calllogs_notification_recover_partial_succeed_content, CmBackupSdkResourceIds.photostrim_tag_calllog_notification_recover_partial_succeed_content) + 
					formatCountText(context, callLogRecoverFailCount, CmBackupSdkResourceIds.photostrim_tag_calllogs_notification_recover_partial_fail_content, CmBackupSdkResourceIds.photostrim_tag_calllog_notification_recover_partial_fail_content);
			setStatus(1);
		} else if (callLogRecoverSuccessCount == 0 && callLogRecoverFailCount > 0) {
			strCallLogFailTip = formatCountText(context, callLogRecoverFailCount, CmBackupSdkResourceIds.photostrim_tag_calllogs_notification_recover_fail_content, CmBackupSdkResourceIds.photostrim_tag_calllog_notification_recover_fail_content);
			setStatus(1);
		} else {
			strCallLogFailTip = formatCountText(context, callLogRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_calllogs_notification_recover_succeed_content, CmBackupSdkResourceIds.photostrim_tag_calllog_notification_recover_succeed_content);
			setStatus(2);
		}
		return Html.fromHtml(strCallLogFailTip).toString();
	}
	
	/**
	 * Same branches and status values as getPhotoRecoverText, using the SMS resources.
	 */
	public String getSmsRecoverText(Context context, int smsRecoverSuccessCount, int smsRecoverFailCount) {
		String strSmsFailTip = "";
		if (smsRecoverSuccessCount > 0 && smsRecoverFailCount == 0) {
			strSmsFailTip = formatCountText(context, smsRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_smses_notification_recover_succeed_content, CmBackupSdkResourceIds.photostrim_tag_sms_notification_recover_succeed_content);
			setStatus(2);
		} else if (smsRecoverSuccessCount > 0 && smsRecoverFailCount > 0) {
			strSmsFailTip = formatCountText(context, smsRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_smses_notification_recover_partial_succeed_content, CmBackupSdkResourceIds.photostrim_tag_sms_notification_recover_partial_succeed_content) + 
					formatCountText(context, smsRecoverFailCount, CmBackupSdkResourceIds.photostrim_tag_smses_notification_recover_partial_fail_content, CmBackupSdkResourceIds.photostrim_tag_sms_notification_recover_partial_fail_content);
			setStatus(1);
		} else if (smsRecoverSuccessCount == 0 && smsRecoverFailCount > 0) {
			strSmsFailTip = formatCountText(context, smsRecoverFailCount, CmBackupSdkResourceIds.photostrim_tag_smses_notification_recover_fail_content, CmBackupSdkResourceIds.photostrim_tag_sms_notification_recover_fail_content);
			setStatus(1);
		} else {
			strSmsFailTip = formatCountText(context, smsRecoverSuccessCount, CmBackupSdkResourceIds.photostrim_tag_smses_notification_recover_succeed_content, CmBackupSdkResourceIds.photostrim_tag_sms_notification_recover_succeed_content);
			setStatus(2);
		}
		return Html.fromHtml(strSmsFailTip).toString();
	}
	
	private String formatCountText(Context context, int count, int messageMany, int messageOne) {
		String result = "";
		String countStr = "";
		// A null context or a negative count gives an empty string, and no resource is read.
		if (context != null && count >= 0) {
			countStr = String.valueOf(count);
			// Counts 0 and 1 take the singular resource, 2 and up the plural; the count string is
			// the only format argument, e.g. 5 fills messageMany with "5".
			if (count <= 1) {
				result = String.format(context.getString(messageOne), countStr);
			} else {
				result = String.format(context.getString(messageMany), countStr);
			}
		}
		return result;
	}
}
