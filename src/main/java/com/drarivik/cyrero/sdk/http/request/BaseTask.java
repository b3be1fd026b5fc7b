/*
 * Base state shared by request tasks: timeout, callback, result, retry count and cancel flag.
 * Subclasses add their own fields on top of this.
 */
package com.drarivik.cyrero.sdk.http.request;

import com.drarivik.cyrero.sdk.transfer.TaskListener;

/**
 * 请求任务基类。
 * 
 * 请求任务具体类请继承此类。
 */
public abstract class BaseTask<T> {

    // 超时值。
    private TimedValue timeout;

    // 请求回调。
    private TaskListener callback;

    // 重试次数。
    private int retries = 3;

    // 任务取消标志。
    private volatile boolean cancelled = false;

    // 请求结果。
    private T result = null;

    /**
     * 获得重试次数。
     */
    public int getRetries() {
        // Starts at 3, and this class has no setter for it.
        return this.retries;
    }

    /**
     * 取消请求。
     */
    public synchronized void cancel() {
        // The field is volatile and both accessors are synchronized, so a cancel made on one
        // thread is seen by the thread running the task.
        this.cancelled = true;
    }

    /**
     * 判断请求是否已取消。
     */
    public synchronized boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * 设置请求回调。
     */
    public void setCallback(TaskListener callback) {
        // The type is the TaskListener from the transfer package, not the interface of the same
        // name in this package.
        this.callback = callback;
    }

    /**
     * 获得请求回调。
     */
    public TaskListener getCallback() {
        return this.callback;
    }

    /**
     * 获得请求结果。
     */
    public T getResult() {
        return result;
    }

    /**
     * 设置请求结果。
     */
    public void setResult(T value) {
        this.result = value;
    }

    /**
     * 获得超时值。
     */
    public TimedValue getTimeout() {
        return timeout;
    }

    /**
     * 设置超时值。
     */
    public void setTimeout(TimedValue time) {
        this.timeout = time;
    }
}
