/*
 * Thread pool whose threads are named for app-lock queries and run at default priority; it also
 * holds the user-info endpoint used by email checks.
 */
package ks.cm.antivirus.applock.account;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QueryExecutor extends ThreadPoolExecutor {
    /**
     * Passed through ServerSetting.route before use rather than requested directly.
     */
    protected static String userInfoUrl = "https://www.googleapis.com/oauth2/v2/userinfo";
    
	public QueryExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Set inside the new thread because setThreadPriority applies to the
                        // calling thread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                        runnable.run();
                    }
                }, "AppLock:queryThread");
            }
        });
	}
	
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
	}
}
