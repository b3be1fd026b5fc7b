/*
 * Builds and shows two backup notifications from a map of data type to count, where types 1, 2, 3
 * and 12 map to contact, SMS, call log and photo strings and keys. Each request goes through
 * NotifyManager, whose listener builds a cloud-configurable title, the body from buildNotifyText
 * and an Intent carrying the counts, then reports the show through recordNotifyStats. The new-data
 * notification is also throttled by shouldShowNotification, a per-kind state machine kept in
 * GlobalPref that widens the gap whenever the show sequence runs 3 ahead of the click sequence.
 */
package com.cyrero.notify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;

import com.cmsecurity.cloudspace.R;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.category.TrimSwitches;
import com.cyrero.report.NotiShowReport;

import ks.cm.antivirus.common.utils.CmsConfigUtils;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.notification.NotifyInfo;
import ks.cm.antivirus.notification.NotifyListener;
import ks.cm.antivirus.notification.NotifyManager;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class NotificationHelper {

	/**
	 * Bundle keys under which putNotifyCounts stores, and readNotifyCounts reads, each type's
	 * count.
	 */
	public static final String NOTIFY_NEW_CONTACTS_COUNT_KEY = "auto_backup_notification_new_contact";
	public static final String NOTIFY_NEW_SMS_COUNT_KEY = "auto_backup_notification_new_sms";
	public static final String NOTIFY_NEW_CALLLOG_COUNT_KEY = "auto_backup_notification_new_calllog";
	public static final String NOTIFY_NEW_PHOTO_COUNT_KEY = "auto_backup_notification_new_photo";

	/**
	 * Asks NotifyManager to show the new-data notification; the content is built only when the
	 * listener's onDisplayed runs, using the counts and cause captured here.
	 */
	public static void showNewDataNotification(
			final SparseArray<Integer> counts, final int cause) {
		NotifyManager.getInstance().notify(1024, new NotifyListener() {
			@Override
			public void onDisplayed(final int notifyId) {
				StringBuffer titleBuffer = new StringBuffer();

				// Title text comes from cloud config id 611, with a local string resource and key
				// supplied; the matching version goes into the Intent extras and is used as the
				// stats push id.
				String titleNameCloud = CmsConfigUtils.getCloudString(611, 
						R.string.intl_pro_anti_theft_add_new_data_notification_title, 
						"cmbackup_antitheft_backup_auto_noti_title");

				int titleCloudVersion = CmsConfigUtils.getCloudVersion(611);

				titleBuffer.append(titleNameCloud);

				Spanned title = null;

				try {
					// The title is formatted with no arguments, so a % in the cloud string that
					// isn't a valid specifier throws and the unformatted text is used instead.
					title = Html.fromHtml(String.format(titleBuffer.toString()));
				} catch (Exception e) {
					Logger.log(LogModule.backup, "showNotification String format fail");
					title = Html.fromHtml(titleBuffer.toString());
				}

				// Color applied to the count digits inside the body text.
				int blueColor = MobileDubaApplication.getInstance().getResources().getColor(R.color.cmbackup_auto_backup_result_card_warning_text);
				
				CharSequence content = getNotifyText(counts, blueColor);
				// shouldShowNotification runs only after the content check, and it writes show
				// time, sequence and state to GlobalPref, so every evaluation here is counted by
				// the throttling.
				if (content.length() > 0 && shouldShowNotification()) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					
					putNotifyCounts(bundle, counts);

					intent.putExtras(bundle);
					// Marks this as extras type 2, alongside the title version, the cause and the
					// per-type counts from putNotifyCounts.
					intent.putExtra("anti_theft_backup_noti_type", 2);
					intent.putExtra("anti_theft_backup_noti_title_cloud_version", titleCloudVersion);
					intent.putExtra("anti_theft_backup_noti_cause", cause);

					NotifyInfo notifyInfo = new NotifyInfo();
					notifyInfo.setIntent(intent);

					// The same-named NotificationHelper from the antivirus notification package
					// must be fully qualified; the title fills two parameters.
					ks.cm.antivirus.notification.NotificationHelper.getInstance().show(4001, title, title, content, notifyInfo);
					
					// Operation 2 with noti type 1 updates the stored new-data show times and
					// count before reporting.
					recordNotifyStats(2, 1, titleCloudVersion, toReportType(cause), counts);
				} else {
					Logger.log(LogModule.backup, "showNotification fail : data invalid ");
				}
			}

			@Override
			public void onDismissed(int notifyId) {
			}
		});
	}

	/**
	 * Decides whether a new-data notification may be shown and advances the stored throttle state.
	 * Kind 1 uses states 1 to 3 and kind 2 uses states 4 to 6, and each state sets the minimum gap
	 * through getNotifyInterval. Returns false when the kind changed or the gap has not yet
	 * passed.
	 */
	static boolean shouldShowNotification(){
	    boolean ret = true;
        GlobalPref p = GlobalPref.getInstance();
        ensureNotifyType(p);
        
        long showTime = p.getAutoBackupShowTime();
        // A stored time of 0 means the notification has never been shown, so the first show is
        // allowed immediately and starts the sequence.
        if(showTime==0){
            //首次展现
            p.setAutoBackupShowTime(System.currentTimeMillis());
            incrementCounter();
            return ret;
        }else{
            int curAutoBackupSelectStatus = getNetworkKind();
            int autoBackupSelectStatus = p.getAutoBackupSelectItemStatus();
            
            // A kind change restarts that kind at its first state and suppresses this show. The
            // show time is left alone, so the next call with the same kind goes straight to the
            // interval check.
            if(curAutoBackupSelectStatus!=autoBackupSelectStatus){
                //网络类型发生变化
                p.setAutoBackupSelectItemStatus(curAutoBackupSelectStatus);
                resetNotifyState(p,curAutoBackupSelectStatus);
                return false;
            }
            
            //距上一次展示已超过最短展示间隔？
            long now = System.currentTimeMillis();
            long span =  now - showTime;
            // For example, the gap in state 1 is one day, so a call 20 hours after the last show
            // returns false without touching any state.
            if(span < getNotifyInterval())
                return false;
            
            //达到展现条件，记录展现序号和展现时间，检查下一次展现时间
            int autoBackupState = p.getAutoBackupState();
            // Each allowed show bumps the sequence first; if shows then lead clicks by 3, the
            // state escalates and both sequences restart. For example, state 1 with show seq 2 and
            // click seq 0 becomes seq 3, a lead of 3, so it moves to state 2 with its 5-day gap.
            if(autoBackupSelectStatus == NOTICE_STATE_WIFI){
                // State 3 is the last for this kind: shows still pass and refresh the show time,
                // but the sequence no longer counts.
                if (autoBackupState != 3) {
                    incrementCounter();
                    long sc = p.getAutoBackupShowSeq() - p.getAutoBackupClickSeq();
                    //状态1->点击3次无响应转2、点击无响应将序号+1
                    if (autoBackupState == 1 && sc >= 3) {
                        p.setAutoBackupState(2);
                        p.setAutoBackupShowSeq(0);
                        p.setAutoBackupClickSeq(0);
                    }
                    //状态2->点击3次无响应转3、点击无响应将序号+1
                    else if (autoBackupState == 2 && sc >= 3) {
                        p.setAutoBackupState(3);
                        p.setAutoBackupShowSeq(0);
                        p.setAutoBackupClickSeq(0);
                    }
                }
                GlobalPref.getInstance().setAutoBackupShowTime(System.currentTimeMillis());
            } else if(autoBackupSelectStatus == NOTICE_STATE_NO_WIFI){
                if (autoBackupState != 6) {
                    incrementCounter();
                    long sc = p.getAutoBackupShowSeq() - p.getAutoBackupClickSeq();
                    if (autoBackupState == 4 && sc >= 3) {
                        p.setAutoBackupState(5);
                        p.setAutoBackupShowSeq(0);
                        p.setAutoBackupClickSeq(0);
                    } else if (autoBackupState == 5 && sc >= 3) {
                        p.setAutoBackupState(6);
                        p.setAutoBackupShowSeq(0);
                        p.setAutoBackupClickSeq(0);
                    }
                }
                
                GlobalPref.getInstance().setAutoBackupShowTime(System.currentTimeMillis());
            }
        }
        return ret;
	}
	
	/**
	 * Initializes the stored kind on first use (0 means unset) and puts the state machine at that
	 * kind's first state.
	 */
	private static void ensureNotifyType(final GlobalPref p){
	    if(p.getAutoBackupSelectItemStatus()==0){
            int curNetkind = getNetworkKind();
            p.setAutoBackupSelectItemStatus(getNetworkKind());
            resetNotifyState(p, curNetkind);
        }
	}
	
	/**
	 * Starts a kind's ladder at state 1 for kind 1 and state 4 otherwise, zeroing both sequences
	 * so the 3-show lead is counted afresh.
	 */
	private static void resetNotifyState(final GlobalPref p,final int curAutoBackupSelectStatus){
	    if (curAutoBackupSelectStatus == NOTICE_STATE_WIFI) {
            p.setAutoBackupState(1);
        } else {
            p.setAutoBackupState(4);
        }
        p.setAutoBackupShowSeq(0);
        p.setAutoBackupClickSeq(0);
	}
	
	private static int getNetworkKind(){
		return isEligibleNetwork() ? NOTICE_STATE_WIFI : NOTICE_STATE_NO_WIFI;
	}
	
	/**
	 * True only when the contacts switch is on and TrimSwitches counts exactly one enabled item.
	 */
	private static boolean isEligibleNetwork() {
		return TrimSwitches.isContactsEnabled() && TrimSwitches.countEnabled() == 1;
	}
	
	/**
	 * Adds one to the stored show sequence, which the escalation check compares with the click
	 * sequence.
	 */
	private static void incrementCounter(){
	    long sc = GlobalPref.getInstance().getAutoBackupShowSeq();
	    GlobalPref.getInstance().setAutoBackupShowSeq(sc + 1);
	}
	
	//距上一次展现的有效时长
	public static long getNotifyInterval(){
         // Minimum milliseconds between shows for the stored state: 5 and 10 days for states 2 and
         // 3, 3, 7 and 14 days for states 4 to 6, and one day otherwise, including state 1. The
         // largest, 1209600000, fits in an int.
         switch(GlobalPref.getInstance().getAutoBackupState()){
            case 2: //WIFI
             return 1000 * 60 * 60 * 24 * 5;
             
            case 3: //WIFI
             return 1000 * 60 * 60 * 24 * 10;
             
            case 4: //非WIFI
             return 1000 * 60 * 60 * 24 * 3;
            
            case 5: //非WIFI
             return 1000 * 60 * 60 * 24 * 7;
             
            case 6: //非WIFI
             return 1000 * 60 * 60 * 24 * 14;
             
            default:
             return 1000 * 60 * 60 * 24;
             
        }
	}
	
	/**
	 * Kind values stored as the select-item status; getNetworkKind picks between them.
	 */
	private static final int NOTICE_STATE_WIFI = 1;
	private static final int NOTICE_STATE_NO_WIFI = 2;


	/**
	 * Shows the backup-result notification like showNewDataNotification, but with config id 610,
	 * extras type 1, stats noti type 2 and no throttling check.
	 */
	public static void showBackupResultNotification(
			final SparseArray<Integer> counts, final int cause) {
		NotifyManager.getInstance().notify(1017, new NotifyListener() {
			@Override
			public void onDisplayed(final int notifyId) {
				StringBuffer titleBuffer = new StringBuffer();

				String titleNameCloud = CmsConfigUtils.getCloudString(610, 
						R.string.cmbackup_antitheft_backup_result_notification_title, 
						"cmbackup_antitheft_backup_result_notification_title");

				int titleCloudVersion = CmsConfigUtils.getCloudVersion(610);

				titleBuffer.append(titleNameCloud);

				Spanned title = null;

				try {
					title = Html.fromHtml(String.format(titleBuffer.toString()));
				} catch (Exception e) {
					Logger.log(LogModule.backup, "showNotification String format fail");
					title = Html.fromHtml(titleBuffer.toString());
				}

				int blueColor = MobileDubaApplication.getInstance().getResources().getColor(R.color.cmbackup_antitheft_backup_auto_noti_num_text);
				
				CharSequence content = getNotifyText(counts, blueColor);
				if (content.length() > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					
					putNotifyCounts(bundle, counts);

					intent.putExtras(bundle);
					intent.putExtra("anti_theft_backup_noti_type", 1);
					intent.putExtra("anti_theft_backup_noti_title_cloud_version", titleCloudVersion);
					intent.putExtra("anti_theft_backup_noti_cause", cause);

					NotifyInfo notifyInfo = new NotifyInfo();
					notifyInfo.setIntent(intent);

					ks.cm.antivirus.notification.NotificationHelper.getInstance().show(4000, title, title, content, notifyInfo);
					
					// Noti type 2 updates the backup-result show counters rather than the new-data
					// ones.
					recordNotifyStats(2, 2, titleCloudVersion, toReportType(cause), counts);
				} else {
					Logger.log(LogModule.backup, "showNotification fail : data invalid ");
				}
			}

			@Override
			public void onDismissed(int notifyId) {
			}
		});
	}
	
	/**
	 * Plain variant of buildNotifyText: counts are colored but not bold.
	 */
	public static CharSequence getNotifyText(final SparseArray<Integer> counts, final int textColor) {
		return buildNotifyText(counts, textColor, false);
	}
	
	/**
	 * Builds the body as the localized prefix and a space, then one phrase per positive count,
	 * joined by the localized comma and a space. Entries follow SparseArray key order, which is
	 * ascending, so contacts (1) come before photos (12). The first n characters of each phrase
	 * get textColor, plus bold when isNewData, where n is the digit count of that entry's number.
	 */
	public static CharSequence buildNotifyText(final SparseArray<Integer> counts, final int textColor, boolean isNewData) {
		String dot = null;
		
		Context applicationContext = MobileDubaApplication.getInstance().getApplicationContext();
		
		boolean isEnglish = NetworkUtils.getAppLanguageInfo(MobileDubaApplication.getInstance()).getLanguage().equalsIgnoreCase("en");
		
		SpannableStringBuilder contentText = new SpannableStringBuilder();
		SpannableStringBuilder builder = contentText;
		
		// lets do prefix text first
		contentText.append(applicationContext.getString(R.string.intl_pro_anti_theft_add_new_data_notification_content));
		contentText.append(" ");
		int data = 0;
		boolean isSeperatorAppended = false;
		
		// keeps the previous text when a data type is not recognized
		String dataTypeText = null;
		
		for (int i = 0; i < counts.size(); i++) {
			
			int dataType = counts.keyAt(i);
			data = counts.get(dataType);
			if (data <= 0)
				continue;

			if (dataType == 1) {
				dataTypeText = applicationContext.getString(R.string.cmbackup_antitheft_backup_result_notification_content_new_contact, data);
				// English uses the singular phrase when the count is 1, the only positive value
				// below 2.
				if (isEnglish && data < 2) {
					dataTypeText = applicationContext.getString(R.string.cmbackup_antitheft_backup_result_notification_content_new_contact_singular, data);
				}
				
			} else if (dataType == 2) {
				dataTypeText = applicationContext.getString(R.string.cmbackup_antitheft_backup_result_notification_content_new_sms, data);
				if (isEnglish && data < 2) {
					dataTypeText = applicationContext.getString(R.string.cmbackup_antitheft_backup_result_notification_content_new_sms_singular, data);
				}
				
			} else if (dataType == 3) {
				dataTypeText = applicationContext.getString(R.string.cmbackup_antitheft_backup_result_notification_content_new_calllog, data);
				if (isEnglish && data < 2) {
					dataTypeText = applicationContext.getString(R.string.cmbackup_antitheft_backup_result_notification_content_new_calllog_singular, data);
				}
				
			} else if (dataType == 12) {
				dataTypeText = applicationContext.getString(R.string.cmbackup_antitheft_backup_result_notification_content_new_photo, data);
				if (isEnglish && data < 2) {
					dataTypeText = applicationContext.getString(R.string.cmbackup_antitheft_backup_result_notification_content_new_photo_singular, data);
				}
			}
			
			// The separator goes before every entry except the first positive one, and the comma
			// string is loaded only once.
			if (isSeperatorAppended) {
				if (dot == null) {
					dot = applicationContext.getString(R.string.cmbackup_antitheft_backup_result_notification_content_comma);
				}
				builder.append(dot);
				builder.append(" ");
			}
			
			int start = builder.length();
			builder.append(dataTypeText);
			
			String backupNum = String.valueOf(data);
			// Only the number's width is styled, starting at the phrase start; for example, a
			// count of 12 colors two characters.
			builder.setSpan(new ForegroundColorSpan(textColor), start, start + backupNum.length(), 0);
			if (isNewData) {
				builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + backupNum.length(), 0);
			}
			
			isSeperatorAppended = true;
		}
		
		return contentText;
	}
	
	/**
	 * Writes each positive count under its type's key; zero or negative counts are left out, so
	 * readers get the default.
	 */
	public static void putNotifyCounts(Bundle bundle, SparseArray<Integer> counts) {
		// keeps the previous key when a data type is not recognized
		String keyName = null;
		for (int i = 0; i < counts.size(); i++) {
			
			int dataType = counts.keyAt(i); 
			int data = counts.get(dataType);
			if (data <= 0)
				continue;

			if (dataType == 1) {
				keyName = NOTIFY_NEW_CONTACTS_COUNT_KEY;
				
			} else if (dataType == 2) {
				keyName = NOTIFY_NEW_SMS_COUNT_KEY;
				
			} else if (dataType == 3) {
				keyName = NOTIFY_NEW_CALLLOG_COUNT_KEY;
				
			} else if (dataType == 12) {
				keyName = NOTIFY_NEW_PHOTO_COUNT_KEY;
			}
			
			if (keyName != null) {
				bundle.putInt(keyName, data);
			}
		}
	}
	
	/**
	 * Rebuilds all four types from the extras, with absent ones as 0; a null bundle gives null
	 * rather than an empty map.
	 */
	public static SparseArray<Integer> readNotifyCounts(Bundle bundle) {
		if (bundle == null)
			return null;
		
		SparseArray<Integer> counts = new SparseArray<Integer>();
		
		counts.put(1, bundle.getInt(NOTIFY_NEW_CONTACTS_COUNT_KEY, 0));
		counts.put(12, bundle.getInt(NOTIFY_NEW_PHOTO_COUNT_KEY, 0));
		counts.put(3, bundle.getInt(NOTIFY_NEW_CALLLOG_COUNT_KEY, 0));
		counts.put(2, bundle.getInt(NOTIFY_NEW_SMS_COUNT_KEY, 0));

		return counts;
	}
	
	/**
	 * Updates stored show counters for noti type 1 (new-data keys) or 2 (backup-result keys) and
	 * sends a NotiShowReport. Operation 2 counts as a show: the previous last time moves to the _2
	 * key, now becomes the last time, and the count is incremented before it is reported.
	 */
	public static void recordNotifyStats(final int operationType, final int notiType, final int pushId, final int reason, final SparseArray<Integer> counts) {
		
		int isTimes = 0;
		long lastShowTime = 0;
		long lastShowTime2 = 0;
		
		if (notiType == 1) {
			isTimes = GlobalPref.getInstance().getInt("AutoBackupNoti_NEW_DATA_Show_Times", 0);
			lastShowTime = GlobalPref.getInstance().getLong("AutoBackupNoti_NEW_DATA_Last_Show_Time", -1);
			lastShowTime2 = GlobalPref.getInstance().getLong("AutoBackupNoti_NEW_DATA_Last_Show_Time_2", -1);
			
			if (operationType == 2) {
				GlobalPref.getInstance().putLong("AutoBackupNoti_NEW_DATA_Last_Show_Time_2", lastShowTime);
				GlobalPref.getInstance().putLong("AutoBackupNoti_NEW_DATA_Last_Show_Time", System.currentTimeMillis());
				GlobalPref.getInstance().putInt("AutoBackupNoti_NEW_DATA_Show_Times", ++isTimes);
			}
			
		} else if (notiType == 2) {
			isTimes = GlobalPref.getInstance().getInt("AutoBackupNoti_BACKUP_RESULT_Show_Times", 0);
			lastShowTime = GlobalPref.getInstance().getLong("AutoBackupNoti_BACKUP_RESULT_Last_Show_Time", -1);
			lastShowTime2 = GlobalPref.getInstance().getLong("AutoBackupNoti_BACKUP_RESULT_Last_Show_Time_2", -1);
			if (operationType == 2) {
				GlobalPref.getInstance().putLong("AutoBackupNoti_BACKUP_RESULT_Last_Show_Time_2", lastShowTime);
				GlobalPref.getInstance().putInt("AutoBackupNoti_BACKUP_RESULT_Show_Times", ++isTimes);
				GlobalPref.getInstance().putLong("AutoBackupNoti_BACKUP_RESULT_Last_Show_Time", System.currentTimeMillis());
			}
		}
		
		long now = System.currentTimeMillis();
		// For a show, the period runs from the previous show; other operations measure from the
		// stored _2 value. A missing time (-1) gives a period of 0.
		long last = (operationType == 2) ? lastShowTime : lastShowTime2;
		
		if (last < 0) {
		    last = now;
		}
		
		long period = now - last;
		// The period is truncated to whole hours; for example, 90 minutes is 5400000 / 3600000 =
		// 1.5, reported as 1.
		int periodInHour = (int) (period / (1000 * 60 * 60.0f));
		
		int contactCount = counts.get(1) != null ? counts.get(1) : 0;
		int photoCount = counts.get(12) != null ? counts.get(12) : 0;
		int callLogCount = counts.get(3) != null ? counts.get(3) : 0;
		int smsCount = counts.get(2) != null ? counts.get(2) : 0;
		
		StringBuilder countBuilder = new StringBuilder();
		// Counts are reported in the order contacts, SMS, call log, photo, for example "3,0,2,5",
		// with absent types as 0.
		countBuilder.append(contactCount).append(',').append(smsCount).append(',').append(callLogCount).append(',').append(photoCount);
		
		new NotiShowReport().withOperation(operationType)
		.withShowNumber(countBuilder.toString()).withNotiType(notiType)
		.withPushId(pushId).withIsTimes(isTimes)
		.withPeriod(periodInHour).withShowReason(reason)
		.report();
	}
	
	/**
	 * Passes causes 1 to 4 through unchanged and maps any other cause to 0.
	 */
	public static int toReportType(int cause) {
		int reason = 0;
		
		if (cause == 3) {
			reason = 3;
		} else if (cause == 1) {
			reason = 1;
		} else if (cause == 4) {
			reason = 4;
		} else if (cause == 2) {
			reason = 2;
		}
		
		return reason;
	}
}
