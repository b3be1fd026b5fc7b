/*
 * Callback interface with start, per-item and finish hooks, generic in the item type.
 */
package com.drarivik.cyrero.sdk.http.request;

/**
 * 任务回调接口。
 */
public interface TaskListener<T> {
    
    public void onStart();

    public void onItem(T data);

    public void onFinish();

}
