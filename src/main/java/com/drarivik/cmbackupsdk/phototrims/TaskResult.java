/*
 * Pairs a task with its result or progress values for ResultHandler messages.
 */
package com.drarivik.cmbackupsdk.phototrims;

/*
 * 为Asynctask服务
 */
class TaskResult<Data> {
	final CustomAsyncTask task;
	final Data[] data;

	TaskResult(CustomAsyncTask task, Data... data) {
		this.task = task;
		this.data = data;
	}
}
