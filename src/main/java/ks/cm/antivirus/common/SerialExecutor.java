/*
 * Runs submitted tasks one at a time in submission order on the shared CmsExecutors pool. Each
 * task is queued wrapped so that, when it ends, normally or by throwing, the next queued task is
 * started.
 */
package ks.cm.antivirus.common;

import android.annotation.TargetApi;
import android.os.Build;

import com.cleanmaster.security.threading.CmsExecutors;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class SerialExecutor implements Executor {
	final ArrayDeque<Runnable> tasks = new ArrayDeque();
	Runnable active;

	public synchronized void execute(final Runnable r) {
		this.tasks.offer(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					SerialExecutor.this.scheduleNext();
				}
			}
		});
		if (this.active == null)
			scheduleNext();
	}

	protected synchronized void scheduleNext() {
		if ((this.active = this.tasks.poll()) != null)
            CmsExecutors.getExecutor().execute(this.active);
	}
}
