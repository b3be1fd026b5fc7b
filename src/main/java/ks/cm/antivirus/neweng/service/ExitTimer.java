/*
 * Keeps one countdown per process, which ends the process when it runs out, and is started by the
 * scanning service. ExitTimer is a lazily created singleton that owns the current
 * ExitTimingThread. That thread calls back into checkStaleProcesses every five minutes. When the
 * countdown expires, the thread clears the singleton and runs the ExitCallback. restartTimer
 * replaces any running thread. reduceCountdown, also reached through checkStaleProcesses, cuts the
 * wait to one tick whenever remainingSeconds is zero after the update. stateLock guards the thread
 * reference and remainingSeconds.
 */
package ks.cm.antivirus.neweng.service;

import android.content.Context;
import android.text.TextUtils;

import com.cleanmaster.security.util.AppProcessInfoUtils;
import com.cleanmaster.security.util.PackageInfoUtil;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 在服务启动后启动定时器，在定时器时间耗尽后停止服务
 */
public class ExitTimer {
	/**
	 * Guards sInstance; ExitTimingThread.finish also takes it when it clears the singleton.
	 */
	static final byte[] instanceLock = new byte[0];

	static ExitTimer sInstance;
	/**
	 * The countdown thread now in use; restartTimer replaces it under stateLock, and finish nulls
	 * it only while it is still current.
	 */
	ExitTimingThread thread;

	final ExitCallback callback;
	final byte[] stateLock = new byte[0];
	int remainingSeconds;
	private final Context context;

	private ExitTimer(ExitCallback cb, Context ctx) {
		context = ctx;
		callback = cb;
	}

	/**
	 * cb and ctx are used only when the instance is first created; later calls return the existing
	 * timer until finish sets sInstance to null.
	 */
	static ExitTimer getInstance(ExitCallback cb, Context ctx) {
		synchronized (instanceLock) {
			if (null == sInstance) {
                sInstance = new ExitTimer(cb, ctx);
			}
		}

		return sInstance;
	}

	/**
	 * 减少定时器结束倒数时间(秒)
	 *
	 * @param seconds 时间(秒)
	 */
	public void reduceCountdown(int seconds) {
		// Example: remainingSeconds 5, seconds 7 gives -2, which is clamped to 0, so the thread is
		// told to finish soon; a value already at 0 is not lowered further but still triggers
		// finishSoon.
		synchronized (stateLock) {
			if (remainingSeconds > 0) {
				remainingSeconds -= seconds;
				if (remainingSeconds < 0) {
					remainingSeconds = 0;
				}
			}
			if (remainingSeconds == 0) {
				if (thread != null) {
					thread.finishSoon();
				}
			}
		}
	}

	/**
	 * 定时检查进程是否不存在，有可能发生服务强制销毁而不执行相应删除的情况
	 */
	final void checkStaleProcesses() {
		// Runs on the countdown thread every five minutes and does nothing while the cache is
		// empty.
		if (ScanRecordCache.getInstance().hasRecords()) {
			final String procName = PackageInfoUtil.getPackageName(MobileDubaApplication.getInstance().getApplicationContext());
			if(!TextUtils.isEmpty(procName)){
                if (!isProcessRunning(procName)) {
                    // Passing uuid 0 keeps only entries saved with id 0; every other entry of the
                    // dead process is dropped, and their counts are summed into the countdown
                    // reduction.
                    int count = ScanRecordCache.getInstance().removeOtherEntries(procName, 0);
                    if (count > 0) {
                        reduceCountdown(count);
                    }
                }
                // The DefendService process is checked on its own, whether or not the main process
                // was found running.
                String defendProcess = procName + ":" + "DefendService";
                if(!isProcessRunning(defendProcess)){
                    int count = ScanRecordCache.getInstance().removeOtherEntries(defendProcess, 0);
                    if (count > 0) {
                        reduceCountdown(count);
                    }
                }
			}
		}

	}

    private boolean isProcessRunning(String packageName){
        return AppProcessInfoUtils.isProcessRunning(context, packageName);
    }
	
	/**
	 * The cancelled old thread exits after its current sleep without calling the callback;
	 * remainingSeconds is reset while the lock is still held.
	 */
	public void restartTimer() {
		synchronized (stateLock) {
			if (thread != null) {
				thread.cancel();
			}
			thread = new ExitTimingThread(this);
			thread.start();
			remainingSeconds = 0;
		}
	}
}
