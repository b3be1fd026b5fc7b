/*
 * Builds one record for the app-lock vault table, which toString writes as query-style pairs, for
 * example first=1&number=0&action=5&source=1 when the first launch is marked.
 */
package ks.cm.antivirus.vault.stats;

import java.util.List;

import ks.cm.antivirus.report.ReportBase;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultFileManager;
import ks.cm.antivirus.vault.util.VaultPref;

public class AppLockVaultReport extends ReportBase {

	private boolean firstLaunch=false;
	
	private int action=0;
	// number of items in the vault
	private int number=0;
	private int source=1;
	
	public AppLockVaultReport(int action){	 
		firstLaunch = VaultPref.getInstance().isFirstLaunchMarked();
		this.action = action;
		source = 1;
		
		// only these actions report the number of vault items
		if(1 == action 
		||19==action
		||101==action
		||119==action
	    ){
			// Loads the whole file list only to count it; a null list leaves number at 0.
			VaultFileManager vm = new VaultFileManager();
			List<VaultFileInfo> list = vm.getAllFiles(); 
			if(list!=null){
				number = list.size();
			}
		}else{
			number=0;
		}
	}
	
	/**
	 * Takes the count from the caller without reading vault files, whatever the action.
	 */
	public AppLockVaultReport(int action,int number){	 
		firstLaunch = VaultPref.getInstance().isFirstLaunchMarked();
		this.action = action;
		this.number =number;
		source = 1;
	}
	
	public void setSource(int src){
		source = src;
	}

	@Override
	public  String getTableName() {
		return "cmsecurity_applock_vault";
	}

	@Override
	public  String toString() {
		  
		StringBuffer sb = new StringBuffer();
        
		// The boolean is written as 1 or 0.
		sb.append("first=").append(firstLaunch==true?1:0);
		sb.append("&number=").append(number);
		sb.append("&action=").append(action);
		sb.append("&source=").append(source);
		
        return sb.toString();
	}



}
