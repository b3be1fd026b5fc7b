package com.drarivik.user.core.b.listener;

/**
 * 进度监听返回,包括开始,进行中,完成
 */
public interface ProgressListener {

    /**
     * @方法描述  开始进行.
     */
    void onStart();

    /**
     * 
     * @方法描述  传输进度.
     * @param totolLength 该次传输的进度
     */
    void onProgress(long totolLength);

    /**
     * 
     * @方法描述  总共的传输进度返回.
     * @param sendLength 已发出
     * @param totalLength 总字节长度
     */
    void onProgressTotal(long sendLength, long totalLength);
}
