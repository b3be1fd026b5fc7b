package com.drarivik.cmbackupsdk;

import android.content.Intent;

/**
 * 通知桥接类，将通知事件转发给注册的监听器
 */
public class NotificationBridge {

    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static NotificationBridge instance;
    private NotificationListener listener;

    private NotificationBridge() {
    }

    /**
     * 单例模式获取NotificationBridge实例
     *
     * @return instance NotificationBridge的单例实例
     */
    public static NotificationBridge getInstance() {
        if (instance == null) {
            instance = new NotificationBridge();
        }
        return instance;
    }

    /**
     * 注册通知监听器，用于接收通知事件
     *
     * @param listener 实现 NotificationListener 接口的监听器
     */
    public void setListener(NotificationListener listener) {
        // Only one listener is kept, and a later call replaces the earlier one. Passing null stops
        // forwarding.
        this.listener = listener;
    }

    /**
     * 发送通知事件，没有监听器时忽略
     *
     * @param notificationId 通知的标识
     * @param ticker 通知的滚动提示文本
     * @param title 通知的标题文本
     * @param text 通知的内容文本
     * @param contentIntent 点击通知时启动的 Intent
     */
    public void postNotification(int notificationId, CharSequence ticker,
                                  CharSequence title, CharSequence text,
                                  Intent contentIntent) {
        // Without a listener the event is dropped, not queued, so a listener set later never sees
        // it.
        if (listener != null) {
            listener.onNotificationPosted(notificationId, ticker, title, text, contentIntent);
        }
    }

    /**
     * 取消通知事件，没有监听器时忽略
     *
     * @param notificationId 通知的标识
     */
    public void cancelNotification(int notificationId) {
        // Same as posting: with no listener the cancel request is lost.
        if (listener != null) {
            listener.onNotificationCancelled(notificationId);
        }
    }
}
