/*
 * Backs up, restores and deletes call log entries tracked in a local CallLogDb, reporting
 * everything under category 3. The prepare methods stage item lists. Backup uploads them through
 * the BackupManager client in JSON chunks of 200 and flags the keys the server returns. Restore
 * inserts them into the system call log in batches of 50, and delete sends stored keys in batches
 * of 200. Each phase reports counts and byte estimates to the TransferListener. cancel sets a flag
 * that the backup and restore loops check before each item.
 */
package com.drarivik.cyrero.sdk.core;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemClock;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.drarivik.common.util.NumberUtils;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.callback.ProgressListener;
import com.drarivik.cyrero.sdk.callback.TransferListener;
import com.drarivik.cyrero.sdk.core.db.CallLogDb;
import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.http.request.PathList;

public class CallLogSyncTask implements BackupTask {

    private BackupManager client = null;
    /**
     * Volatile so that cancel from another thread is seen by a running backup or restore loop;
     * only resume clears it.
     */
    private volatile boolean cancelled = false;
    private int successCount;
    private Map<String, Integer> indexMap = new HashMap<String, Integer>();
    /**
     * Package-visible because BackupProgressListener reads it, along with batchIndex, bytesSent,
     * totalCount and progressSteps.
     */
    TransferListener reporter = null;
    private CallLogDb dbHelper = null;
    private Context context = null;
    /**
     * Index into progressSteps for the current 200-item chunk; backupBatches increments it after
     * each full chunk.
     */
    int batchIndex = 0;
    /**
     * Running total of URL-encoded request lengths. It is never reset here, so it grows across
     * every chunk and every backup run on this instance.
     */
    long bytesSent = 0;
    int totalCount = 0;
    private long[] estimates;
    private List<CallLogItem> pendingBackup;
    private List<CallLogItem> pendingRestore;
    private BackupProgressListener progressListener;
    /**
     * Cumulative fraction of items covered at the end of each chunk, with the last entry fixed at
     * 1.0.
     */
    float[] progressSteps;
    private boolean specialModel = false;


    /**
     * 创建备份任务类
     */
    public CallLogSyncTask(BackupManager client, TransferListener reporter)
            throws PortingException {
        this.client = client;
        this.reporter = reporter;
        // The context comes from SdkRegistry's provider, which is where a PortingException can
        // arise.
        this.context = SdkRegistry.getContextProvider().getContext();
        this.dbHelper = new CallLogDb(context);
        specialModel = CallLogJsonHelper.isSpecialModel();
    }

    @Override
    public void resume() {
        this.cancelled = false;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void setEstimates(long[] data) {
        this.estimates = data;
    }

    /**
     * 备份通话记录
     */
    @Override
    public int backupData(String categroyId, SyncResult syncResult,
            boolean filterDateStamp) {

        int status = 0;

        // 获取待备份通话记录
        List<CallLogItem> itemList = pendingBackup;
        // Cleared immediately so a prepared list is uploaded at most once; a second call without
        // prepareBackup returns 102400.
        pendingBackup = null;

        int size = itemList == null ? 0 : itemList.size();
        Logger.info(LogModule.backup, "本次需要备份通话记录个数:" + size);

        if (itemList != null && !itemList.isEmpty()) {
            long[] summary = estimates;
            if (summary == null) {
                // Falls back to a fresh estimate when setEstimates was never called; only index 1,
                // the byte estimate, is read later.
                summary = estimateBackupSize(filterDateStamp);
            }

            totalCount = itemList.size();

            // 计算批次
            int batchCount = totalCount / 200;
            if (totalCount % 200 != 0) {
                batchCount += 1;
            }
            progressSteps = new float[batchCount];
            batchIndex = 0;
            if (batchCount == 1) {
                progressSteps[0] = 1.0f;
            } else {
                for (int i = 0; i < batchCount; i++) {
                    if (i == batchCount - 1) {
                        progressSteps[i] = 1.0f;
                    } else {
                        // Fraction of all items finished after chunk i. For 450 items the steps
                        // are 200/450 ≈ 0.444, 400/450 ≈ 0.889, then 1.0.
                        progressSteps[i] = (float) (((i + 1) * 200 * 1.0) / totalCount);
                    }
                }
            }

            // 进度监听
            progressListener = new BackupProgressListener(this);

            // 执行备份
            status = backupBatches(itemList, syncResult, summary,
                    progressListener);

        } else {
            // Nothing staged to back up.
            status = 102400;
        }

        return status;
    }

    private int backupBatches(List<CallLogItem> list, SyncResult syncResult,
            long[] summary, ProgressListener progressListener) {

        int total = list.size();
        List<String> successPathList = new ArrayList<String>();
        List<String> failurePathList = new ArrayList<String>();
        // / 创建任务
        reporter.onItemResumed(3, total, summary[1]);
        successCount = 0;
        Map<String, CallLogItem> chunkMap = new HashMap<String, CallLogItem>();
        long itemBytes = dbHelper.getItemSize();
        int failedCount = 0;
        int success = 0;
        int status = 0;
        String exMsg = "";
        int lastStatus = 0;
        for (CallLogItem item : list) {
            if (cancelled) {
                break;
            }
            chunkMap.put(item.getKey(), item);
            // Every key starts out as a failure; backupChunk moves the keys the server returns
            // into successPathList.
            failurePathList.add(item.getKey());

            // 200条，进行一次备份
            if (chunkMap.size() >= 200) {
                try {
                    status = backupChunk(chunkMap, failurePathList,
                            successPathList, progressListener);
                    // Remembers the latest nonzero chunk status, so a later successful chunk does
                    // not hide an earlier error.
                    if (status != 0) {
                        lastStatus = status;
                    }
                } catch (Exception e) {
                    if (e != null) {
                        exMsg = e.getMessage();
                    }
                    Logger.error(LogModule.backup, "备份通话记录异常, 异常信息:" + exMsg);
                }
                // If backupChunk threw, the failure list still holds the whole chunk, so all of it
                // is reported as failed.
                int chunkSuccess = successPathList.size();
                int chunkFailure = failurePathList.size();
                reporter.onTaskResumedDetailed(3,
                        chunkSuccess, chunkFailure, chunkSuccess * itemBytes,
                        chunkFailure * itemBytes, successPathList,
                        failurePathList);
                // 统计成功和失败个数
                int curSuccess = successPathList.size();
                success += curSuccess;
                failedCount += failurePathList.size();
                chunkMap.clear();
                successPathList.clear();
                failurePathList.clear();
                batchIndex++;
            }
            // 遇到这两个错误码，退出备份流程
            if (status == -16006
                    || status == -16005) {
                int remaining = total - success;
                failedCount = remaining;
                break;
            }
        }

        // 可能论条后，还有剩余
        if (!cancelled && chunkMap.size() > 0 && status != -16006
                && status != -16005) {
            try {
                status = backupChunk(chunkMap, failurePathList,
                        successPathList, progressListener);
                if (status == 0) {
                    // A successful trailing chunk still returns the earlier chunk error kept in
                    // lastStatus.
                    status = lastStatus;
                }
            } catch (Exception e) {
                if (e != null) {
                    exMsg = e.getMessage();
                }
                Logger.error(LogModule.backup, "[last]备份通话记录异常， 异常信息:" + e.getMessage());
                status = lastStatus;
            }
            int chunkSuccess = successPathList.size();
            int chunkFailure = failurePathList.size();
            reporter.onTaskResumedDetailed(3, chunkSuccess,
                    chunkFailure, chunkSuccess * itemBytes,
                    chunkFailure * itemBytes, successPathList, failurePathList);
            // 统计成功和失败个数
            int curSuccess = successPathList.size();
            success += curSuccess;
            failedCount += failurePathList.size();
            chunkMap.clear();
            successPathList.clear();
            failurePathList.clear();
        } else {
            // Covers the cancel, abort and nothing-left cases; after an abort, lastStatus holds
            // the abort code.
            status = lastStatus;
        }

        // 失败个数按未成功的条数计算
        failedCount = total - success;

        // Full success forces status 0 even if some chunk returned an error. Failures after a
        // cancel become -15, and other failures keep the chunk status.
        if (failedCount > 0) {
            if (cancelled) {
                status = -15;
            }
        } else {
            status = 0;
        }

        this.successCount = success;
        reporter.onTaskResumed(3, success, failedCount,
                success * itemBytes, failedCount * itemBytes, status);
        if (syncResult != null) {
            syncResult.setTotal(total);
            syncResult.setSuccess(success);
            syncResult.setFailed(failedCount);
        }

        Logger.info(LogModule.backup, "本次通话记录备份完成, 返回值:" + status + "成功数:" + success
                + "失败数:" + failedCount);

        return status;
    }

    /**
     * 备份通话记录
     */
    private int backupChunk(Map<String, CallLogItem> chunk,
            List<String> failures, List<String> success,
            ProgressListener progressListener) {

        int result = 0;
        List<String> uploaded = new ArrayList<String>();

        // 获取网络返回结果
        PathList resource = new PathList();

        // 发送请求数据
        List<BasicNameValuePair> params = CallLogJsonHelper.getInstance().buildRequestParams(context, chunk);
        // An empty chunk or an empty JSON array yields no params and status -10, with nothing
        // sent.
        if (params != null && params.size() != 0) {

            // 计算请求大小
            String urlParameters = URLEncodedUtils.format(params, "UTF-8");
            // Added before sending, so BackupProgressListener divides by a total that already
            // includes this request.
            bytesSent += urlParameters.length();

            // 发送请求
            result = client.updateForm(params, resource, progressListener);
            if (result == 0) {
                // 统计添加成功和失败次数
                List<String> successList = resource.getPaths();
                // Only paths the server returns count as uploaded; remove drops the first matching
                // key from the failures list.
                for (String path : successList) {
                    uploaded.add(path);
                    success.add(path);
                    failures.remove(path);
                }

                // 更新数据状态
                dbHelper.updateFlags(uploaded, 3, false);
            } else {
                Logger.error(LogModule.backup, "通话记录备份失败, 错误码:" + result);
            }
        } else {
            result = -10;
        }

        return result;
    }

    /**
     * 还原通话记录
     */
    @Override
    public int restoreData(String categroyId, SyncResult syncResult) {

        int status = 0;

        // 获取待还原通话记录
        List<CallLogItem> itemList = pendingRestore;
        // Consumed like pendingBackup, so a repeated call without prepareRestore returns 102400.
        pendingRestore = null;

        int size = itemList == null ? 0 : itemList.size();
        Logger.info(LogModule.restore, "本次需要还原的通话记录个数:" + size);

        if (itemList == null || itemList.isEmpty()) {
            status = 102400;
            return status;
        }

        if (specialModel) {
            Logger.info(LogModule.restore, "[calllog]是特殊机型");
        }
        ContentResolver cr = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        List<String> success = new ArrayList<String>();
        List<String> failures = new ArrayList<String>();

        long itemBytes = dbHelper.getItemSize();
        int success_count = 0;
        // / 创建任务
        reporter.onItemProgress(3, size, size
                * 512);
        successCount = 0;
        for (CallLogItem item : itemList) {
            if (cancelled) {
                break;
            }

            // Each key goes into both lists. After a batch, the successful path clears failures
            // and the failing path clears success, so each key stays in exactly one list.
            failures.add(item.getKey());
            success.add(item.getKey());
            // 插入数据
            operations
                    .add(ContentProviderOperation
                            .newInsert(CallLog.Calls.CONTENT_URI)
                            .withValue(CallLog.Calls.NUMBER, item.getNumber())
                            .withValue(CallLog.Calls.CACHED_NAME,
                                    item.getName())
                            .withValue(CallLog.Calls.TYPE, item.getType())
                            .withValue(CallLog.Calls.DATE, item.getDate())
                            .withValue(CallLog.Calls.NEW, "0")
                            .withValue(CallLog.Calls.DURATION, item.getDuration())
                            .withYieldAllowed(true)
                            .build());

            // Applies every 50 inserts, which also bounds how many items a single failure affects.
            if (operations.size() >= 50) {
                try {
                    cr.applyBatch(CallLog.Calls.CONTENT_URI.getAuthority(),
                            operations);
                    // 清空数据
                    operations.clear();
                    // 更新数据状态
                    dbHelper.updateFlags(success, 3, false);
                    failures.clear();
                } catch (Exception e) {
                    String exMsg = "";
                    if (e != null) {
                        exMsg = Logger.stackTraceOf(e);
                        StringBuilder buffer = new StringBuilder();
                        int len = exMsg.length();
                        String[] exs = new String[0];
                        // Keeps at most the first six stack trace lines, joined with ";", because
                        // the loop breaks after index 5.
                        try {
                            exs = exMsg.split("\n");
                            exMsg = "";
                        } catch (Exception ex) {

                        }
                        for (int i = 0; i < exs.length; i++) {
                            buffer.append(exs[i]).append(";");
                            if (i >= 5) {
                                break;
                            }
                        }
                        exMsg = buffer.toString();
                    }
                    // 清空操作
                    success.clear();
                    operations.clear();
                    Logger.error(LogModule.restore, "还原通话记录异常， 异常信息:" + exMsg);
                    // Status stays 1 for the rest of the run once any batch fails; later
                    // successful batches do not reset it.
                    status = 1;
                }
                int success_count_pater = success.size();
                int failed_count_pater = failures.size();
                success_count += success_count_pater;
                reporter.onTaskDetailed(3, success_count_pater, failed_count_pater,
                        success_count_pater
                        * itemBytes, failed_count_pater * itemBytes,
                        success, failures);
                if (specialModel) {
                    // Special models pause 80 ms between batches.
                    SystemClock.sleep(80);
                }
                // 清空操作
                success.clear();
                failures.clear();
            }
        }

        int operationSize = operations.size();
        // Applies the inserts left after the last full batch of 50, unless cancelled.
        if (!cancelled && operationSize > 0) {
            String exMsg = "";
            try {
                // 执行入库操作
                cr.applyBatch(CallLog.Calls.CONTENT_URI.getAuthority(),
                        operations);
                // 清空操作
                operations.clear();
                // 更新数据状态
                dbHelper.updateFlags(success, 3, false);
                failures.clear();
            } catch (Exception e) {
                if (e != null) {
                    exMsg = Logger.stackTraceOf(e);
                    StringBuilder buffer = new StringBuilder();
                    int len = exMsg.length();
                    String[] exs = new String[0];
                    try {
                        exs = exMsg.split("\n");
                        exMsg = "";
                    } catch (Exception ex) {

                    }
                    for (int i = 0; i < exs.length; i++) {
                        buffer.append(exs[i]).append(";");
                        if (i >= 5) {
                            break;
                        }
                    }
                    exMsg = buffer.toString();
                }
                // 清空操作
                success.clear();
                Logger.error(LogModule.restore, "[last]还原通话记录异常， 异常信息:" + exMsg);
                status = 1;
            }

            int success_count_max = success.size();
            int failed_count_max = failures.size();
            reporter.onTaskDetailed(3, success_count_max, failed_count_max,
                    success_count_max * itemBytes, failed_count_max * itemBytes,
                    success, failures);
            success.clear();
            failures.clear();

            // 计算成功和失败个数
            success_count += success_count_max;

        }

        // 计算失败个数
        int failedCount_to_server = size - success_count;

        this.successCount = success_count;
        // 通知任务完成
        reporter.onTaskUpdated(3, success_count,
                failedCount_to_server, success_count
                * itemBytes, failedCount_to_server
                * itemBytes, status);

        // 更新状态
        if (failedCount_to_server > 0) {
            // Without a cancel, the returned status is 0 or 1 depending on whether any batch
            // threw.
            if (cancelled) {
                status = -15;
            }
        }

        if (syncResult != null) {
            syncResult.setTotal(size);
            syncResult.setSuccess(success_count);
            syncResult.setFailed(failedCount_to_server);
        }

        Logger.info(LogModule.restore, "本次通话记录还原完成, 返回值:" + status + "成功数:"
                + success_count + "失败数:" + failedCount_to_server);

        return status;
    }

    /**
     * 删除通话记录
     */
    @Override
    public int deleteData() {

        int status = 0;

        // 获取本地删除的数据
        List<CallLogItem> items = dbHelper.queryChecked(3, false);
        int size = items.size();

        Logger.info(LogModule.delete, "本次需要删除的通话记录个数:" + size);
        if (size == 0) {
            return status;
        }

        List<String> failures = new ArrayList<String>();
        List<String> success = new ArrayList<String>();
        List<String> paths = new ArrayList<String>();
        List<String> successPaths = new ArrayList<String>();

        // 收集待删除的key
        for (CallLogItem item : items) {
            paths.add(item.getKey());
            failures.add(item.getKey());
        }
        reporter.onTaskPaused(3, size);
        if (paths.size() > 0) {
            int deleteSize = paths.size();
            // Ceiling division into chunks of 200. For example, 450 keys give subLists [0,200),
            // [200,400) and [400,450).
            int batchCount = NumberUtils.divideCeil(size, 200);
            for (int i = 0; i < batchCount; i++) {
                List<String> data = null;
                if (i == (batchCount - 1)) {
                    data = paths.subList(i * 200,
                            deleteSize);
                } else {
                    data = paths.subList(i * 200,
                            (i + 1) * 200);
                }

                // 接收服务器返回结果
                PathList resource = new PathList();

                // 发送请求数据
                status = client.updateByIds(data, resource);
                if (status == 0) {
                    List<String> serverSuccess = resource.getPaths();
                    for (String itemId : serverSuccess) {
                        successPaths.add(itemId);
                        success.add(itemId);
                        failures.remove(itemId);
                    }

                    Logger.error(LogModule.delete, "BackupCalllog -> delete, backup size : "
                            + data.size()
                            + "success : " + success.size());

                    // 更新数据状态
                    reporter.onItemsPaths(3, size, failures, success);
                    dbHelper.unmarkRestore(successPaths);
                    dbHelper.markDeleted(successPaths);
                } else {
                    Logger.error(LogModule.delete, "删除云端通话记录失败, 错误码:" + status);
                }
            }
        }

        int successCount = successPaths.size();
        // size is reused as the failure count; the report uses 1024 bytes per item.
        size = size - successCount;
        reporter.onTaskCreated(3, size, successCount,
                successCount * 1024,
                size * 1024);
        Logger.info(LogModule.delete, "本次通话记录删除完成, 返回值:" + status + "成功数:" + successCount
                + "失败数:" + size);

        return status;
    }

    /**
     * 验证备份个数
     */
    @Override
    public int countBackup(String[] categs, boolean isFull) {

        int total = 0;

        // Returns 0 without reporting while cancelled; otherwise it counts and sums the items
        // selected by 1.
        if (cancelled) {
            return total;
        }
        total = dbHelper.countChecked(1);
        long size = dbHelper.sumSize(1);
        reporter.onItemCompleted(3, total, size);

        return total;
    }

    /**
     * 准备备份
     */
    @Override
    public int prepareBackup(String[] categs, boolean isFull) {

        // Null categs selects every item with status 1, with isFull passed through; otherwise only
        // the given keys are selected. The list is consumed by the next backupData.
        pendingBackup = null;
        if (categs == null) {
            pendingBackup = dbHelper.queryChecked(1, isFull);
        } else {
            pendingBackup = dbHelper.queryByKeys(categs);
        }
        int total = pendingBackup.size();
        // The reporter receives the staged list itself along with its size.
        reporter.onItemsResumed(3, total, pendingBackup);

        return 0;
    }

    /**
     * 验证还原个数
     */
    @Override
    public int countRestore(String[] categs) {
        int total = 0;

        // Returns 0 without reporting while cancelled; otherwise it counts and sums the items
        // selected by 2.
        if (cancelled) {
            return total;
        }

        total = dbHelper.countChecked(2);
        long size = dbHelper.sumSize(2);
        reporter.onItemFailed(3, total, size);

        return total;
    }

    /**
     * 准备还原
     */
    @Override
    public int prepareRestore(String[] categs) {

        // Null categs selects every item with status 2; otherwise only the given keys. The list is
        // consumed by the next restoreData.
        pendingRestore = null;
        if (categs == null) {
            pendingRestore = dbHelper.queryChecked(2,
                    false);
        } else {
            pendingRestore = dbHelper.queryByKeys(categs);
        }
        int total = pendingRestore.size();
        reporter.onItemsFailed(3, total, pendingRestore);

        return 0;
    }

    /**
     * 计算删除个数
     */
    @Override
    public int countDelete() {

        // Unlike the other counts, this one is not skipped when cancelled.
        int total = dbHelper.countChecked(3);

        reporter.onTaskFailed(3, total);

        return total;
    }

    @Override
    public long[] getDeleteSizes(boolean updateOnly) {

        return null;
    }

    /**
     * 计算可能的备份数据大小
     */
    @Override
    public long[] estimateBackupSize(boolean updateOnly) {

        long[] estimates = new long[2];
        // Result is [item count, count times the db's per-item size]. For example, 300 items at
        // 100 bytes gives [300, 30000].
        estimates[0] = dbHelper.countPending(1, updateOnly);
        estimates[1] = estimates[0] * dbHelper.getItemSize();
        return estimates;
    }

    @Override
    public long[] estimateRestoreSize() {

        long[] estimates = new long[2];
        estimates[0] = dbHelper.countPending(2, false);
        estimates[1] = estimates[0] * dbHelper.getItemSize();
        return estimates;
    }

    /**
     * 获取成功个数
     */
    @Override
    public int getSuccessCount() {

        // Reset to 0 at the start of each backup or restore and set when that run finishes, so it
        // reflects the most recent run.
        return successCount;
    }
}
