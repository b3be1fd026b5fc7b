/*
 * Runs the background countdown behind ExitTimer. Each loop sleeps 2 s and then decrements
 * countdown, so the default 150 ticks last about 300 s. finishSoon and cancel, called from other
 * threads, overwrite the volatile countdown, and the change takes effect after the current sleep.
 * On exit, finish detaches the thread from ExitTimer if it is still current. Unless the thread was
 * cancelled, finish then calls the exit callback and terminates the process.
 */
package ks.cm.antivirus.neweng.service;

class ExitTimingThread
  extends Thread
{
	private volatile boolean cancelled = false;
	private volatile boolean running = true;

	/**
	 * Ticks left; 150 ticks × 2 s = 300 s.
	 */
	private volatile long countdown = 150L;
	private long elapsedMillis = 0L;
	final ExitTimer timer;

	public ExitTimingThread(ExitTimer exitTimer)
	{
		timer = exitTimer;
		setName("ExitTiming:CheckThread");
	}

	public void finishSoon()
	{
		// Leaves one tick, so the loop ends about 2 s later.
		this.countdown = 1L;
		this.running = true;
	}

	public void cancel()
	{
		this.cancelled = true;
		// Zero ends the loop after the current sleep, and cancelled keeps finish from calling the
		// callback.
		this.countdown = 0L;
		this.running = true;
	}

	public void run()
	{
		while (this.countdown > 0L)
		{
			try
			{
				Thread.sleep(2000L);
			}
			catch (InterruptedException ignored) {}
			if (this.running) {
				this.countdown -= 1L;
			}
			// Elapsed time counts every sleep, so 150 sleeps reach 300000 ms and trigger a check
			// on the same pass where an untouched countdown reaches zero.
			this.elapsedMillis += 2000L;
			// every five minutes look for processes that died without cleaning up
			if (this.elapsedMillis >= 300000L) {
				this.elapsedMillis = 0L;
				this.timer.checkStaleProcesses();
			}
		}
		finish();
	}

	private void finish()
	{
		boolean current;
		synchronized (this.timer.stateLock)
		{
			// A thread that restartTimer has replaced is no longer current, so it leaves the new
			// thread and the singleton alone.
			current = this.timer.thread == this;
			if (current) {
				this.timer.thread = null;
			}
		}
		if (current)
		{
			synchronized (ExitTimer.instanceLock)
			{
				ExitTimer.sInstance = null;
			}
		}

		if (!this.cancelled)
		{
			this.timer.remainingSeconds = 0;
			if (null != this.timer.callback)
			{
				this.timer.callback.onExit();
				// Reached only when a callback is set; the process ends with status -1 as soon as
				// onExit returns.
				System.exit(-1);
			}
		}

	}
}
