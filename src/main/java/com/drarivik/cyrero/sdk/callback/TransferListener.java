/*
 * Declares the callbacks a transfer engine reports to, covering a task from creation through
 * updates, pauses, resumes, completion and failure. It also covers per-file start, size, range and
 * finish events and batch item notifications. Most methods carry an int type and a what or option
 * value that the shown code does not interpret, alongside counts, byte sizes and a long handle
 * identifying the task. Item batches arrive as TransferItem lists, each entry exposing a path and
 * a size.
 */
package com.drarivik.cyrero.sdk.callback;

import java.util.List;

public interface TransferListener {

    public void onTaskCreated(int type, int what, int count, long size,
                              long handle);

    public void onTaskUpdated(int type, int what, int count, long size,
                              long handle, int server);

    public void onTaskDetailed(int type, int what, int count, long size,
                               long handle, List<String> directories, List<String> countries);

    public void onItemProgress(int type, int what, long size);

    public void onMessage(int type, String what);

    public void onFileStarted(int type, String what, long transferred, int flag);

    public void onFileSized(int type, String what, long size, long handle);

    public void onFileRange(int type, String what, long start, long timeout,
                            long size);

    public void onItemsBatch(int type, int option, List<? extends TransferItem> items);

    /**
     * Carries two separate string lists, items and paths, instead of TransferItem objects.
     */
    public void onItemsPaths(int type, int option, List<String> items, List<String> paths);

    public void onMessageSent(int type, String what);

    public void onFileFinished(int type, String what, long transferred,
                               int flag);

    public void onItemsResumed(int type, int option, List<? extends TransferItem> items);

    public void onTaskResumedDetailed(int type, int what, int count, long size,
                                      long handle, List<String> directories, List<String> countries);

    public void onTaskResumed(int type, int what, int count, long size,
                              long handle, int server);

    public void onItemResumed(int type, int what, long size);

    /**
     * Takes bytes as an int while the other sizes use long, so a single report is bounded by the
     * int range.
     */
    public void onBytesTransferred(long handle, int bytes);

    public void onTaskPaused(int type, int what);

    public void onItemsCompleted(int type, int option, List<? extends TransferItem> items);

    public void onTaskCompleted(int type, int what, int count, long size,
                                long handle, int server);

    public void onItemCompleted(int type, int what, long size);

    public void onTaskFailed(int type, int what);

    public void onItemsFailed(int type, int option, List<? extends TransferItem> items);

    public void onItemFailed(int type, int what, long size);
}
