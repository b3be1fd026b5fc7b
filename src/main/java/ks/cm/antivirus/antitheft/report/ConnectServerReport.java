package ks.cm.antivirus.antitheft.report;

/**
 * issuccess goes out as "issucc" and responseCode as "reponse_code".
 */
public class ConnectServerReport {
	public int issuccess;
	public int duration;
	public int responseCode;
	public int networkType;
		
	public ConnectServerReport (){
		
	};
}
