/*
 * Gives the two device-admin states the codes 1 and 2, which reportWipe sends as wipetype.
 */
package ks.cm.antivirus.antitheft.report;

public enum AdminPermission {
	WithDeviceAdministratorPermission(1),	
	WithoutDeviceAdministratorPermission(2);

	public int code;
	private AdminPermission(int code) {
		this.code = code;
	}
}
