package ks.cm.antivirus.antitheft.report;

/**
 * Gives the two ways a locate starts, automatic or by click, the integer codes 1 and 2.
 */
public enum LocateMode {
    AutoLocate(1),
    ClickLocate(2);

	public int code;

	private LocateMode(int code) {
		this.code = code;
	}
}
