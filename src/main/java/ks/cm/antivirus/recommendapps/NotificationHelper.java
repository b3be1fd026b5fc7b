/*
 * Builds and posts recommendation notifications in three styles: text only, with a small icon, and
 * with a big picture. The icon and big-picture styles start an asynchronous image load and hand
 * the work to a listener. The listener posts the notification only after the image arrives. Each
 * path checks that the notification icon and layout resources can be loaded before building
 * anything. After a successful post, the path reports the show through the recommendation helper.
 */
package ks.cm.antivirus.recommendapps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.cloudspace.R;
import com.drarivik.krcmd.core.AppRecommendHelper;
import com.drarivik.krcmd.core.QuickRcmdItem;

import ks.cm.antivirus.resource.ResourceChecker;

public class NotificationHelper {
    
	/**
	 * 发送通知
	 * @param context
	 * @param notifyId
	 * @param notice
	 */
    public static void postNotification(Context context, int notifyId, Notification notice) {
        
    	// Exceptions from the notification service are swallowed, so a failed post is silent and
    	// callers cannot tell it happened.
    	try {
	    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(
	                Context.NOTIFICATION_SERVICE);
	        mNotificationManager.notify(notifyId, notice);
    	} catch (Exception ex) {
    	}
    }

    /**
     * 发通知,展示文字
     * @param context
     * @param item
     * @param notifyId
     * @param intent
     */
    public static void showRcmdNotification(Context context, QuickRcmdItem item,
            int notifyId, Intent intent) {
    	if (hasNotificationResources(context)) {
	        // The notification id doubles as the request code, so each notification id gets its
	        // own PendingIntent.
	        PendingIntent pendingIntent = PendingIntent.getActivity(context,
	                notifyId, intent,
	                PendingIntent.FLAG_UPDATE_CURRENT);
	        // On API 17 and above, any matching PendingIntent is cancelled before a new one is
	        // created. Earlier holders of the old one can then no longer fire it.
	        if (Build.VERSION.SDK_INT >= 17) { // 在API 17及以上取消并重新创建PendingIntent
	            if (null != pendingIntent) {
	                pendingIntent.cancel();
	            }
	            pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
	                    PendingIntent.FLAG_UPDATE_CURRENT);
	        }
	        Notification rcmdNotice = new Notification();
	        rcmdNotice.icon = R.drawable.intl_notification_normal_icon;
	        rcmdNotice.flags = Notification.FLAG_AUTO_CANCEL
	                | Notification.FLAG_ONLY_ALERT_ONCE;
	        rcmdNotice.when = System.currentTimeMillis();
	        // Converting the title with fromHtmlSafely means a parsing Error yields an empty
	        // ticker instead of crashing the post.
	        rcmdNotice.tickerText = RcmdNotificationUtils.fromHtmlSafely(item.title);
	        rcmdNotice.contentView = new RemoteViews(context.getPackageName(),
	                R.layout.notify_rcmd_layout);
	        rcmdNotice.contentView.setTextViewText(R.id.rcmd_title,
	        		RcmdNotificationUtils.fromHtmlSafely(item.title));
	        rcmdNotice.contentView.setTextViewText(R.id.rcmd_text,
	        		RcmdNotificationUtils.fromHtmlSafely(item.text));
	        rcmdNotice.contentIntent = pendingIntent;
	        // The post and the show report depend on the image view existing in the layout, even
	        // though this text-only notification never sets an image.
	        if(ResourceChecker.hasView(R.layout.notify_rcmd_layout, R.id.rcmd_img)) {
	        	postNotification(context, notifyId, rcmdNotice);
	        	// 上报展示
	        	AppRecommendHelper.reportShow(item.reportUrl);
	        }
    	}
        
    }

    /**
     * 发通知,展示Icon
     * @param context
     * @param item
     * @param notifyId
     * @param intent
     */
    public static void showRcmdNotificationWithIcon(Context context, QuickRcmdItem item,
            int notifyId, Intent intent) {
        // Nothing is posted here. The listener builds the notification when the icon finishes
        // loading, and nothing is shown if the load fails or is cancelled.
        ImageLoader.getInstance().loadImage(item.iconUrl, new NotifyIconLoadListener(item, context, notifyId, intent));
    }

    /**
     * 发通知,异步加载图片,展示大图
     * @param context
     * @param item
     * @param intent
     */
    public static void showRcmdNotificationAsync(final Context context,
            final QuickRcmdItem item, final int notifyId,
            final Intent intent) {
        // Below API 16, the reflective Notification.Builder path used for big pictures is not
        // attempted, so the text-only notification is shown immediately.
        if (Build.VERSION.SDK_INT < 16) {
            showRcmdNotification(context, item, notifyId, intent);
        } else {
        	ImageLoader.getInstance().loadImage(item.bigPicUrl, new NotifyBigPicLoadListener(item, context, notifyId, intent));
		}
    }

    public static boolean hasNotificationResources(Context ctx) {
        boolean hasAllResources = false;
        try {
        	// Resources from ResourceChecker are preferred. The context's own resources are the
        	// fallback when those are null.
        	Resources res = ResourceChecker.getResources(ctx);
            if (null == res) {
            	res = ctx.getResources();
            	if (null == res) {
            		return false;
            	}
            }
            Drawable icon = res.getDrawable(R.drawable.intl_notification_normal_icon);
            // The result is not used. If the layout is missing, this call throws and the method
            // returns false.
            res.getLayout(R.layout.notify_rcmd_layout);
            if (null != icon) {
                hasAllResources = true;
            }
        } catch (Exception e) {
        }
        return hasAllResources;
    }
}
