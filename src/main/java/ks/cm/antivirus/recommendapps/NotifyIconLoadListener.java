/*
 * Image-load listener for icon recommendations. It keeps the item, context, notification id and
 * click intent passed in by the notification helper. When the item's icon finishes loading, it
 * builds a fresh PendingIntent, posts an image notification through RcmdNotificationUtils, and
 * reports the show. Start, failure and cancellation callbacks do nothing, so a failed icon load
 * never produces a notification.
 */
package ks.cm.antivirus.recommendapps;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.drarivik.krcmd.core.AppRecommendHelper;
import com.drarivik.krcmd.core.QuickRcmdItem;

final class NotifyIconLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final QuickRcmdItem item;
    final Context context;
    final int notifyId;
    final Intent intent;

    NotifyIconLoadListener(QuickRcmdItem iteminfo, Context ctx, int iNotifyId, Intent i) {
        item = iteminfo;
        context = ctx;
        notifyId = iNotifyId;
        intent = i;
    }
    
	@Override
	public void onLoadingStarted(String s, View v) {
	}

	@Override
	public void onLoadingFailed(String s, View v, com.nostra13.universalimageloader.core.assist.FailReason reason) {
	}

	@Override
	public void onLoadingComplete(String s, View v, Bitmap loadedImage) {
		// Only a completion for this item's own icon URI is acted on. Completions for other URIs,
		// or with an empty URI, are ignored.
		if (!TextUtils.isEmpty(s) && s.equals(this.item.iconUrl)) {
            // The PendingIntent is created before the resources check, so on API 17+ an existing
            // one is cancelled even when nothing ends up being posted.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= 17) { // 在API 17及以上取消并重新创建PendingIntent
                if (null != pendingIntent) {
                    pendingIntent.cancel();
                }
                pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The resources are checked after the image load rather than before it, so a missing
            // resource only stops the post once the image is already in memory.
            if (NotificationHelper.hasNotificationResources(context)) {
            	 RcmdNotificationUtils.showImageNotification(loadedImage, pendingIntent, item,
                 		context, notifyId);
                // 上报展示
                AppRecommendHelper.reportShow(item.reportUrl);
            }
        }
	}

	@Override
	public void onLoadingCancelled(String s, View v) {
	}

}
