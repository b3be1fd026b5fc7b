package ks.cm.antivirus.antitheft.report;

/**
 * source goes out as "page_sorce", and unset fields as 0.
 */
public class LoginReport {

	public int loginType;
	public int source;
	
	public LoginReport() {
	}
}
