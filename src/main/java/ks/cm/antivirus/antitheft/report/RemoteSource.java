/*
 * Gives the three sources, local, remote and SMS, the codes 1 to 3.
 */
package ks.cm.antivirus.antitheft.report;

public enum RemoteSource {
	Local(1),		//本地
	Remote(2),		//云端/服务器
	SMS(3);			//短信

	public int code;

	private RemoteSource(int code) {
		this.code = code;
	}
}
