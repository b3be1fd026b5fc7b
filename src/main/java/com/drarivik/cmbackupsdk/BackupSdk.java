/*
 * Static holder for host-supplied hooks that other SDK classes read straight from its fields. init
 * registers the platform, context, config and reporter providers with SdkRegistry, sets up logging
 * and attaches the account log listener. setActivityCallback and registerObserver do not store
 * anything here; they pass their argument to BackupManager and NotificationBridge.
 */
package com.drarivik.cmbackupsdk;

import android.content.Context;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.Cancellable;
import com.drarivik.cmbackupsdk.phototrims.report.BackupSessionFactory;
import com.drarivik.common.util.log.Logger;
import com.drarivik.font.FontHolder;
import com.drarivik.font.FontProvider;
import com.drarivik.cyrero.activity.callback.ActivityEventListener;
import com.drarivik.cyrero.feedback.BackupFileSource;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;

public class BackupSdk {
	public static BackupFileSource downloadHandler;
	public static ActivityEventListener activityCallback;
	/**
	 * Package-private; BackupToast.show2 reads it to decide between the host handler and the
	 * platform toast.
	 */
	static ToastHandler toastHandler;
	private static LogConfig settings;
	public static Cancellable photoCallback;
	public static FeatureChecker selectionChecker;
	/**
	 * init passes this to AccountServiceImpl.getInstance, so assign it before calling init.
	 */
	public static Context appContext = null;
	public static Thread.UncaughtExceptionHandler exceptionHandler = null;
	public static boolean enabled = true;
	
	public BackupSdk() {
	}

	public static void init() {
		SdkRegistry.setPlatformInfo(new SdkConfigProvider());
		SdkRegistry.setContextProvider(EngineFactory.getInstance());
		SdkRegistry.setConfigStore(CmbSdkPrefs.getInstance());
		SdkRegistry.setReporterProvider(new BackupSessionFactory());

		// A new LogConfig is created on each init; getSettingsValue returns its log directory, or
		// "" before init has run.
		BackupSdk.settings = new LogConfig();
		Logger.setConfig(BackupSdk.settings);

		// Debug logging can only be switched on here, from the pref value read at init time; init
		// never switches it off.
		if (CmbSdkPrefs.getInstance().isDebugEnable() == true) {
			Logger.enableDebug();
		}

		AccountServiceImpl.getInstance(BackupSdk.appContext).setLogListener(
				new AccountLogListener());
	}

	public static void setActivityCallback(BackupCallback callback) {
		BackupManager.getInstance().setCallback(callback);
	}
	
	public static void setActivityEventListener(ActivityEventListener callback) {
		BackupSdk.activityCallback = callback;
	}
	
	public static void setFontProvider(FontProvider notification) {
		FontHolder.setProvider(notification);
	}
	
	public static void setEnabled(boolean enabled) {
		BackupSdk.enabled = enabled;
	}
	
	public static String getSettingsValue() {
		return BackupSdk.settings != null ? BackupSdk.settings.getLogDirectory() : "";
	}
	
	public static void setCancellable(Cancellable photoCallback) {
		BackupSdk.photoCallback = photoCallback;
	}
	
	public static void setToastHandler(ToastHandler toastHandler) {
		BackupSdk.toastHandler = toastHandler;
	}
	
	public static void setSelectionChecker(FeatureChecker selectionChecker) {
		BackupSdk.selectionChecker = selectionChecker;
	}
	
	public static void setDownloadHandler(BackupFileSource downloadHandler) {
		BackupSdk.downloadHandler = downloadHandler;
    }
	
	public static void registerObserver(NotificationListener listener) {
		NotificationBridge.getInstance().setListener(listener);
	}
}
