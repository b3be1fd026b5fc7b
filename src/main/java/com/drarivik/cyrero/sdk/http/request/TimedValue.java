package com.drarivik.cyrero.sdk.http.request;

/**
 * 超时值类。
 */
public class TimedValue extends ValueHolder<String> {

    // 超时标签。
    private String label;
    // 超时值。
    private final long timeout;

    public TimedValue(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return this.timeout;
    }

    /**
     * Stores the label in this class only; the inherited getValue keeps returning null.
     */
    @Override
    public void setValue(String label) {
        this.label = label;
    }
}
