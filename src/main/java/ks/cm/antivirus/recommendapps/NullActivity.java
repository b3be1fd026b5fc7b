/*
 * Invisible trampoline activity used as the click target of recommendation notifications, plus the
 * static helpers that build and post those notifications. sendNotify derives a notification id and
 * a click intent from a QuickRcmdItem and chooses a notification style by the item's notify type.
 * When the user taps the notification, onCreate reads the flag extra and runs the recommended
 * action: open Google Play or a detail page, open a web page, or launch an app. It then reports
 * the click and finishes at once. While started, it listens for the system-dialog-close broadcast.
 */
package ks.cm.antivirus.recommendapps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.cmsecurity.cloudspace.R;
import com.drarivik.krcmd.core.AppRecommendHelper;
import com.drarivik.krcmd.core.QuickRcmdItem;
import com.drarivik.krcmd.log.KrcmdLog;
import com.drarivik.krcmd.util.RcmdActions;
import com.drarivik.krcmd.view.WebViewActivity;

import java.util.Locale;

import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.language.AppLanguageInfo;
import ks.cm.antivirus.main.MobileDubaApplication;

public class NullActivity extends Activity {
	
	/**
	 * Not used by onCreate, which never sets a content view.
	 */
	public static final int ACTIVITY_LAYOUT_RES = R.layout.quick_rcmd_activity_app_web;
	
	public static final String INTENT_FLAG = "flag";

    public static final String INTENT_STR_ACTION = "action_type";
    public static final String INTENT_STR_PKG_NAME = "pkg_name";
    public static final String INTENT_STR_WEB_URL = "web_url";
    public static final String INTENT_STR_GP_URL = "gp_url";
    public static final String INTENT_STR_QR_REPORT_URL = "qr_report_url";
    public static final String INTENT_RCMD_FLAG = "rcmd_flag";
    public static final String INTENT_STR_DETAIL_URL = "detail_url";
    public static final String INTENT_SRC_TYPE = "src_type";
    public static final String INTENT_APP_ID = "app_id";    

	/**
	 * Marker put under INTENT_FLAG by getNotifyRcmdNullActivity. onCreate only acts on intents
	 * that carry it.
	 */
	public static final int INTENT_FLAG_QUICKRCMD = 0x1005;

	/**
	 * The NOTIFY_* values are compared with QuickRcmdItem.notifyType in sendNotify.
	 */
	public static final int NOTIFY_DEFAULT = 0;
	public static final int NOTIFY_CUSTOM_ICON = 1;
	public static final int NOTIFY_BIG_PIC = 2;
	
	/**
	 * Stays -1 when the launching intent is null or lacks the flag extra, which makes onCreate
	 * finish.
	 */
	private int mFlag = -1;
	
	/**
	 * Action types other than 2, 3 and 5 produce an intent with only the flag. onClickQuickRcmd
	 * then reads action 0, opens nothing and sends no click report.
	 */
	public static Intent getNotifyRcmdNullActivity(Context ctx, QuickRcmdItem info) {
		Intent intent = new Intent(ctx, NullActivity.class);
		intent.setAction("rcmd_quick_rcmd_notify");
		intent.putExtra(INTENT_FLAG, INTENT_FLAG_QUICKRCMD);
		
		// action types: 2 = Google Play, 3 = web page, 5 = open app
		if (2 == info.actionType) {
			intent.putExtra(INTENT_STR_ACTION, 2);
			intent.putExtra(INTENT_STR_GP_URL, info.gpUrl);
			intent.putExtra(INTENT_STR_QR_REPORT_URL, info.reportUrl);
			intent.putExtra(INTENT_RCMD_FLAG, info.rcmdFlag);
			intent.putExtra(INTENT_STR_DETAIL_URL, info.detailUrl);
		} else if (3 == info.actionType) {
			intent.putExtra(INTENT_STR_ACTION, 3);
			intent.putExtra(INTENT_STR_WEB_URL, info.webUrl);
			intent.putExtra(INTENT_STR_QR_REPORT_URL, info.reportUrl);
		} else if (5 == info.actionType) {
			intent.putExtra(INTENT_STR_ACTION, 5);
			intent.putExtra(INTENT_STR_PKG_NAME, info.pkgName);
			intent.putExtra(INTENT_STR_QR_REPORT_URL, info.reportUrl);
		}
		return intent;
	}
	
	/**
	 * Mutates the item: an index above 1000 is reset to 0. Index 1001 gives id 5000, and index
	 * 1000 still gives 6000, so a non-negative index maps into 5000..6000.
	 */
	public static int getRcmdNotifyId(QuickRcmdItem item) {
		if (item.notifyIndex > 1000) {
			item.notifyIndex = 0;
		}
		return item.notifyIndex + 5000;
	}
	
	public static void sendNotify(Context ctx, QuickRcmdItem item) {
		int notifyId = getRcmdNotifyId(item);
		Intent intent = getNotifyRcmdNullActivity(ctx, item);
		if (null == intent) return;
		
		// NOTIFY_DEFAULT falls through to default, so any unknown notify type also gets the
		// text-only notification.
		switch (item.notifyType) {
		case NOTIFY_CUSTOM_ICON:
			NotificationHelper.showRcmdNotificationWithIcon(ctx, item, notifyId, intent);
			break;
		case NOTIFY_BIG_PIC:
			NotificationHelper.showRcmdNotificationAsync(ctx, item, notifyId, intent);
			break;
		case NOTIFY_DEFAULT:
			
		default:
			NotificationHelper.showRcmdNotification(ctx, item, notifyId, intent);
			break;
		}
	}
	
	/**
	 * Registered in onStart and unregistered in onStop. The two calls must stay paired, or
	 * unregistering throws or the receiver leaks.
	 */
	private final BroadcastReceiver mCloseSystemDialogsReceiver = new DeleteErrorDialogFactory(
			this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Must be called before any content is added to the window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		if(null != intent){
			mFlag = intent.getIntExtra(INTENT_FLAG, -1);
		}

		switch (mFlag) {
		case INTENT_FLAG_QUICKRCMD:
			onClickQuickRcmd(intent);
			break;
		default:
			// Any launch without the quick-recommend flag closes the activity immediately.
			finish();//在没有以上任何Intent符合时，直接finish 避免出错。
			break;
		}
	}

    @Override
    public void onResume() {
        super.onResume();
    }
	
    /**
     * 快速推荐点击事件
     * @param intent Intent
     */
	private void onClickQuickRcmd(Intent intent) {
        boolean bNeedSendRpt = true;
        final int actionType = intent.getIntExtra(INTENT_STR_ACTION, 0);
        // For Google Play, a detail URL takes priority. The detail page opens in the library's web
        // view with the language appended, and the Play URL is passed along with it. Without a
        // detail URL, the Play URL is opened directly.
        if (2 == actionType) {
            //GP市场表示
            String strTmp = intent.getStringExtra(INTENT_RCMD_FLAG);
            if (!TextUtils.isEmpty(strTmp)) {
                // The key is the item's recommend flag plus the "_click_date" suffix, so each flag
                // keeps its own last-click date.
                RcmdActions.recordDate(strTmp + "_click_date");
            }

            strTmp = intent.getStringExtra(INTENT_STR_GP_URL);
            if (!TextUtils.isEmpty(strTmp)) {
                String detailUrl = intent.getStringExtra(INTENT_STR_DETAIL_URL);
                KrcmdLog.log(detailUrl);
                if (!TextUtils.isEmpty(detailUrl)) {
                    WebViewActivity.startRcmdDetailWebview(
                						this,
                                        addDetailLanguage(detailUrl),
                						strTmp,
                                        intent.getStringExtra(INTENT_STR_QR_REPORT_URL));
                } else {
                    RcmdNotificationUtils.openUrlIfNotEmpty(this, strTmp);
                }
            }
        } else if (3 == actionType) {
            //Web表示
            String strTmp = intent.getStringExtra(INTENT_STR_WEB_URL);
            if (!TextUtils.isEmpty(strTmp)) {
                RcmdNotificationUtils.openWebUrl(
					this, strTmp);
            }
        } else if (5 == actionType) {
            //直接打开App表示
            final String packageName = intent.getStringExtra(INTENT_STR_PKG_NAME);
            if (!TextUtils.isEmpty(packageName)) {
                RcmdNotificationUtils.openApp(
					this, packageName);
            }
        } else {
            bNeedSendRpt = false;
        }
        // A click is reported for action types 2, 3 and 5 even when the URL or package extra was
        // empty and nothing was opened.
        if (bNeedSendRpt) {
            //上报点击
            AppRecommendHelper.reportClick(intent.getStringExtra(INTENT_STR_QR_REPORT_URL));
        }
        // The activity always finishes after handling, so it never stays on screen.
        finish();
    }

    @Override
    protected void onStart() {
        IntentFilter closeDialogs = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(mCloseSystemDialogsReceiver, closeDialogs);
        super.onStart();
    }
    @Override
    protected void onStop() {
        unregisterReceiver(mCloseSystemDialogsReceiver);
        super.onStop();
    }
	
    /**
     * 为url地址添加language
     * @param url
     * @return
     */
    
    private String addDetailLanguage(String url) {
        // A URL that already has a query string gets "&language=...". For example, "detail?id=1"
        // becomes "detail?id=1&language=en_US", while "detail" becomes "detail?language=en_US".
        if (url.contains("?")) {
            return url += "&language=" + getLanguage();
        } else {
            return url += "?language=" + getLanguage();
        }
    }

    private String getLanguage() {
        // Unlike LocaleCodeProvider, this has no fallback, so an exception here propagates into
        // onClickQuickRcmd.
        AppLanguageInfo lang = NetworkUtils.getAppLanguageInfo(MobileDubaApplication.getInstance().getApplicationContext());
        return String.format(Locale.US, "%s_%s", lang.getLanguage(), lang.getCountry());
    }

    private void downLoadRcmd(Intent intent) {
    }
	
}
