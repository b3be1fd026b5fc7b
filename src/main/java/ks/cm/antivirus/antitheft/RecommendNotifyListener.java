/*
 * When onDisplayed is called it posts the bound notification through NotificationHelper with id
 * 1600, reports the show, then stores the current time and increments the shown count that
 * NotificationScheduler and RecommendTask check. bind must be called first, since onDisplayed
 * dereferences the bound NotifyInfo.
 */
package ks.cm.antivirus.antitheft;

import android.text.Html;

import ks.cm.antivirus.antitheft.report.NotiShowReport;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.notification.NotifyInfo;
import ks.cm.antivirus.notification.NotifyListener;

class RecommendNotifyListener implements NotifyListener {

    String title;
    String content;
    final RecommendTask owner;
    NotifyInfo notifyInfo;

    RecommendNotifyListener(RecommendTask owner){
        this.owner = owner;
    }

    final NotifyListener bind(String title, String content,NotifyInfo notifyInfo){
        this.title = title;
        this.content = content;
        this.notifyInfo = notifyInfo;
        return this;
    }

    @Override
    public void onDisplayed(int notifyId) {
        // The kind is read from the task at display time, so a switch to TEST_PHONE made in
        // RecommendTask.run is what getLabel later sees.
        notifyInfo.kind = owner.notifyType.name();
        NotificationHelper.getInstance().show(1600, this.title, this.title, Html.fromHtml(content), notifyInfo);
        NotiShowReport report = new NotiShowReport();
        // The report is sent before the preferences are updated, so it carries the previous show
        // time, not now.
        report.reportShow(owner.notifyType, 2, notifyInfo.style,
                            GlobalPref.getInstance().getAntitheftLastNotifyTime(),
                            GlobalPref.getInstance().getAntitheftNotificationTimes());

        long now = System.currentTimeMillis();
        GlobalPref.getInstance().setAntitheftLastNotifyTime(now);
        GlobalPref.getInstance().incrementNewAntitheftNotificationTimes();
    }

    @Override
    public void onDismissed(int notifyId) {

    }

}
