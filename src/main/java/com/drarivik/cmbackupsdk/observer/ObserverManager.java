/*
 * Starts and stops registrations on a second ObserverManager from the observer2 package,
 * translating this class's category numbers into the numbers that manager takes. start builds the
 * notifier on a dedicated looper thread and queues dispatchDefault on a one-thread executor.
 * Depending on login state, that task registers all four entries or only one. notifyObservers and
 * cancelObservers turn a category into register or unregister calls, and stop unregisters
 * everything before dropping the notifier. Both mapping methods return at once while the notifier
 * is null, so they do nothing before start.
 */
package com.drarivik.cmbackupsdk.observer;

import android.content.Context;
import android.os.Handler;

import com.drarivik.cmbackupsdk.EngineFactory;
import com.drarivik.cmbackupsdk.ThreadPoolFactory;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import java.util.concurrent.ThreadPoolExecutor;

public class ObserverManager
{
    ObserverHandler handler; 
    Context context; 
    /**
     * Null before start and after stop; the mapping methods treat null as nothing to do.
     */
    com.drarivik.cmbackupsdk.observer2.ObserverManager notifier; 
    /**
     * Guards start and stop so repeated calls are no-ops.
     */
    boolean started; 
    /** 此线程池用于单线程运行启动监听器的任务 */
    private ThreadPoolExecutor executor; 
    private ObserverThread handlerThread; 

    public ObserverManager()
    {
        handler = null;
        context = null;
        notifier = null;
        started = false;
        executor = (ThreadPoolExecutor) ThreadPoolFactory.newFixedThreadPoolWithDiscard(1);
        handlerThread = null;
    }

    public synchronized void start()
    {
        if (started)
        {
            return;
        }
        context = EngineFactory.getInstance().getContext();
        handler = new ObserverHandler(context.getMainLooper());
        handlerThread = new ObserverThread(this, "observerhandler");
        handlerThread.start();
        // Callbacks for the notifier run on handlerThread's looper, with the thread itself as the
        // message callback.
        notifier = new com.drarivik.cmbackupsdk.observer2.ObserverManager(context, new Handler(handlerThread.getLooper(),
            handlerThread));
        
        // Runs on the executor thread, but dispatchDefault is synchronized on this object, so it
        // waits until start returns with notifier and started set.
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                dispatchDefault();
            }
        });
        started = true;
    }

    final synchronized void dispatchDefault()
    {
        // Logged in maps to category 0 (all four registrations); otherwise category 12 registers
        // only 8.
        if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn())
            notifyObservers(0);
        else
            notifyObservers(12);
    }

    public synchronized void stop()
    {
        if (started)
        {
            // Must run before notifier is cleared, because cancelObservers returns immediately
            // once notifier is null.
            cancelObservers(0);
            handlerThread.quit();
            notifier = null;
            handler = null;
            context = null;
            started = false;
        }
    }

    /**
     * 注册监听器
     * @param category 要注册的监听器的类别
     */
    public void notifyObservers(int category)
    {
        if (notifier == null)
            return;
        // Category to register number: 1 to 2, 2 to 3, 3 to 1, 12 to 8, and 0 to all four; other
        // values are ignored and exceptions are swallowed.
        switch (category)
        {
            case 1:
                try
                {
                    notifier.register(2);
                }
                catch (Exception e)
                {
                    // 不用做什么
                }
                
                break;
            case 2:
                try
                {
                    notifier.register(3);
                }
                catch (Exception e)
                {
                    // 不用做什么
                }
                break;
            case 3:
                try
                {
                    notifier.register(1);
                }
                catch (Exception e)
                {
                    // 不用做什么
                }
                break;
            case 12:
                try
                {
                    notifier.register(8);
                }
                catch (Exception e)
                {
                    // 不用做什么
                }
                break;
            case 0:
                try
                {   // 注册所有感兴趣的内容
                    // An exception from one register call skips the remaining ones in this block.
                    notifier.register(2);
                    notifier.register(3);
                    notifier.register(1);
                    notifier.register(8);
                }
                catch (Exception e)
                {
                    // 不用做什么
                }
            default:
                break;
        }
    }

    /**
     * 取消相应的监听器
     * @param category
     */
    public void cancelObservers(int category)
    {
        if (notifier == null)
            return;
        // Mirrors notifyObservers with unregister calls, using the same category mapping.
        switch (category)
        {
            case 1:
                try
                {
                    notifier.unregister(2);    
                }
                catch (Exception e)
                {
                    // 不用做什么
                }
                break;
            case 2:
                try
                {
                    notifier.unregister(3);
                }
                catch (Exception e)
                {
                    // 不用做什么
                }
                break;
            case 3:
                try
                {
                    notifier.unregister(1);
                }
                catch (Exception e)
                {
                    // 不用做什么
                }
                break;
            case 12:
                try
                {
                    notifier.unregister(8);
                }
                catch (Exception e)
                {
                    // 不用做什么
                }
                break;
            case 0:
                try
                {
                    // As in registration, a failure here skips the remaining unregister calls.
                    notifier.unregister(2);
                    notifier.unregister(3);
                    notifier.unregister(1);
                    notifier.unregister(8);    
                }
                catch (Exception e)
                {
                    // 不用做什么
                }
                break;
            default:
                break;
        }
    }
}
