/*
 * Counts nested beginSession/endSession calls on one shared instance and acts only on the edges:
 * going from 0 to 1 notifies each listener of a start and clears GlobalPref's stopped flag, and
 * returning to 0 notifies the end and sets that flag. Calls must be paired.
 */
package ks.cm.antivirus.main;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AppSession {

	private static AppSession INSTANCE = new AppSession();
	private AtomicInteger refCount = new AtomicInteger(0);

	private List<SessionListener> listeners = new ArrayList<SessionListener>();

	private AppSession() {
	}

	public synchronized void beginSession() {
		if (refCount.getAndIncrement() == 0) {
			for (SessionListener sl : listeners) {
				sl.onSessionStarted();
			}
			GlobalPref.getInstance().setAppSessionStopped(false);
		}
	}

	public synchronized void endSession() {
		if (refCount.decrementAndGet() == 0) {
			for (SessionListener sl : listeners) {
				sl.onSessionEnded();
			}
			GlobalPref.getInstance().setAppSessionStopped(true);
		}
	}

	public static synchronized AppSession getInstance() {
		return INSTANCE;
	}

	public static interface SessionListener {
		void onSessionStarted();
		void onSessionEnded();
	}
}
