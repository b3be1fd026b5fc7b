/*
 * Wraps a main-looper Handler so that a message whose what is 30 calls onTimeout on the main
 * thread. Subclasses override onTimeout, and every other message is ignored.
 */
package com.drarivik.cleanmaster.ui.delay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class DelayHandler {

    private int delayMillis;
    private Handler handler;
    private int count = 0;

    public DelayHandler(Context context) {
        delayMillis = 200;
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 30:
                    onTimeout();
                    break;
                }
            }
        };        
    }    

    protected void onTimeout() {
    }
}
