/*
 * Image-load listener for big-picture recommendations. It keeps the item, context, notification id
 * and click intent, and shows the notification only when the loaded image is the item's big
 * picture. Failed or cancelled loads post nothing and report nothing.
 */
package ks.cm.antivirus.recommendapps;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.drarivik.krcmd.core.AppRecommendHelper;
import com.drarivik.krcmd.core.QuickRcmdItem;

final class NotifyBigPicLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final QuickRcmdItem item;
    final Context context;
    final int notifyId;
    final Intent intent;

    NotifyBigPicLoadListener(QuickRcmdItem iteminfo, Context ctx, int iNotifyId, Intent i) {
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
    public void onLoadingComplete(final String s, View v, final Bitmap loadedImage) {
        // The loader reports the URI it finished. Completions for any other URI, or with an empty
        // URI, are ignored.
        if (!TextUtils.isEmpty(s) && s.equals(item.bigPicUrl)) {
            if (NotificationHelper.hasNotificationResources(context)) {
                // Unlike the icon path, this reuses or updates the existing PendingIntent for the
                // notification id, without cancelling it first.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The show is reported whenever the resources check passes, even if the post
                // inside the helper then fails silently.
                RcmdNotificationUtils.showBigPictureNotification(loadedImage,
                        pendingIntent, context, item, notifyId);
                // 上报展示
                AppRecommendHelper.reportShow(item.reportUrl);
            }
        }
    }

	@Override
	public void onLoadingCancelled(String s, View v) {
		
	}

}
