/*
 * Callable that also carries the parameters and executor given at execution.
 */
package ks.cm.antivirus.common;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
	Params[] params;
	Executor executor;
}
