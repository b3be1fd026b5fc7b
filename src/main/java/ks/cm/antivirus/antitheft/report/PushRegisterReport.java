/*
 * Holds the register type and elapsed value that reportPushRegisterId sends.
 */
package ks.cm.antivirus.antitheft.report;

public class PushRegisterReport {
	public int type;
	public int elapsed;
	
	public PushRegisterReport() {
	}
}
