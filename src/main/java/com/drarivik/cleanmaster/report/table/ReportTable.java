package com.drarivik.cleanmaster.report.table;

import com.drarivik.common.kinfoc.KInfocClient;

import java.util.LinkedHashMap;
import java.util.Map;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;

/**
 * One row of a statistics table. Columns are set by name; report() runs fillValues() and sends
 * the row (key=value pairs joined by '&', in the order the columns were first set) to the table.
 * The values stay after report(); reset() clears them.
 */
public class ReportTable extends ReportBase {

    private final String tableName;

    protected final Map<String, String> data = new LinkedHashMap<String, String>();

    public ReportTable(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    public void set(String key, String value) {
        data.put(key, value != null ? value : "");
    }

    public void set(String key, int value) {
        data.put(key, String.valueOf(value));
    }

    public void set(String key, long value) {
        data.put(key, String.valueOf(value));
    }

    public void set(String key, short value) {
        data.put(key, String.valueOf(value));
    }

    public void set(String key, byte value) {
        data.put(key, String.valueOf(value));
    }

    public void set(String key, boolean value) {
        data.put(key, value ? "1" : "0");
    }

    /** Clears every column. */
    public void reset() {
        data.clear();
    }

    /** Copies the subclass's values into the row just before it is sent. */
    protected void fillValues() {
    }

    public void report() {
        fillValues();
        KInfocClient.getInstance(MobileDubaApplication.getInstance())
                .sendRecord(getTableName(), toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
