package ks.cm.antivirus.antitheft.report;

/**
 * registerId and duration go out as "registerid" and "duration".
 */
public class RegisterIdReport {
	public int registerId;
	public int duration;
	
	public RegisterIdReport() {
	}
}
