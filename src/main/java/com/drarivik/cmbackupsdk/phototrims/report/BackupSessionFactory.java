/*
 * Hands out a new ReportDispatcher on every getReporter call, each holding this factory, so
 * callers never share a pending report.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cyrero.sdk.platform.EventReporter;
import com.drarivik.cyrero.sdk.platform.ReporterProvider;

/**
 * 日志上报工厂，每次创建一个新的上报对象
 */
public class BackupSessionFactory implements ReporterProvider {

    @Override
    public EventReporter getReporter() {
        return new ReportDispatcher(this);
    }

}
