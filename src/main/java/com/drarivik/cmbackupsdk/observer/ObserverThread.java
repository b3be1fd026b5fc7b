/*
 * Background looper thread that also serves as a Handler.Callback; handleMessage returns true,
 * marking every message handled so the Handler's own handleMessage never runs.
 */
package com.drarivik.cmbackupsdk.observer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/** 具有回调方法的内部线程类 */
class ObserverThread extends HandlerThread implements Handler.Callback
{
    final ObserverManager manager;

    public ObserverThread(ObserverManager observerManager, String threadName)
    {
        super(threadName);
        manager = observerManager;
    }

    public boolean handleMessage(Message msg)
    {
        return true;
    }
}
