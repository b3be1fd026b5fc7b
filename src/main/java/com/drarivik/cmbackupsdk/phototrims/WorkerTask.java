package com.drarivik.cmbackupsdk.phototrims;

import java.util.concurrent.Callable;

/**
 * 工作任务。<Params> 变长参数
 * 
 */
abstract class WorkerTask<Params, Result> implements Callable<Result> {
	/**
	 * the values used to execute this task
	 * 参与AsyncTask的参数
	 */
	Params[] params;
}
