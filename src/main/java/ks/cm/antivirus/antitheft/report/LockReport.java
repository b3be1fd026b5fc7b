/*
 * Holds the five integers that reportLock sends, with lockType going out as locktype.
 */
package ks.cm.antivirus.antitheft.report;

public class LockReport {

	public int click;
	public int lockType;
	public int status;
	public int source;
	public int time1;
	
	public LockReport() { }

}
