/*
 * Holds the three integers that reportWipeDetail sends, which reportWipe fills from enum codes.
 */
package ks.cm.antivirus.antitheft.report;

public class WipeReport {
		
	public int wipeType;
	public int source;
	public int time3;
	
	public WipeReport() {
	}
}
