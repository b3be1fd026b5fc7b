package ks.cm.antivirus.vault.ui;

import ks.cm.antivirus.vault.model.TaskStatus;

/**
 * Callbacks run in listener registration order. For begin and update, op is the processed count
 * and progress is the total. In onProgressEnd, progress is the fail count and status is the total.
 */
public interface ProgressListener
{
	/**
	 * Called when a task starts.
	 * 
	 * @param taskType the task type
	 * @param detail the extra info
	 */
	public void onProgressBegin(String taskType, int op, int progress, Object detail);

	/**
	 * Called when a task reports progress.
	 *   
	 * @param taskType the task type
	 * @param detail the extra info
	 */	
	public void onProgress(String taskType, int op, int progress, Object detail);

	/**
	 * Called when a task reports an error.
	 * 
	 * @param taskType the task type
	 * @param detail the extra info
	 */
	public void onProgressError(String taskType, int op, int progress, Object detail);

	/**
	 * Called when a task ends.
	 * 
	 * @param taskType the task type
	 * @param detail the extra info
	 */
	public void onProgressEnd(String taskType, TaskStatus op, int progress, int status, Object detail);
}
