package ks.cm.antivirus.antitheft.report;

/**
 * type and elapsed go out as "registerid" and "duration".
 */
public class RegisterIdReport {
	public int type;
	public int elapsed;
	
	public RegisterIdReport() {
	}
}
