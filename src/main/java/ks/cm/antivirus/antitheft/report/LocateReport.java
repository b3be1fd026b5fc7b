/*
 * Holds the six integers that reportLocate sends, each under a key of the same name.
 */
package ks.cm.antivirus.antitheft.report;

public class LocateReport {

	public int click;
	public int time1;
	public int time2;
	public int traffic;
	public int source;
	public int time3;
	
	public LocateReport() { }

}
