/*
 * Handler bound to whatever looper it is given; handleMessage does nothing, so any message sent to
 * it is dropped.
 */
package com.drarivik.cmbackupsdk.observer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 内部使用的Handler类 */
class ObserverHandler extends Handler
{

    public ObserverHandler(Looper looper)
    {
        super(looper);
    }
    /**
     * 消息处理方法
     * @param msg
     */
    public void handleMessage(Message msg)
    {
    }
}
