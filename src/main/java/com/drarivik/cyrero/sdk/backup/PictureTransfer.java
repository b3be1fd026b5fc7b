/*
 * Restores backed-up pictures by asking the picture/download endpoint for download URLs by md5 and
 * then fetching the files. downloadPicture handles one picture synchronously: it posts the md5,
 * picks the original, middle or small URL from the reply, fetches it with retries and writes the
 * bytes, decrypting with the returned secure_key when the size keeps the original. restorePictures
 * posts a whole batch, queues one task per picture on a remote TaskManager and blocks on
 * completionLock until the callback has drained pendingTasks or cancel() wakes it. The shared
 * cancelled flag is set by cancel(), cleared by resume() and checked before and between network
 * steps.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.core.StatUtil;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.task.ProgressReporter;
import com.drarivik.cyrero.sdk.task.TaskManager;
import com.drarivik.cyrero.sdk.task.TaskManagerFactory;
import com.drarivik.cyrero.sdk.download.task.SegmentInfo;
import com.drarivik.cyrero.sdk.download.task.TaskRequest;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.report.PicRestoreFailReport;
import com.drarivik.cyrero.sdk.storage.ThumbnailSize;
import com.drarivik.cyrero.sdk.user.CodecUtil;
import com.drarivik.cyrero.sdk.user.HexEncoder;
import com.drarivik.cyrero.sdk.file.AesUtil;
import com.drarivik.cyrero.sdk.file.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片批量下载
 */
public class PictureTransfer
{
    /**
     * Written by cancel() and resume() and read from request and callback code, hence volatile.
     * While it is set, restorePictures refuses to start with -14, fetchWithRetry and shouldRetry
     * stop retrying, and the batch wait is skipped.
     */
    private volatile boolean cancelled = false;

    private Context context = null;

    /**
     * Both downloadPicture and restorePictures post their md5 list here; the reply carries error,
     * secure_key and a data array of URL objects.
     */
    private static final String downloadUrl = HttpRequester.baseUrl + "/picture/download";

    private HttpRequester httpClient = null;

    /**
     * Supplies the user name and id sent as the user and token form fields on every request.
     */
    private PlatformInfo account = null;

    /**
     * Remote task manager that runs the queued batch downloads and reports back through callback;
     * restorePictures also locks on it while enqueueing and listing each task.
     */
    private TaskManager downloadManager;

    /**
     * Error-count map of the current batch, stored by enqueueDownload so that resolve(), which
     * only receives a task id and code, can record failures into it.
     */
    Map<String, Integer> errorStats = null;

    /**
     * Creates its own HTTP client and remote task manager bound to the given context.
     */
    public PictureTransfer(Context executeContext)
    {
        httpClient = new HttpRequester();
        account = SdkRegistry.getPlatformInfo();
        context = executeContext;
        downloadManager = TaskManagerFactory.createRemote(executeContext);
    }

    /**
     * Clears the cancel flag; needed after cancel() because restorePictures returns -14 at once
     * and downloadPicture returns -1 while the flag stays set. Always returns 0.
     */
    public int resume()
    {
        cancelled = false;
        return 0;
    }

    /**
     * The flag is set before notifying so that a restorePictures woken from its wait sees
     * cancelled and reports -15; notifyAll wakes the waiter even while tasks are still pending.
     */
    public int cancel()
    {
        cancelled = true;
        synchronized (completionLock)
        {
            completionLock.notifyAll();
        }

        downloadManager.count();
        return 0;
    }

    /**
     * Fetches one picture synchronously without the task manager. Returns 0 on success, -14 for an
     * empty md5, -1 for cancellation, a parse error or a failed write, the HTTP client's code for
     * a failed post or fetch, and -16000 minus the server's positive error code.
     */
    public int downloadPicture(Picture aPicture, ThumbnailSize aThumbSize) throws IOException
    {
        int ret = -1;
        String platformId = account.getPlatformId();
        String platformName = account.getPlatformName();

        String md5 = aPicture.getFileName();

        if (TextUtils.isEmpty(md5))
        {
            ret = -14;
        }
        else
        {
            // The request carries a one-element list, so the length check below always passes.
            JSONArray pictureArray = new JSONArray();
            pictureArray.put(md5);

            if (pictureArray.length() != 0)
            {
                String list = pictureArray.toString();

                int cvCode = AppPaths.getVersionCode();
                List<BasicNameValuePair> params = CodecUtil.buildParams(new String[] { "list", "user", "token", "cv" },
                        new String[] { list, platformName, platformId, String.valueOf(cvCode) });

                // Checked once before posting; a cancel that arrives during the post is caught
                // again after the reply is parsed.
                if (!Thread.currentThread().isInterrupted() && !cancelled)
                {
                    byte[] responseData = null;
                    ResponseHolder response = new ResponseHolder();
                    if (httpClient != null)
                    {
                        // If httpClient is null no request is made and ret stays -1.
                        ret = httpClient.postForm(downloadUrl, params, response, 8);
                    }
                    if (ret == 0)
                    {
                        responseData = response.getBytes();
                        if (responseData != null && responseData.length > 0)
                        {
                            String decodeResult = CodecUtil.bytesToString(responseData, "UTF-8");
                            try
                            {
                                JSONObject resData = new JSONObject(decodeResult);
                                // error is the server's result code; a missing key throws
                                // JSONException and yields -1.
                                ret = resData.getInt("error");
                                // A successful reply that arrives after cancel() is turned into -1
                                // so nothing is fetched or written.
                                if (ret == 0 && cancelled)
                                {
                                    ret = -1;
                                }
                                if (ret == 0 && !cancelled)
                                {
                                    // An absent secure_key becomes an empty string; the key is
                                    // only used when the chosen size decrypts.
                                    String secKey = (resData.has("secure_key")) ? resData
                                            .getString("secure_key") : "";
                                    JSONArray retData = (resData.has("data")) ? (JSONArray)resData
                                            .get("data") : null;

                                    if (retData != null && retData.length() > 0)
                                    {
                                        // Only the first data entry is read, since exactly one md5
                                        // was requested.
                                        JSONObject tmpObject = (JSONObject)retData.get(0);
                                        String urlValue;
                                        String savePath;
                                        // Decryption follows the requested size; when a branch
                                        // falls back to the original URL it switches to the
                                        // original size's setting, because the fetched file is
                                        // then the original.
                                        boolean isDecrypt = aThumbSize.isKeepsOriginal();
                                        // Sizes are compared by code: middle reads turl_2 and
                                        // saves to the cache path, small reads turl_1 and saves to
                                        // the thumbnail path, and any other size reads url with
                                        // getString, which throws when url is absent and so ends
                                        // in -1.
                                        if (aThumbSize.getCode() == ThumbnailSize.middle.getCode())
                                        {
                                            urlValue = tmpObject.optString("turl_2", null);
                                            if (urlValue == null)
                                            {
                                                // 没有中图时退回原图地址
                                                urlValue = tmpObject.optString("url", null);
                                                isDecrypt = ThumbnailSize.original.isKeepsOriginal();
                                            }
                                            savePath = aPicture.getCacheFullPath();
                                        }
                                        else if (aThumbSize.getCode() == ThumbnailSize.small.getCode())
                                        {
                                            urlValue = tmpObject.optString("turl_1", null);
                                            if (urlValue == null)
                                            {
                                                // 没有小图时退回原图地址
                                                urlValue = tmpObject.optString("url", null);
                                                isDecrypt = ThumbnailSize.original.isKeepsOriginal();
                                            }
                                            savePath = aPicture.getThumbFullPath();
                                        }
                                        else
                                        {
                                            urlValue = tmpObject.getString("url");
                                            savePath = aPicture.getCacheFullPath();
                                        }

                                        // Up to three GET attempts; fetchWithRetry decides which
                                        // codes are retried.
                                        ret = fetchWithRetry(urlValue, response, 3);
                                        if (ret == 0)
                                        {
                                            responseData = response.getBytes();
                                            if (responseData != null)
                                            {
                                                boolean writeResult = false;
                                                if (isDecrypt)
                                                {
                                                    writeResult = AesUtil.decryptBytesToFile(secKey, responseData,
                                                            savePath);
                                                }
                                                else
                                                {
                                                    writeResult = FileUtils.writeBytes(savePath, responseData);
                                                }

                                                // A failed write or decrypt collapses to -1.
                                                ret = writeResult ? 0 : -1;
                                            }
                                        }

                                    }
                                }

                                // Positive server codes are moved into a negative range, e.g.
                                // error 3 becomes -16003; zero and the client's negative codes
                                // pass through unchanged.
                                ret = ret > 0 ? (-16000 - ret) : ret;
                            }
                            catch (JSONException e)
                            {
                                if (e != null)
                                {
                                    Logger.error(LogModule.restore, "PictureBackupTransfer.formatResult:"
                                            + e.getMessage());
                                }
                                ret = -1;
                            }
                        }
                    }
                }
                else
                {

                    ret = -1;
                }
            }
        }

        return ret;

    }

    /**
     * 按md5批量获取图片的下载地址并下载
     * @return 错误码，0 表示全部下载成功
     */
    public int restorePictures(final Map<String, Picture> restorePictures, PictureTransferListener aListener,
            Map<String, Integer> aErrorStats) throws IOException
    {
        // Held for the whole batch, so a second call waits until the first has returned and the
        // two never interleave their pendingTasks or finishedCount.
        synchronized (resultLock)
        {
            int ret = -1;
            // A null or empty map, or a pending cancel, returns -14 before any request.
            if (restorePictures == null || restorePictures.isEmpty() || cancelled)
            {
                return -14;
            }

            String platformId = account.getPlatformId();

            String platformName = account.getPlatformName();

            Picture restorePicture = null;
            Entry<String, Picture> entry = null;

            JSONArray pictureArray = new JSONArray();
            // Keyed by md5; if two pictures share an md5 the later one replaces the earlier here,
            // while the list sent to the server holds that md5 twice.
            Map<String, Picture> storePictureMap = new HashMap<String, Picture>(restorePictures.size());

            Iterator<Entry<String, Picture>> iterator = restorePictures.entrySet().iterator();
            while (iterator.hasNext())
            {
                entry = iterator.next();
                restorePicture = entry.getValue();
                // Pictures without an md5 are logged and left out of the request but stay in
                // restorePictures, so the second pass reports them with -1 and they are never
                // counted as finished.
                if (!HexEncoder.isBlank(restorePicture.getFileName()))
                {
                    storePictureMap.put(restorePicture.getFileName(), restorePicture);
                    pictureArray.put(restorePicture.getFileName());
                }
                else
                {
                    Logger.error(LogModule.restore, "图片md5为空,path:" + restorePicture.getCacheFullPath());
                }
            }

            // Reached when every picture lacked an md5; the map itself is never null here.
            if (storePictureMap == null || storePictureMap.isEmpty())
            {
                ret = -14;
                PicRestoreFailReport.create(10001, "图片md5为null", "").submit();
                return ret;
            }

            // pictureArray and storePictureMap are filled together, so after the check above this
            // branch is always taken.
            if (pictureArray.length() != 0)
            {
                String list = pictureArray.toString();

                int cvCode = AppPaths.getVersionCode();
                List<BasicNameValuePair> params = CodecUtil.buildParams(new String[] { "list", "user", "token", "cv" },
                        new String[] { list, platformName, platformId, String.valueOf(cvCode) });

                if (!Thread.currentThread().isInterrupted())
                {
                    byte[] responseData = null;
                    ResponseHolder response = null;
                    int retry = 0;
                    // Posts at least once; a failed post is repeated as shouldRetry allows, so
                    // with codes -6, -7 or -8 the post is tried three times in total (retry 1 and
                    // 2 continue, 3 stops).
                    do
                    {
                        retry++;
                        response = new ResponseHolder();
                        if (httpClient != null)
                        {
                            ret = httpClient.postForm(downloadUrl, params, response, 8);
                        }
                        if (ret == 0)
                        {
                            responseData = response.getBytes();
                            break;
                        }
                    }
                    while (shouldRetry(retry, ret));

                    // A failed post, or a cancel during posting, goes to the else branch below,
                    // which returns ret as it is and submits a report only when not cancelled.
                    if (ret == 0 && !cancelled)
                    {
                        if (responseData == null || responseData.length == 0)
                        {
                            ret = -1;
                        }
                        if (responseData != null && responseData.length > 0)
                        {
                            String decodeResult = CodecUtil.bytesToString(responseData, "UTF-8");
                            try
                            {
                                JSONObject resData = new JSONObject(decodeResult);
                                ret = resData.getInt("error");
                                if (ret == 0)
                                {
                                    // Unlike downloadPicture, secure_key is required here; a
                                    // missing key throws and the batch fails with -1.
                                    String secKey = resData.getString("secure_key");
                                    JSONArray retData = (resData.has("data")) ? resData
                                            .getJSONArray("data") : null;

                                    if (retData != null && retData.length() > 0)
                                    {
                                        JSONObject tmpObject = null;
                                        String tmpMd5 = null;
                                        String urlOrignal = null;
                                        String urlMiddle = null;
                                        String urlSmall = null;
                                        // First pass: attach the URLs from the reply to the
                                        // matching stored pictures before anything is queued.
                                        // Entries for an md5 that was not requested are reported
                                        // and skipped.
                                        for (int i = 0; i < retData.length(); i++)
                                        {
                                            tmpObject = (JSONObject)retData.get(i);
                                            tmpMd5 = tmpObject.getString("md5");

                                            Picture stPicture = storePictureMap.get(tmpMd5);
                                            if (stPicture == null)
                                            {
                                                Logger.error(LogModule.restore, "云端图片信息为空 md5:" + tmpMd5);
                                                PicRestoreFailReport.create(10004, "云端图片信息为空", tmpMd5).submit();
                                                continue;
                                            }

                                            urlOrignal = tmpObject.optString("url", null);
                                            urlMiddle = tmpObject.optString("turl_2", null);
                                            urlSmall = tmpObject.optString("turl_1", null);

                                            // One missing URL aborts the whole batch with -10
                                            // before any download is queued, even though only the
                                            // original URL is read afterwards.
                                            if (TextUtils.isEmpty(urlOrignal) || TextUtils.isEmpty(urlMiddle)
                                                    || TextUtils.isEmpty(urlSmall))
                                            {
                                                Logger.error(LogModule.restore, "有url为空的情况, url:" + urlOrignal
                                                        + ", urlMiddle:" + urlMiddle + ", urlSmall" + urlSmall);
                                                return -10;
                                            }

                                            // The three URLs are kept on the stored picture
                                            // through these setters; only the file path is read
                                            // back in the second pass.
                                            stPicture.setFilePath(urlOrignal);
                                            stPicture.setHashValue(urlMiddle);
                                            stPicture.setDataPath(urlSmall);
                                        }

                                        Set<Entry<String, Picture>> storePictures = restorePictures.entrySet();
                                        // Reset per batch; onProgress increments it on each
                                        // success and it is compared with the input size once the
                                        // wait ends.
                                        finishedCount = 0;
                                        synchronized (pendingTasks)
                                        {
                                            pendingTasks.clear();
                                        }
                                        // Second pass over the caller's map, so every input
                                        // picture is visited, including those without an md5. A
                                        // cancel stops queuing and returns -1 at once.
                                        for (Entry<String, Picture> entry1 : storePictures)
                                        {
                                            if (cancelled)
                                            {
                                                return -1;
                                            }
                                            Picture value = entry1.getValue();
                                            String storeMd5 = value.getFileName();
                                            Picture realItem = storePictureMap.get(storeMd5);
                                            // A null realItem means the picture was not in the
                                            // request or the reply had no entry for its md5;
                                            // either way it is reported to the listener with -1
                                            // and counted under 60001.
                                            String tryUrl = realItem == null ? null : realItem.getFilePath();
                                            if (TextUtils.isEmpty(tryUrl))
                                            {
                                                Logger.error(LogModule.restore, "图片的下载的url为空,md5:" + storeMd5);
                                                StatUtil.countResult(aErrorStats, "60001", 1);
                                                aListener.onPictureResult(value, -1);
                                                PicRestoreFailReport.create(10003, "下载的url为空",
                                                        (realItem != null ? realItem : value).getCacheFullPath())
                                                        .submit();
                                                continue;
                                            }
                                            // Copies the URL onto the caller's picture, which is
                                            // what enqueueDownload reads as the block URL.
                                            value.setFilePath(tryUrl);

                                            String key = entry1.getKey();
                                            // A task id of -1 means nothing was queued. That
                                            // picture gets no callback and is never counted in
                                            // finishedCount, so the batch cannot end with 0.
                                            // The manager calls back while holding its own
                                            // lock, so holding it here keeps a callback from
                                            // running before the task is listed.
                                            synchronized (downloadManager)
                                            {
                                                int taskId = enqueueDownload(value, key, secKey, aErrorStats);
                                                if (taskId != -1)
                                                {
                                                    TransferTask task = new TransferTask();
                                                    task.key = key;
                                                    task.taskId = taskId;
                                                    task.listener = aListener;
                                                    task.picture = value;

                                                    synchronized (pendingTasks)
                                                    {
                                                        pendingTasks.add(task);
                                                    }
                                                }
                                            }
                                        }

                                        Logger.info(LogModule.restore, "wait " + pendingTasks.size());

                                        // 等待所有下载任务结束或被取消
                                        synchronized (completionLock)
                                        {
                                            try
                                            {
                                                // Waits only if tasks remain and no cancel is
                                                // pending. Checking the size and waiting under
                                                // completionLock, which onProgress also takes before
                                                // notify, keeps a completion from being missed
                                                // between the check and the wait. An interrupt is
                                                // logged and ends the wait.
                                                if (pendingTasks.size() > 0 && !cancelled)
                                                {
                                                    completionLock.wait();
                                                }
                                            }
                                            catch (InterruptedException ie)
                                            {
                                                Logger.exception("PictureRestoreTransfer", ie);
                                            }
                                        }

                                        // Success needs one callback with size 4 per input
                                        // picture; pictures that failed, were skipped or were
                                        // never queued keep the count below the input size. A
                                        // cancel makes the result -15.
                                        if (finishedCount == restorePictures.size())
                                        {
                                            ret = 0;
                                        }
                                        else
                                        {
                                            ret = cancelled ? -15 : ret;
                                            Logger.error(LogModule.restore, "图片下载失败,错误码:" + ret);
                                            return ret;
                                        }
                                    }
                                    else
                                    {
                                        // The reply had error 0 but no data entries.
                                        ret = -17;
                                        Logger.error(LogModule.restore, "还原图片，pastDatas出错[response], data 为 null");
                                        PicRestoreFailReport.create(10007, "pastDatas出错[response]", "data内容为空")
                                                .submit();
                                        return ret;
                                    }
                                }
                                else
                                {
                                    // Positive server codes become -16000 minus the code, as in
                                    // downloadPicture; negative ones are reported unchanged.
                                    if (ret > 0)
                                    {
                                        Logger.error(LogModule.restore, "还原图片，pastDatas出错[response], 错误码:" + ret);
                                        ret = -16000 - ret;
                                    }
                                    PicRestoreFailReport.create(10006, "pastDatas出错[response]", "错误码:" + ret)
                                            .submit();
                                    return ret;
                                }
                            }
                            catch (JSONException e)
                            {
                                if (e != null)
                                {
                                    Logger.error(LogModule.restore, "PictureBackupTransfer.formatResult:"
                                            + e.getMessage());
                                    // A response that cannot be parsed fails the batch.
                                    ret = -1;
                                    return ret;
                                }
                            }
                        }
                    }
                    else
                    {
                        Logger.error(LogModule.restore, "还原图片，pastDatas出错[post], 错误码:" + ret);
                        if (!cancelled)
                        {
                            PicRestoreFailReport.create(10005, "pastDatas出错[post]", "错误码:" + ret).submit();
                        }
                        return ret;
                    }
                }
                else
                {
                    Logger.error(LogModule.restore, "图片还原出错: Thread.currentThread().isInterrupted()");
                    PicRestoreFailReport.create(10002, "线程中断", "").submit();
                    return ret;
                }
            }
            else
            {
                ret = -14;
                PicRestoreFailReport.create(10001, "图片md5为null", "").submit();
                return ret;
            }

            return ret;
        }
    }

    /**
     * Retries only the client codes -6, -7 and -8, and only while aTime is below 3 and no cancel
     * is pending; any other code ends the loop after one post.
     */
    private boolean shouldRetry(int aTime, int aError)
    {
        boolean ret = false;

        if (!cancelled)
        {
            switch (aError)
            {
                case -8:
                case -7:
                case -6:
                    ret = aTime < 3;
                    break;
            }
        }

        return ret;
    }

    /**
     * Builds a one-block request from the picture: md5, size from getModifiedTime2, the map key as
     * source and the batch's secure key, with a single block at offset 0 and size -1. Version 0
     * selects algorType 5 and any other version 1.
     */
    private int enqueueDownload(Picture aPicture, String aKey, String aSecKey, Map<String, Integer> aErrorStats)
    {
        // The request object comes from the manager's currentHandle() and is filled in place
        // before execute().
        TaskRequest req = (TaskRequest)downloadManager.currentHandle();
        req.fileMd5 = aPicture.getFileName();
        req.fileSize = aPicture.getModifiedTime2();
        req.fileSrc = aKey;
        req.secKey = aSecKey;

        if (aPicture.getVersion() == 0)
        {
            req.algorType = 5;
        }
        else
        {
            req.algorType = 1;
        }

        SegmentInfo block = new SegmentInfo();
        block.url = aPicture.getFilePath();
        block.offset = 0;
        block.size = -1;
        req.blocks.add(block);

        // Stored on the instance because resolve() gets no map; every call within a batch stores
        // the same map.
        errorStats = aErrorStats;
        return downloadManager.execute(req, callback);
    }

    /**
     * Shared by all tasks; each callback finds its TransferTask by task id in pendingTasks while
     * holding that list's lock.
     */
    private ProgressReporter callback = new ProgressReporter()
    {

        // When a task starts, its listener gets onPictureDone; ids not in pendingTasks are
        // ignored.
        @Override
        public void onStart(int aTaskId)
        {
            synchronized (pendingTasks)
            {
                TransferTask entry = null;
                for (TransferTask task : pendingTasks)
                {
                    if (task.taskId == aTaskId)
                    {
                        entry = task;
                    }
                }

                if (entry != null)
                {
                    if (entry.listener != null)
                    {
                        entry.listener.onPictureDone(entry.picture);
                    }
                }
            }
        }

        // Receives a task's outcome: the task is removed from pendingTasks under the lock and then
        // reported outside it. aSize 4 sets the picture's md5 from the map key, counts a success
        // and reports 0; any other value reports -1. Successes are counted only when a listener is
        // set.
        @Override
        public void onProgress(int aTaskId, int aSize)
        {
            TransferTask entry = null;
            synchronized (pendingTasks)
            {
                for (Iterator<TransferTask> iterator = pendingTasks.iterator(); iterator.hasNext();)
                {
                    entry = iterator.next();
                    if (entry.taskId == aTaskId)
                    {
                        break;
                    }
                    entry = null;
                }
                if (entry != null)
                {
                    pendingTasks.remove(entry);
                }
            }

            if (entry != null)
            {
                if (aSize == 4)
                {
                    if (entry.listener != null)
                    {
                        entry.picture.setMd5(entry.key);
                        finishedCount += 1;
                        entry.listener.onPictureResult(entry.picture, 0);
                    }
                }
                else
                {
                    if (entry.listener != null)
                    {
                        entry.listener.onPictureResult(entry.picture, -1);
                    }
                }

            }
            // After each outcome an empty list wakes the waiting restorePictures; ids already
            // removed still reach this check.
            synchronized (pendingTasks)
            {
                if (pendingTasks.size() == 0)
                {
                    synchronized (completionLock)
                    {
                        completionLock.notify();
                    }
                }
            }
        }

        // Passes progress to the listener with the difference between this aSize and the last one
        // seen; lastProgress starts at 0, so sizes 1000 then 1000 give differences 1000 and 0.
        @Override
        public void onRange(int aTaskId, long aProgress, long aSize)
        {
            TransferTask task = null;
            synchronized (pendingTasks)
            {
                for (TransferTask item : pendingTasks)
                {
                    if (item.taskId == aTaskId)
                    {
                        task = item;
                    }
                }

                if (task != null)
                {
                    if (task.listener != null)
                    {
                        long diff = aSize - task.lastProgress;
                        task.lastProgress = aSize;
                        task.listener.onPictureProgress(task.picture, aProgress, aSize, diff);
                    }
                }
            }
        }

        // Records the failure under 700000 plus the fail code, e.g. code -3 is counted as
        // "699997", then logs and reports it and returns 0 to the manager.
        @Override
        public int resolve(int aTaskId, int aCurFailCode)
        {
            if (errorStats != null)
            {
                StatUtil.countResult(errorStats, String.valueOf(700000 + aCurFailCode), 1);
            }

            Logger.error(LogModule.restore, "图片下载任务出错, 错误码:" + aCurFailCode);
            PicRestoreFailReport.create(10008, "下载过程中出错", "错误码:" + aCurFailCode).submit();

            return 0;
        }
    };

    /**
     * Issues GET requests until one returns a code other than -2, -5, -6, -7 or -8, aMaxTimes is
     * used up or a cancel is seen. Returns the last code, or -1 if cancelled before the first
     * attempt; the same holder is reused across attempts.
     */
    private int fetchWithRetry(String aUrl, ResponseHolder aContainer, int aMaxTimes)
    {
        int ret = -1;
        for (int i = 0; i < aMaxTimes && !cancelled; ++i)
        {
            ret = httpClient.getData(aUrl, aContainer, null, 8);
            if (!(ret == -2 || ret == -6 || ret == -5 || ret == -8 || ret == -7))
            {
                break;
            }
        }

        return ret;
    }

    /**
     * Serializes whole restorePictures batches.
     */
    private Object resultLock = new Object();

    /**
     * restorePictures waits on it; onProgress notifies when pendingTasks empties and cancel()
     * notifies all waiters.
     */
    Object completionLock = new Object();

    /**
     * Tasks of the current batch not yet finished: cleared at batch start, appended after each
     * enqueue, and emptied one by one by onProgress.
     */
    ArrayList<TransferTask> pendingTasks = new ArrayList<TransferTask>();

    /**
     * Successes in the current batch, written by onProgress and read by restorePictures after its
     * wait.
     */
    int finishedCount = 0;
}
