/*
 * Collects a one-time snapshot of device and install facts in the constructor, formats them as an
 * ampersand-joined key=value string in toString, and sends that string under the
 * cmsecurity_maindata table through the reporting client. The ROM type comes from the caller. The
 * rest is read from root detection, the channel helper, preferences, the package manager and the
 * app-lock settings.
 */
package ks.cm.antivirus.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drarivik.common.kinfoc.KInfocClient;
import com.cyrero.contacts.ContactsBackupHelper;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.common.utils.DeviceUtils2;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;
import ks.cm.antivirus.root.RootChecker;

public class MainDataReport extends ReportBase {
	private final long activeTime;
	private int rootState = 0;
	private int accountState = -1;
	private String gpChannel;
	private final String packageChannel;
	private String installSource = "unknown";
	private int uploadState = 0;
	private String extraInfo = "";
	
	private int skeyState = 0;
	private int permissionState = 0;
	private int appLockState = 0;

	private String imsi;
	private int netType;
	
	private final int romType;
	
	public MainDataReport(int romType) {
		this.romType = romType;
		this.rootState = RootChecker.getInstance().isRooted() ? 1 : 0;	
		this.packageChannel = ChannelHelper.getChannelId();
		// Activation time is stored in whole seconds since the epoch.
		this.activeTime = System.currentTimeMillis() / 1000L;
		this.gpChannel = GlobalPref.getInstance().getGpChannel();
		this.accountState = ContactsBackupHelper.getContactsState();
		this.uploadState = DeviceUtils2.canUpload() ? 1 : 2;
		if (gpChannel == null) {
			gpChannel = "UNKONW";
		}
		Context context = MobileDubaApplication.getInstance().getApplicationContext();
		// Without an application context, imsi and netType keep their field defaults.
		if (context != null) {
			imsi = "";
			netType = NetworkUtils.getNetworkType(context);
		}	
		
        try {
            // Stays "unknown" if the lookup throws; a null installer name prints as "null" in
            // toString.
            installSource = MobileDubaApplication.getInstance().getPackageManager().getInstallerPackageName(
                    MobileDubaApplication.getInstance().getPackageName());
        } catch (Exception e) {
        }		
        
		try {
			// Any exception other than a missing package propagates out of the constructor.
			MobileDubaApplication.getInstance().getPackageManager().getPackageInfo("com.cmcm.skey", 0);
			skeyState = 2; //已安装
		} catch (PackageManager.NameNotFoundException e) {
			skeyState = 1; //未安装
		} 
		
		// If the app-lock lookup throws, appLockState stays 0, distinct from 1 (password set) and
		// 2 (not set).
		try {
			permissionState = getSdkFeatureLevel();;
			appLockState = AppLockPrefs.getInstance().isPasswordSet() ? 1 : 2;
		} catch (Exception e) {
		}
	}
	
    /**
     * Example: API 21 gives 0, API 22 gives 2, and API 23 and above give 5.
     */
    private int getSdkFeatureLevel() {
    	int level = 0;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
        	level = 2;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            	level = 5;
            }
        }
        return level;
    }
    
	@Override
	public String getTableName() {
		return "cmsecurity_maindata";
	}
	
	@Override
	public String toString() {
		// Key order is fixed, and keys differ from the field names; for example, islock carries
		// appLockState.
		String result = "model=" + Build.MODEL + 
				   "&brand=" + Build.BRAND +
				   "&root=" + rootState +
	               "&imsi=" + imsi + 
	               "&rom=" + romType +
	               "&net=" + netType + 
	               "&packagechannel=" + packageChannel + 
	               "&activetime=" + activeTime + 
	               "&gpchannel=" + gpChannel +
	               "&upload=" + uploadState +
	               "&account=" + accountState + 
	               "&install_source=" + installSource +
	               "&skey=" + skeyState +
	               "&permission=" + permissionState +
	               "&islock=" + appLockState;
		return result;
	}

	public void report() {
		KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
		if(client != null) {
			// Nothing is sent when the client instance is null.
			client.reportWithCallback(getTableName(), toString(), true, null);
		}
	}
}
