/*
 * Gives the two unlock kinds, code and pattern, the integer codes 1 and 2.
 */
package ks.cm.antivirus.antitheft.report;

public enum UnlockType {
	Code(1),
	Pattern(2);

	public int code;

	private UnlockType(int code) {
		this.code = code;
	}
}
