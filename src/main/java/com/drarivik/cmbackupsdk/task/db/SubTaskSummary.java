/*
 * Holds the size sums and row count that SubTaskDao.getSummary computes for one task.
 */
package com.drarivik.cmbackupsdk.task.db;

public class SubTaskSummary {
    public long totalSize;        //总大小
    public long processedSize;    //已完成大小
    public int count;            //个数
}
