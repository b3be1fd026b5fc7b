package ks.cm.antivirus.antitheft.report;

/**
 * pageSource goes out as "page_sorce", and unset fields as 0.
 */
public class LoginReport {

	public int userAction;
	public int pageSource;
	
	public LoginReport() {
	}
}
