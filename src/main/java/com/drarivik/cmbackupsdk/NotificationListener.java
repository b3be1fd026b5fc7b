package com.drarivik.cmbackupsdk;

import android.content.Intent;

/**
 * 通知监听器接口，用于接收SDK中的通知事件
 */
public interface NotificationListener {

    /**
     * 当SDK要求显示通知时调用此方法
     * @param notificationId 通知的标识
     * @param ticker 通知滚动提示文本
     * @param title 通知标题
     * @param text 通知内容
     * @param contentIntent 点击通知时的Intent
     */
    void onNotificationPosted(int notificationId, CharSequence ticker,
                              CharSequence title, CharSequence text,
                              Intent contentIntent);

    /**
     * 当SDK要求取消通知时调用此方法
     * @param notificationId 通知的标识
     */
    void onNotificationCancelled(int notificationId);
}
