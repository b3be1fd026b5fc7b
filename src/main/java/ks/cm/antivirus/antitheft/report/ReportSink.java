/*
 * Declares no members, and ReportSender implements it.
 */
package ks.cm.antivirus.antitheft.report;

public interface ReportSink {
}
