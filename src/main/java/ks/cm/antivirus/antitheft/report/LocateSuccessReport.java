/*
 * Holds the five integers that reportLocateSuccess sends to the locate2 table.
 */
package ks.cm.antivirus.antitheft.report;

public class LocateSuccessReport {

	public int locateSuccess;
	public int locateType;
	public int time1;
	public int time2;
	public int time3;
	
	public LocateSuccessReport() {
	}

}
