/*
 * Gives the local, remote and SMS wipe sources the codes 1 to 3, which reportWipe sends as source.
 */
package ks.cm.antivirus.antitheft.report;

public enum WipeSource {
	Local(1),		//本地
	Remote(2),		//云端/服务器
	SMS(3);			//短信

	public int code;

	private WipeSource(int code) {
		this.code = code;
	}
}
