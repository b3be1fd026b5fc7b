package ks.cm.antivirus.vault.ui;

import android.os.Messenger;
import android.text.TextUtils;

import com.cleanmaster.security.util.Singleton;

import java.util.LinkedHashSet;

import ks.cm.antivirus.vault.model.TaskProgress;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.task.TaskResultCodes;

/**
 * Receives task progress from the vault service through one Messenger. It fans the progress out to
 * the progress listeners and a single status listener.
 */
public class VaultTaskManager
{
	public static final String TAG = "Vault." + VaultTaskManager.class.getSimpleName();

	private static Singleton<VaultTaskManager> instance = new TaskManagerSingletonFactory();

	/**
	 * The progress message handler.
	 */
	protected Messenger messenger = null;

	/**
	 * The listeners of progress change event.
	 */
	protected LinkedHashSet<ProgressListener> listeners = new LinkedHashSet<ProgressListener>();

	/**
	 * The listener of task status change notification.
	 */
	protected StatusListener statusListener;

	/**
	 * The vault async task status. See {@link StatusListener#onStatusChanged(int)}.
	 */
	protected int status = 0;

	/**
	 * Get the instance
	 * 
	 * @return the instance
	 */
	public static VaultTaskManager getInstance()
	{
		return instance.get();
	}

	/**
	 * The constructor.
	 */
	protected VaultTaskManager()
	{
		// The messenger is created once. It is registered with the service only while at least one
		// listener exists.
		messenger = new Messenger(new TaskProgressHandler(this));
	}
	protected void notifyProgressBegin(TaskProgress vaultProgress)
	{
		for (ProgressListener pl : listeners)
		    pl.onProgressBegin(vaultProgress.getTaskType(), vaultProgress.getProcessedFileCount(), vaultProgress.getTotalFileCount(), vaultProgress.getDetail());
	}
	
	/**
	 * Notify the progress update event.
	 * 
	 * @param vaultProgress
	 *            the progress object
	 */
	protected void notifyProgress(TaskProgress vaultProgress)
	{
		for (ProgressListener pl : listeners)
		    pl.onProgress(vaultProgress.getTaskType(), vaultProgress.getProcessedFileCount(), vaultProgress.getTotalFileCount(), vaultProgress.getDetail());
	}

	/**
	 * Notify the progress error event.
	 * 
	 * @param vaultProgress
	 *            the progress object
	 */
	protected void notifyProgressError(TaskProgress vaultProgress)
	{
		// Error callbacks pass getProgress() where the other callbacks pass the processed file
		// count.
		for (ProgressListener pl : listeners)
			pl.onProgressError(vaultProgress.getTaskType(), vaultProgress.getProgress(), vaultProgress.getTotalFileCount(), vaultProgress.getDetail());
	}

	/**
	 * Notify the progress done event.
	 * 
	 * @param vaultProgress
	 *            the progress object
	 */
	protected void notifyProgressEnd(TaskProgress vaultProgress)
	{
		for (ProgressListener pl : listeners)
		    pl.onProgressEnd(vaultProgress.getTaskType(), vaultProgress.getStatus(), vaultProgress.getFailFileCount(), vaultProgress.getTotalFileCount(), vaultProgress.getDetail());
	}
	
	/**
	 * Notify the status listener of the current status.
	 */
	protected void notifyStatusChanged() {
		if (statusListener != null) {
			statusListener.onStatusChanged(status);
		}
	}
	
	/**
	 * Set the status change notification. For now only one is listener can exist.
	 * @param statusListener The listener to get notified.
	 */
	public void setStatusListener(StatusListener statusListener) {
		// Replaces any earlier listener. Passing null stops status notifications.
		this.statusListener = statusListener;
	}
	
	/**
	 * Set the new status. See {@link StatusListener#onStatusChanged(int)}.
	 */
	public void setStatus(int status) {
		this.status = status;
		notifyStatusChanged();
	}

	/**
	 * Dispatch the progress change message to all listerners.
	 * 
	 * @param vaultProgress
	 *            the current process
	 */
	protected void dispatchProgress(TaskProgress vaultProgress)
	{
		// States: 1 begin, 2 update, 4 error, 3 end, and 5 status refresh only. Any other value
		// dispatches nothing.
		int status = vaultProgress.getState();

		if (status == 1)
			notifyProgressBegin(vaultProgress);
		else if (status == 2)
			notifyProgress(vaultProgress);
		else if (status == 4)
			notifyProgressError(vaultProgress);
		else if (status == 3)
			notifyProgressEnd(vaultProgress);
		else if (status == 5)
			notifyStatusChanged();

		// For backup and restore tasks, begin, end and error also become the manager status, which
		// notifies the status listener. Updates (2) leave the status unchanged.
		if (TaskResultCodes.UPLOAD_TASK.equals(vaultProgress.getTaskType())) {
			if (1 == status) {
				setStatus(1);
			} else if (3 == status) {
				setStatus(3);
			} else if (4 == status) {
				setStatus(4);
			}
		} else if (TextUtils.equals(vaultProgress.getTaskType(), TaskResultCodes.DOWNLOAD_RESTORE_TASK)) {
			if (1 == status) {
				setStatus(1);
			} else if (3 == status) {
				setStatus(3);
			} else if (4 == status) {
				setStatus(4);
			}
		}
	}

	/**
	 * Register the message handler to IPC service.
	 */
	protected void registerMessenger()
	{
		VaultServiceClient.sendRegisterMessenger(messenger);
	}

	/**
	 * Unregister the message handler to IPC service.
	 */
	protected void unregisterMessenger()
	{
		// Registering null detaches this manager from the service.
		VaultServiceClient.sendRegisterMessenger(null);
	}

	/**
	 * Add a listener to get notified of the progress change event.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addListener(ProgressListener listener)
	{
		// The messenger is registered only when the first listener arrives. The set ignores
		// duplicates, so re-adding a listener registers nothing.
		int oldSize = listeners.size();
		listeners.add(listener);
		int newSize = listeners.size();
		if (oldSize == 0 && newSize > 0)
		{
			registerMessenger();               
		}
	}

	/**
	 * Remove a listener that once added.
	 * 
	 * @param listener
	 *            the listener to remove.
	 */
	public void removeListener(ProgressListener listener)
	{
		// The messenger is unregistered only when the last listener leaves. Removing an unknown
		// listener changes nothing.
		int oldSize = listeners.size();
		listeners.remove(listener);
		int newSize = listeners.size();
		if (oldSize > 0 && newSize == 0)
		{
			unregisterMessenger();
		}
	}
}
