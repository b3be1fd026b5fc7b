/*
 * Captures the network type at construction and an action code for the vault backup table, written
 * as network=N&action=M.
 */
package ks.cm.antivirus.vault.stats;

import android.content.Context;

import com.cleanmaster.security.util.NetworkUtil;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;

public class BackupNetworkReport extends ReportBase {
	private int networkType = 4;
	
	private int action = 0;

	public BackupNetworkReport(int action) {
		networkType = detectNetworkType();
		this.action = action;

	}

	// Maps the device network type to the code sent in the report
	private int detectNetworkType() {
		
		Context context = MobileDubaApplication.getInstance()
				.getApplicationContext();

		// Codes 2 and 5 both become 3, 3 becomes 2, 1 stays 1, and any other value becomes 4; for
		// example a NetworkUtil result of 5 reports network=3.
		switch ( NetworkUtil.getNetworkType(context)) {
		case 1:
			return  1;
		case 2:
			return  3;
		case 3:
			return  2;
		case 5:
			return  3;
		default:
			return 4;
		}
	}

	@Override
	public String getTableName() {
		return "cmsecurity_vault_backup";
	}

	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("network=").append(networkType);
		sb.append("&action=").append(action);
		return sb.toString();
	}
}
