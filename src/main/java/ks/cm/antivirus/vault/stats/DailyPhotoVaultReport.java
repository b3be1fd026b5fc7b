/*
 * Snapshots the daily access and new-photo counts from VaultPref, the vault file count and a
 * folder status when constructed, and report sends that snapshot as one record through
 * KInfocClient.
 */
package ks.cm.antivirus.vault.stats;

import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultPref;
import ks.cm.antivirus.vault.util.VaultUtil;

/**
 * Daily photo vault report
 */
public class DailyPhotoVaultReport extends ReportBase {

	private int access = 0;
	private int newPhotoCount = 0;
	private int totalPhotoCount = 0;
	private int status = 0;

	public DailyPhotoVaultReport() {
		access = VaultPref.getInstance().getDailyAccessCount();
		newPhotoCount = VaultPref.getInstance().getDailyNewPhotoCount();
		totalPhotoCount = VaultUtil.getVaultFileCount();
		status = getPhotoVaultStatus();
	}

	@Override
	public String getTableName() {
		return "cmsecurity_DailyPhotoVault";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("access=").append(access);
		sb.append("&new_photo=").append(newPhotoCount);
		sb.append("&total_photo=").append(totalPhotoCount);
		sb.append("&status=").append(status);
		// data version
		sb.append("&ver=").append(1);
		return sb.toString();
	}

	/**
	 * Values are fixed at construction, so a report sent later still carries the earlier counts;
	 * when no KInfocClient instance is returned nothing is sent.
	 */
	public void report() {
		KInfocClient client = KInfocClient.getInstance(MobileDubaApplication
				.getInstance().getApplicationContext());
		if(client != null){
			client.sendRecord(getTableName(),toString());
		}
	}

	/** 
	 * 1: vault folder with files, 2: vault folder without files, 3: no vault folder
	 */
	private int getPhotoVaultStatus() { 
		int ret = 0; 
		boolean hasFolder = FileUtil.isVaultFolderExists();
   	 	// Both checks always run; a missing folder gives 3 whatever hasFiles returns, a folder
   	 	// with files gives 1, and an empty folder gives 2.
   	 	boolean hasFiles = FileUtil.hasVaultFiles(); 
   	if (hasFolder == true ) { 
   		if (hasFiles == true ) {
   			ret =1;
   		} else { 
   			ret = 2; 
   		} 
   	} else {
   		 ret = 3; 
   		 } 
   	return ret; 
   	}

}
