package com.drarivik.cleanmaster.report.base;

import com.drarivik.cleanmaster.report.table.ReportTable;

import java.util.Map;

/**
 * A statistics row whose columns are put by name: the same row as ReportTable, with put() for
 * set(), params for its values and fillFields() as the step that runs just before it is sent.
 */
public class BaseReport extends ReportTable {

    protected final Map<String, String> params = data;

    public BaseReport(String tableName) {
        super(tableName);
    }

    public void put(String key, String value) {
        set(key, value);
    }

    public void put(String key, int value) {
        set(key, value);
    }

    public void put(String key, long value) {
        set(key, value);
    }

    public void put(String key, byte value) {
        set(key, value);
    }

    public void put(String key, boolean value) {
        set(key, value);
    }

    /** Puts the values that are read when the row is sent. */
    protected void fillFields() {
    }

    @Override
    protected final void fillValues() {
        fillFields();
    }
}
