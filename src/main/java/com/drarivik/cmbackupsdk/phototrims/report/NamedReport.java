/*
 * A report table whose name is given at construction, letting a dispatcher add int and string keys
 * by name; it keeps the factory that created that dispatcher.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.table.ReportTable;

/**
 * 按给定表名上报的日志对象
 */
class NamedReport extends ReportTable {

    final BackupSessionFactory factory;

    public NamedReport(BackupSessionFactory factory, String name) {
        super(name);
        this.factory = factory;
    }

    public void putInt(String key, int value) {
        set(key, value);
    }

    public void putString(String key, String value) {
        set(key, value);
    }
    
}
