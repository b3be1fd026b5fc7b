/*
 * Holds the four values reportActivate sends, with action going out as user_action and loginState
 * as is_login.
 */
package ks.cm.antivirus.antitheft.report;

public class ActivateReport {

	public int action;
	public int source;
	public int loginState;
	public int activate;
	
	public ActivateReport() {
	}
}
