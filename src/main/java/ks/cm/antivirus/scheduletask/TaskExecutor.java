package ks.cm.antivirus.scheduletask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed pool of worker threads that keeps count of its queued and running tasks by class. When
 * a task ends, the callback added for its class runs and the listener is told.
 */
public class TaskExecutor {
    private final ThreadPoolExecutor pool;
    private final List<Runnable> tasks = new ArrayList<Runnable>();
    private final Map<Runnable, Future<?>> futures = new ConcurrentHashMap<Runnable, Future<?>>();
    private final Map<Class<?>, Runnable> finishCallbacks = new ConcurrentHashMap<Class<?>, Runnable>();
    private volatile TaskListener listener;

    public TaskExecutor(int threads) {
        pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /** The callback runs on the worker thread each time a task of this class ends. */
    public void addFinishCallback(Class<?> cls, Runnable callback) {
        finishCallbacks.put(cls, callback);
    }

    public void execute(final Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        futures.put(task, pool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    finished(task);
                }
            }
        }));
    }

    private void finished(Runnable task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
        futures.remove(task);
        Runnable callback = finishCallbacks.get(task.getClass());
        if (callback != null) {
            callback.run();
        }
        TaskListener l = listener;
        if (l != null) {
            l.postToMainThread(task);
        }
    }

    /**
     * Drops the queued tasks of this class and asks the running ones to stop through their own
     * cancel() method.
     */
    public void cancel(Class<?> cls) {
        List<Runnable> matched = new ArrayList<Runnable>();
        synchronized (tasks) {
            for (Iterator<Runnable> it = tasks.iterator(); it.hasNext();) {
                Runnable r = it.next();
                if (cls.isInstance(r)) {
                    matched.add(r);
                }
            }
        }
        for (Runnable r : matched) {
            Future<?> f = futures.get(r);
            if (f != null && f.cancel(false)) {
                synchronized (tasks) {
                    tasks.remove(r);
                }
                futures.remove(r);
                continue;
            }
            try {
                Method m = r.getClass().getMethod("cancel");
                m.invoke(r);
            } catch (Exception e) {
                // no cancel() of its own: it runs to its end
            }
        }
    }

    public int getActiveCount() {
        return pool.getActiveCount();
    }

    public int getTaskCount(Class<?> cls) {
        int n = 0;
        synchronized (tasks) {
            for (Runnable r : tasks) {
                if (cls.isInstance(r)) {
                    n++;
                }
            }
        }
        return n;
    }
}
