/*
 * Hands out a new ReportSender on each call to create.
 */
package ks.cm.antivirus.antitheft.report;

public class ReportFactory {

	public static ReportSender create(){
		return new ReportSender();
	}
}
