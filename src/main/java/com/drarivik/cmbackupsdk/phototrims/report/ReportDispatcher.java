/*
 * Builds one named report at a time. logEvent starts a new report that uses the event name as its
 * table name, the int and string calls add keys to it, and flush reports it. logEvent must come
 * first, since reporter starts null, and a second logEvent drops any unflushed values.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cyrero.sdk.platform.EventReporter;

/**
 * 根据事件打点名称生成特定日志对象
 *
 */
class ReportDispatcher implements EventReporter {

    final BackupSessionFactory factory;
    private NamedReport reporter;

    ReportDispatcher(BackupSessionFactory factory) {
        this.factory = factory;
        reporter = null;
    }

    @Override
    public void logIntEvent(String eventName, int value) {
        reporter.putInt(eventName, value);
    }

    @Override
    public void logEvent(String eventName) {
        reporter = new NamedReport(factory, eventName);
    }

    @Override
    public void flush() {
        reporter.report();
    }

    @Override
    public void logStringEvent(String eventName, String value) {
        reporter.putString(eventName, value);
    }

}
