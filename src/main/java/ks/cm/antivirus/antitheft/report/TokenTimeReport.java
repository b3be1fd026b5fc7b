package ks.cm.antivirus.antitheft.report;

/**
 * hasToken goes out as "ishas", and any unset field as 0.
 */
public class TokenTimeReport {
	public int hasToken;
	public int duration;
	
	public TokenTimeReport (){
		
	};
}
