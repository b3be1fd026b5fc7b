/*
 * Sends an analytics record for new users once: which feature bits were used, notification show
 * and click bits, and a network code. markFunctionBits accumulates bits in preferences. report
 * sends only when the app has not been updated since install and was installed less than two days
 * ago. After a send, the accumulated bits become the reported mask.
 */
package ks.cm.antivirus.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cleanmaster.security.util.NetworkUtil;
import com.cleanmaster.security.util.Singleton;
import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.report.ReportBase;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class NewUserReporter extends ReportBase {
	private static Singleton<NewUserReporter> sInstance = new Singleton<NewUserReporter>() {
		@Override
		protected NewUserReporter create() {
			return new NewUserReporter();
		}
	};
	
	private long functionBits = 0;
	private long notiShowBits = 0;
	private long notiClickBits = 0;
	private long networkType = 0;
	
	public static NewUserReporter getInstance() {
		return sInstance.get();
	}
	
	/**
	 * ORs the bits into the stored set, then calls report only if none of them is in the reported
	 * mask. For example, with a mask of 0b011, bits 0b100 give 0 and report runs, while bits 0b010
	 * give 2 and report is skipped.
	 */
	public void markFunctionBits(long bits) {
		functionBits = GlobalPref.getInstance().getLong("pref_key_newuser_function_bits", 0);
		functionBits = functionBits | bits;
		GlobalPref.getInstance().putLong("pref_key_newuser_function_bits", functionBits);

		boolean byteReported = (GlobalPref.getInstance().getLong(
				"pref_key_newuser_function_bits_reported", 0) & bits) > 0;
		if (!byteReported) {
			report();
		}
	}
	
	@Override
	public String getTableName() {
		return "cmsecurity_newuser_class";
	}

	/**
	 * Reads the fields as report last set them, so report must refresh them before building the
	 * payload.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("newuser_class=").append(functionBits)
		.append("&notitype_show=").append(notiShowBits)
		.append("&notitype_click=").append(notiClickBits)
		.append("&network_type=").append(networkType);
		return sb.toString();
	}

	// installed within the last 2 days
	private static boolean isInstalledWithinTwoDays() {
		try {
			PackageInfo pInfo = PackageInfoCache.getInstance().getPackageInfo2(
					MobileDubaApplication.getInstance().getPackageName(), 0);
			// Two days is 2*24*3600*1000 = 172,800,000 ms, which still fits in an int.
			return (System.currentTimeMillis() - pInfo.firstInstallTime) < 2 * 24 * 3600 * 1000;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static boolean isFirstInstall() {
		try {
			PackageInfo pInfo = PackageInfoCache.getInstance().getPackageInfo2(
					MobileDubaApplication.getInstance().getPackageName(), 0);
			// Equal install and update times mean the package has not been updated since it was
			// first installed.
			return pInfo.firstInstallTime == pInfo.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static int getNetworkType() {
		int type = NetworkUtil.getNetworkType(MobileDubaApplication.getInstance());
		// Code 1 passes through unchanged, codes 2 and 3 are swapped, and any other value becomes
		// 4.
		if (type == 1) {
			return 1;
		} else if (type == 2) {
			return 3;
		} else if (type == 3) {
			return 2;
		}
		return 4;
	}

	public void report() {
		// Both checks must hold; a package lookup failure counts as not new, so nothing is sent.
		boolean firstInstall = isFirstInstall() && isInstalledWithinTwoDays();
		if (!firstInstall) {
			return;
		}
		functionBits = GlobalPref.getInstance().getLong("pref_key_newuser_function_bits", 0);
		notiShowBits = GlobalPref.getInstance().getLong(
				"pref_key_newuser_noti_show_bits", 0);
		notiClickBits = GlobalPref.getInstance().getLong(
				"pref_key_newuser_noti_click_bits", 0);
		networkType = getNetworkType();
		KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
		if (client != null) {
			// The marks are written only when a client exists, and the reported mask takes every
			// accumulated bit, not just the newest ones.
			client.reportWithCallback(getTableName(), toString(), true, null);
			GlobalPref.getInstance().putBoolean("pref_key_newuser_reported", true);
			GlobalPref.getInstance().putLong("pref_key_newuser_function_bits_reported", functionBits);
		}
	}
}
