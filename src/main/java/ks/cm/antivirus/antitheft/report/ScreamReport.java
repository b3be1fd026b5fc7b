/*
 * Holds the four integers that reportScream sends, in the same key order.
 */
package ks.cm.antivirus.antitheft.report;

public class ScreamReport {
	
	public int click;
	public int time1;
	public int source;
	public int time2;
	
	public ScreamReport() {
	}
}
