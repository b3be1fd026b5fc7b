/*
 * Process-wide entry point that queues email checks on a fixed pool of three worker threads.
 */
package ks.cm.antivirus.applock.account;

import com.cleanmaster.security.util.Singleton;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class EmailVerifier {
	private static Singleton<EmailVerifier> sInstance = new Singleton<EmailVerifier>() {
		
		@Override
		protected EmailVerifier create() {
			return new EmailVerifier();
		}
	};
	public static EmailVerifier getInstance() {
		return sInstance.get();
	}
	
	/**
	 * Core and maximum are both 3 and the queue is unbounded, so a fourth concurrent check waits
	 * instead of starting a new thread.
	 */
	private QueryExecutor executor = new QueryExecutor(3, 3, 5000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	
	public void checkEmail(String token, String email, EmailCheckListener listener) {
		EmailCheckTask task = new EmailCheckTask(token, email, listener);
		if (executor != null) {
			executor.execute(task);
		} else if (listener != null) {
			listener.onError();
		}
	}
}
