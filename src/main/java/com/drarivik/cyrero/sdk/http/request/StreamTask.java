/*
 * Task that transfers data from an InputStream, with a name, content type, location and length.
 */
package com.drarivik.cyrero.sdk.http.request;

import java.io.InputStream;

/**
 * 流任务类。
 */
public class StreamTask<T> extends BaseTask<T> {

    private String name;

    private String contentType;

    private String location;

    /**
     * Starts at -1 and keeps that value until setLength is called.
     */
    private long length = -1;

    private InputStream stream;

    public String getLocation() {
        return this.location;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getLength() {
        return this.length;

    }

    public void setLength(long length) {
        this.length = length;

    }

    public InputStream getStream() {

        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
