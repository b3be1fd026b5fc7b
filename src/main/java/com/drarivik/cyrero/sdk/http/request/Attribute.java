/*
 * Mutable holder of one value of type T together with a string key and an int rank. The key starts
 * as null and the rank as 0.
 */
package com.drarivik.cyrero.sdk.http.request;

public class Attribute<T> {

    private String key = null;
    private int rank = 0;
    private Object value = new Object();

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return this.rank;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * The cast is unchecked, so a value of the wrong type only fails where the caller uses the
     * result.
     */
    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T) this.value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}
