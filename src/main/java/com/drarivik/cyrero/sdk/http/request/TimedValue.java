package com.drarivik.cyrero.sdk.http.request;

/**
 * 超时值类。
 */
public class TimedValue extends ValueHolder<String> {

    // 超时标签。
    private String label;
    // 超时值。
    private final long timeout;
    // Transfer mode; 1 means the body is AES-encrypted with the label as key.
    private int mode;

    public TimedValue(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Stores the label in this class only; the inherited getValue keeps returning null.
     */
    @Override
    public void setValue(String label) {
        this.label = label;
    }
}
