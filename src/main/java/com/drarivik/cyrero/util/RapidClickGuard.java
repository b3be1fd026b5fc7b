/*
 * Uses a single static timestamp, so the throttle is shared by every caller.
 */
package com.drarivik.cyrero.util;

/**
 * 防快速点击工具类
 */
public class RapidClickGuard {

    /**
     * 最近一次点击时间点
     */
    private static long lastClickTime = 0L;

    /**
     * 判断是否是快速点击(两次点击时间间隔小于800毫秒)
     */
    public static boolean isRapidClick() {
        boolean ret = false;
        long cur = System.currentTimeMillis();
        // The timestamp moves only on an accepted click, so a burst is measured from its first
        // click. For example, clicks at 1000, 1500 and 1900 ms give not rapid, rapid, then not
        // rapid (900 ms since 1000). A zero or negative gap also counts as not rapid.
        if (cur - lastClickTime > 0 && cur - lastClickTime < 800) {
            ret = true;
        } else {
            ret = false;
            lastClickTime = cur;
        }

        return ret;
    }
}
