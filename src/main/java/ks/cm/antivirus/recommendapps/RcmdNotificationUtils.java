/*
 * Static helpers for building recommendation notifications and opening recommended targets,
 * extending the library's RcmdActions so that its open and record helpers can be called on this
 * class. It covers three jobs: opening a URL only when one is present, building a custom-layout
 * notification with an icon image, and building a big-picture notification. The big-picture
 * notification is built through reflection on Notification.Builder. If that fails, it falls back
 * to the icon notification. All posts go through NotificationHelper.postNotification.
 */
package ks.cm.antivirus.recommendapps;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.cmsecurity.cloudspace.R;
import com.drarivik.krcmd.core.QuickRcmdItem;
import com.drarivik.krcmd.util.RcmdActions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RcmdNotificationUtils extends RcmdActions {
	
    /**
     * 如果网址不为空直接打开
     * @param ctx
     * @param uri
     * @return
     */
	public static boolean openUrlIfNotEmpty(Context ctx, String uri) {
		boolean bReturn = false;
		if (!TextUtils.isEmpty(uri)) {
			openUrl(ctx, uri);
			bReturn = true;
		}

		return bReturn;
	}
	
    /**
     * 发送通知,展示图片
     * @param loadedImage 图片
     * @param pendingIntent 打开动作
     * @param item 推荐信息
     */
    public static void showImageNotification(Bitmap loadedImage,
            PendingIntent pendingIntent, QuickRcmdItem item, Context context, int nNotificationId) {
        Notification rcmdNotice = new Notification();
        rcmdNotice.icon = R.drawable.intl_notification_normal_icon;
        rcmdNotice.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        rcmdNotice.when = System.currentTimeMillis();
        // Html.fromHtml is called directly here, so unlike fromHtmlSafely a parsing Error
        // propagates to the caller.
        rcmdNotice.tickerText = Html.fromHtml(item.title);

        rcmdNotice.contentView = new RemoteViews(context.getPackageName(),
                R.layout.notify_rcmd_layout);
        rcmdNotice.contentView.setImageViewBitmap(R.id.rcmd_img, loadedImage);
        rcmdNotice.contentView.setTextViewText(R.id.rcmd_title,
                Html
                .fromHtml(item.title));
        rcmdNotice.contentView.setTextViewText(R.id.rcmd_text,
                Html.fromHtml(item.text));
        rcmdNotice.contentIntent = pendingIntent;
        NotificationHelper.postNotification(context,
                nNotificationId,
                rcmdNotice);
    }
	
    /**
     * 发送通知,展示大图
     * @param loadedImage 图片
     * @param pendingIntent 打开动作
     * @param item 推荐信息
     */
	public static void showBigPictureNotification(
            Bitmap loadedImage, PendingIntent pendingIntent, Context context,
            QuickRcmdItem item, int nNotificationId) {
        Notification rcmdNotice = null;
        try {
            // Notification.Builder and its build method are reached by reflection. If any class,
            // constructor or method is unavailable, or any call throws, rcmdNotice stays null and
            // the icon notification is shown instead.
            Class<?> notificationClass = Class
                    .forName("android.app.Notification$Builder");
            Constructor<?> buildContructor = notificationClass
                    .getConstructor(new Class<?>[] { Context.class });
            Object buildObject = buildContructor.newInstance(context);

            Method smallIconMethod = notificationClass.getMethod(
                    "setSmallIcon", new Class<?>[] { int.class });
            smallIconMethod.invoke(buildObject,R.drawable.intl_notification_normal_icon);

            Method setContentTitleMethod = notificationClass.getMethod(
                    "setContentTitle", new Class<?>[] { CharSequence.class });
            // Title and text are passed raw, so unlike the other paths any HTML markup in them is
            // not parsed.
            setContentTitleMethod.invoke(buildObject, item.title);

            Method setContentTextMethod = notificationClass.getMethod(
                    "setContentText", new Class<?>[] { CharSequence.class });
            setContentTextMethod.invoke(buildObject, item.text);

            Method setAutoCancelMethod = notificationClass.getMethod(
                    "setAutoCancel", new Class<?>[] { boolean.class });
            setAutoCancelMethod.invoke(buildObject, true);

            Method buildMethod =notificationClass.getMethod("build", new Class<?>[] {});

            rcmdNotice = (Notification) buildMethod.invoke(buildObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reaching this fallback still posts a notification, with the big image shown in the small
        // custom layout.
        if (rcmdNotice == null) {
            showImageNotification(loadedImage, pendingIntent, item, context, nNotificationId);
            return;
        }
        RemoteViews bigPictureRemoteView = new RemoteViews(context.getPackageName(),
        		R.layout.notify_rcmd_with_bigpicture_layout);
        bigPictureRemoteView.setImageViewBitmap(
                R.id.cm_notify_big_picture, loadedImage);

        try {
            Field field = Notification.class.getField("priority");
            // The value 2 is the platform's maximum notification priority.
            field.setInt(rcmdNotice, 2);
            field = Notification.class.getField("bigContentView");
            // The expanded view shows the loaded picture. If setting the priority or this view
            // fails, the error is only logged and the collapsed notification is still posted.
            field.set(rcmdNotice, bigPictureRemoteView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The click intent is attached after build, directly on the Notification, because the
        // reflective builder never sets it.
        rcmdNotice.contentIntent = pendingIntent;
        NotificationHelper.postNotification(context,
                nNotificationId,
                rcmdNotice);
    }
    
	/**
	 * 将str转换为可用的Html格式数据
	 * <br>转换过程出现错误时返回空串
	 * @param str
	 * @return
	 */
	public static CharSequence fromHtmlSafely(String str){
		// Returned when Html.fromHtml throws an Error. Exceptions are not caught and still reach
		// the caller.
		CharSequence chars = "";
		try {
			chars = Html.fromHtml(str);
		} catch (Error err) {
		}
		return chars;
	}
}
