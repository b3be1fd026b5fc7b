/*
 * Holds one queued picture download, matched to manager callbacks by taskId.
 */
package com.drarivik.cyrero.sdk.backup;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

/**
 *远程图片下载任务实体类
 */
 class TransferTask
 {
     public Picture picture;
     public PictureTransferListener listener;
     public long lastProgress;
     public int taskId;
     public String key;
 }
