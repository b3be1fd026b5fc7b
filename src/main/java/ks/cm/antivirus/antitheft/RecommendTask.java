/*
 * Runs on a CmsExecutors worker and decides whether to show an anti-theft recommendation, then
 * builds its text. run passes a chain of gates (feature support, a cap of three shown
 * notifications, a cloud switch, a cloud-configured probability for the notice type, more than a
 * day since install and more than six hours since the last update) and returns at the first that
 * fails. notifyType may change to TEST_PHONE during run, and showNotification and
 * RecommendNotifyListener both read the changed value through this task. Whatever happens, run
 * clears the scheduler's recommendTask so later events can schedule again.
 */
package ks.cm.antivirus.antitheft;

import android.content.Context;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.antitheft.report.NotiShowReport;
import ks.cm.antivirus.config.CloudConfigReader;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.NotifyInfo;
import ks.cm.antivirus.notification.NotifyListener;
import ks.cm.antivirus.notification.NotifyManager;

class RecommendTask implements Runnable {

    final NotificationScheduler owner;
    AntitheftNoticeType notifyType;
    public RecommendTask(final NotificationScheduler owner, final AntitheftNoticeType notifyType){
        this.owner = owner;
        this.notifyType = notifyType;
    }

    @Override
    public void run() {
        try {
            NotiShowReport report = new NotiShowReport();
            Context context = MobileDubaApplication.getInstance().getApplicationContext();

            if(!AntiTheftUtils.isSupported(context)){//check that anti-theft is supported on this device
                return;
            }
            // An unsupported device ends the run without a report, while reaching three shown
            // notifications reports code 5. Since the scheduler's 5-day spacing starts at two, a
            // count of two still lets a third through.
            boolean showMax = GlobalPref.getInstance().getNewAntitheftNotificationTimes()
                >= 3;
            if(showMax){
                report.reportFail(notifyType, 5);
                return;
            }
            boolean enableReommend = CloudConfigReader.getBoolean(
                "cloud_recommend_config","anitheft_notfication_recommend_switch", false);
            if(!enableReommend){
                return;
            }
            // Only BACK_CONTACTS, BACK_GALLERY and NEW_PHOTO can set showRecommend; every other
            // type, including the NEW_CONTACT and CALLLOG_HANDUP events the scheduler sends,
            // leaves it false and ends the run. Both of these probabilities default to 0 when the
            // cloud config lacks them.
            boolean showRecommend = false;
            if(notifyType == AntitheftNoticeType.BACK_CONTACTS){
                int percent = CloudConfigReader.getInt(
                    "cloud_recommend_config","anitheft_notfication_recommend_back_contacts_probability", 0);
                showRecommend =  NetworkUtils.isInProbability(percent);
            } else if(notifyType == AntitheftNoticeType.BACK_GALLERY
                || notifyType == AntitheftNoticeType.NEW_PHOTO){
                int percent = CloudConfigReader.getInt(
                    "cloud_recommend_config","anitheft_notfication_recommend_back_gallery_probability", 0);
                showRecommend =  NetworkUtils.isInProbability(percent);

                //准备随机是否选择反盗窃测试,默认10%
                percent = CloudConfigReader.getInt(
                    "cloud_recommend_config","anitheft_notfication_recommend_scan_test_probability", 10);
                // A gallery or photo notice becomes TEST_PHONE only when both draws succeed, so
                // the test notice also depends on the gallery probability.
                boolean enableTestRecommend =  NetworkUtils.isInProbability(percent);
                if(showRecommend && enableTestRecommend){
                    notifyType = AntitheftNoticeType.TEST_PHONE;
                }

            }
            if (!showRecommend){
                return;
            }

            // More than 86,400,000 ms must have passed since install, so users in their first day
            // get nothing. If getAppInstallTime returns 0 on failure, the elapsed time is the
            // whole clock value and the check passes.
            long dayThreshold = System.currentTimeMillis() - owner.getAppInstallTime(context);
            boolean firstDayUser = dayThreshold > 24 * 3600 * 1000;

            if(!firstDayUser){
                return;
            }

            // Likewise the last update must be more than 21,600,000 ms (six hours) ago.
            long lastUpdateThreshold = System.currentTimeMillis() - owner.getAppLastUpdateTime(context);
            boolean updateThreashold = lastUpdateThreshold > 6 * 3600 * 1000;
            if(!updateThreashold){
                return;
            }
            showNotification();

        } catch(Exception exc){
            // Exceptions are only printed; the finally block frees the scheduler on every early
            // return as well.
            exc.printStackTrace();
        } finally{
            owner.recommendTask = null;
        }
    }

    /**
     * Gallery and photo notices get style 4 and TEST_PHONE style 3; anything else gets contacts
     * text. With 25 contacts the content is formatted with 25 and style 1; with 10 or fewer it
     * uses the new-user content and style 2.
     */
    private void showNotification(){
            NotifyInfo notifyInfo = new NotifyInfo();
            String title = null;
            String content = null;
            Context context = MobileDubaApplication.getInstance().getApplicationContext();
            if(notifyType == AntitheftNoticeType.NEW_PHOTO || notifyType == AntitheftNoticeType.BACK_GALLERY){
                title = context.getString(R.string.intl_anti_theft_back_gallery_noti_title);
                content = context.getString(R.string.intl_anti_theft_back_gallery_noti_content);
                notifyInfo.style = 4;
            } else if(notifyType == AntitheftNoticeType.TEST_PHONE){
                title = context.getString(R.string.intl_anti_theft_test_phone_noti_title);
                content = context.getString(R.string.intl_anti_theft_test_phone_noti_content);
                notifyInfo.style = 3;
            } else{

                int contactsCount = owner.countContacts();
                if(contactsCount > 10){
                    notifyInfo.style = 1;
                    title = context.getString(R.string.intl_anti_theft_back_contacts_noti_title);
                    content = context.getString(R.string.intl_anti_theft_back_contacts_noti_content,contactsCount);

                } else{
                    notifyInfo.style = 2;
                    title = context.getString(R.string.intl_anti_theft_back_contacts_noti_title);
                    content = context.getString(R.string.intl_anti_theft_new_user_noti_content);
                }

            }
            // Nothing is shown here: NotifyManager receives id 2002 and the bound listener, whose
            // onDisplayed posts the notification and updates the counters.
            NotifyListener listener = new RecommendNotifyListener(this).bind(title, content, notifyInfo);
            NotifyManager.getInstance().notify(2002, listener);
    }
}
