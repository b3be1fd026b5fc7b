/*
 * Transfer contract for single key/value entries scoped by a tid; both methods return an int
 * result code.
 */
package com.drarivik.cyrero.sdk.transfer2;

public interface EntryTransfer {
    /*
     * 上传一个EntryInfo实例。需要填充Key值Value值
     */
    int upload(long tid, EntryInfo result);
    /*
     * 下载一个EntryInfo。Key值是存储下来的Key.下载后填充Value
     */
    int download(long tid, boolean loadCache, EntryInfo fileInfo);
}
