/*
 * Task that downloads or transfers a file, holding a URL, a local path, an optional byte range and
 * a header map.
 */
package com.drarivik.cyrero.sdk.http.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件任务类。
 */
public class FileTask<T> extends BaseTask<T> {

    private String url;

    private String path;

    private long[] range;

    private Map<String, String> headers = new HashMap<String, String>();

    public long[] getRange() {
        // Returns a copy, so callers cannot change the stored range. It returns null until
        // setRange is called.
        return range == null ? null : this.range.clone();
    }

    public void setRange(long start, long end) {
        // Stored in the order given, with no check that start is not after end.
        this.range = new long[] { start, end };
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

}
