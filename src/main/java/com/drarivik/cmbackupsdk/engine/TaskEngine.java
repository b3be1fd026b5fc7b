package com.drarivik.cmbackupsdk.engine;

import com.drarivik.cyrero.sdk.callback.TransferItem;

import java.util.List;

/**
 * The task queue as EngineEventDispatcher feeds it: each transfer callback becomes a change to
 * the stored tasks and their items. TaskServiceStub implements it over TaskManager.
 */
public interface TaskEngine {

    int getEngineState();

    int pauseCategoryTask(int categoryId);

    int addFile(int categoryId, String key);

    int updateFileProgress(int categoryId, String key, TaskStatus status);

    int setItemsStatus(int categoryId, String[] keys, int status);

    int addFileWithType(int categoryId, String key, int transferId);

    int finishCategoryTask(int categoryId, int doneCount, int failCount, int result);

    int saveResult(int retCode);

    int removeFile(int categoryId, String key);

    int addCategoryTask(boolean isBackup, int categoryId, int count, long size);

    int prepareCategory(boolean isBackup, int categoryId, int count, List<? extends TransferItem> items);

    boolean isBusy();
}
