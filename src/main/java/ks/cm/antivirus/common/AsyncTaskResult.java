/*
 * Pairs a CmsAsyncTask with the values carried to the main-thread handler.
 */
package ks.cm.antivirus.common;

class AsyncTaskResult<Data> {
	final CmsAsyncTask task;
	final Data[] data;

	AsyncTaskResult(CmsAsyncTask task, Data... data) {
		this.task = task;
		this.data = data;
	}
}
