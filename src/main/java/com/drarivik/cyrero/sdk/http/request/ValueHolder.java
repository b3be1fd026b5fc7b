/*
 * Holds one value of type T and an int count that starts at 0.
 */
package com.drarivik.cyrero.sdk.http.request;

/**
 * 数据持有类。
 */
public class ValueHolder<T> {
    private T value;

    private int count = 0;

    public T getValue() {
        return value;
    }

    /**
     * Subclasses may override this. TimedValue stores the argument as its label, so there getValue
     * keeps returning null.
     */
    public void setValue(T value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
