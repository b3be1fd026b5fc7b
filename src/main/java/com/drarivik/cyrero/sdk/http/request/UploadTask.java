/*
 * Upload task holding a file name, an insertion-ordered header map and a size that starts at -1.
 */
package com.drarivik.cyrero.sdk.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class UploadTask<T> extends BaseTask<T> {

    private String fileName;
    private Map<String, String> headers = new LinkedHashMap<String, String>();
    private long size = -1;

    public void setFileName(String fileName){
        this.fileName = fileName;
    }
}
