package ks.cm.antivirus.antitheft.report;

/**
 * type goes out as "ishas", and any unset field as 0.
 */
public class TokenTimeReport {
	public int type;
	public int elapsed;
	
	public TokenTimeReport (){
		
	};
}
