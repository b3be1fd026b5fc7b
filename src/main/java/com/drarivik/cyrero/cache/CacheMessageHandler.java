/*
 * Handles messages on an Android Handler: five fixed codes empty the item cache through
 * CacheManager and, when a pending handler other than this one is set, send it 13001; every
 * message then reaches the base Handler.
 */
package com.drarivik.cyrero.cache;

import android.os.Handler;
import android.os.Message;

public class CacheMessageHandler extends Handler {
    private static Handler pendingHandler = null;

    //通知刷新备份和恢复缓存
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7001:
            case 16002:
            case 17002:
            case 18002:
            case 80001:
                CacheManager.clearCache();
                // notify the pending handler to refresh group info
                if (pendingHandler != null && !pendingHandler.equals(this)) {
                    pendingHandler.sendEmptyMessage(13001);
                }
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
