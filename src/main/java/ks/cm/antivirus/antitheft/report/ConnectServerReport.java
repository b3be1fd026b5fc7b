package ks.cm.antivirus.antitheft.report;

/**
 * result goes out as "issucc", elapsed as "duration" and status as "reponse_code".
 */
public class ConnectServerReport {
	public int result;
	public int elapsed;
	public int status;
	public int networkType;
		
	public ConnectServerReport (){
		
	};
}
