/*
 * Performs the per-process startup work that MobileDubaApplication hands off once its install
 * signal is released. initialize returns at once in the manage-space process. Every other process
 * first gets shared setup of the cloud-config environment, global prefs and dimensions, and then
 * runs the branch of the first RuntimeCheck test that matches. Each branch combines the private
 * helpers for cloud config, recommendation config, the backup bridge, the image loader, the defend
 * service and the vault. Several helpers hand work to executors, a new thread or a background
 * handler, so initialize returns before that work completes.
 */
package ks.cm.antivirus.main;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cleanmaster.DebugConfig;
import com.cleanmaster.security.threading.CmsExecutors;
import com.cleanmaster.security.util.DimenUtils;
import com.cleanmaster.security.util.PackageInfoUtil;
import com.drarivik.cleanmaster.bridge.CleanBridge;
import com.drarivik.cleanmaster.bridge.ICleanCallback;
import com.drarivik.cleanmaster.toast.StatisticsReporter;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigUpdater;
import com.drarivik.cloudconfig.env.CloudConfigEnv;
import com.drarivik.cloudconfig.provider.ConfigProviderRegistry;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.common.kinfoc.KInfocClient;
import com.drarivik.krcmd.env.AppEnv;
import com.drarivik.krcmd.gaid.GaidManager;
import com.drarivik.krcmd.locale.LocaleCodeRegistry;
import com.drarivik.krcmd.log.KrcmdLog;
import com.drarivik.krcmd.quickconfig.ConfigUpdater;
import com.drarivik.krcmd.sharedprefs.ConfigProviderClient;
import com.drarivik.krcmd.thread.BackgroundHandler;
import com.drarivik.user.core.account.AccountState;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;
import com.cyrero.bridge.CyreRoBridge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import ks.cm.antivirus.vault.util.VaultImageDownloader;

import java.util.Locale;
import java.util.concurrent.Executor;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.config.CloudConfigReader;
import ks.cm.antivirus.common.ChannelHelper;
import ks.cm.antivirus.common.cloudmsg.CloudDataPuller;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.defend.DefendManager;
import ks.cm.antivirus.language.AppLanguageInfo;
import ks.cm.antivirus.recommendapps.LocaleCodeProvider;
import ks.cm.antivirus.recommendapps.RecommendCloudConfigProvider;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.support.HostActions;
import ks.cm.antivirus.utils.VersionUtils;
import ks.cm.antivirus.vault.VaultServiceLocator;
import ks.cm.antivirus.vault.service.VaultServiceClient;

import org.apache.http.impl.client.DefaultHttpClient;

public class MobileDubaApplicationProxy {
    private static final String TAG = MobileDubaApplicationProxy.class.getSimpleName();

    final Context context;
    private final String procName;
    /**
     * Intro-page flag from the application (2 there), compared with the stored flag when the
     * defend process sees a version upgrade.
     */
    final int flag;

    /**
     * Initializes DefendManager synchronously, then on a CmsExecutors thread polls getDefendState
     * up to 5 times, 500 ms apart. A result of 1 calls startDefend and stops, 2 stops, and any
     * other result or a RemoteException retries, so polling lasts at most about 2.5 s.
     */
    public static void startDefendService() {
        DefendManager.getInstance().init(MobileDubaApplication.getInstance().getApplicationContext());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 5; i++) {
                    try {
                        String pkgName = PackageInfoUtil.getPackageName(MobileDubaApplication.getInstance().getApplicationContext());
                        int iRet = DefendManager.getInstance().getService().getDefendState(pkgName);
                        if (1 == iRet) {
                            DefendManager.getInstance().getService().startDefend(pkgName);
                            break;
                        } else if (2 == iRet) {
                            break;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    SystemClock.sleep(500);
                }
            }
        };
        Executor executor = CmsExecutors.getExecutor();
        executor.execute(run);
    }

    public MobileDubaApplicationProxy(Context context, String procName, int flag) {
        this.context = context;
        this.procName = procName;
        this.flag = flag;
    }

    private void preloadClasses() {
        // Loads AsyncTask by name so its static setup runs on the calling thread; any failure is
        // ignored.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
        }

        // Constructs and drops an HTTP client, which only loads its classes at this point.
        new DefaultHttpClient();
    }

    public void initialize() {
        preloadClasses();

        // The manage-space process skips all further setup, including the shared steps below.
        if (RuntimeCheck.isManageSpaceProcess()) {
			return;
		}

        DebugConfig.setDebugEnabled(false);

        // Shared setup for every remaining process: the cloud-config environment, the one-time
        // antitheft check in initGlobalPrefs and the dimension helpers all run before any process
        // branch.
        CloudConfigEnv.init(context);
        initGlobalPrefs();
        
        DimenUtils.init(context);
        
        // Branches are tested in order and only the first matching one runs; a process that
        // matches none, or whose branch is empty, gets only the shared setup.
        if (RuntimeCheck.isMainProcess()) {
            initCyreRo(context, procName);

            NetworkUtils.applyLanguage();

            GlobalPref.getInstance().isAdMonitorEnabled();

            startDefendService();
     
            ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(context);
            configuration.imageDownloader(new VaultImageDownloader(context)); // decrypts the vault schemes
            // LIFO makes the most recently queued image task run first.
            configuration.tasksProcessingOrder(QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(configuration.build());

        	// The bridge core service and the statistics reporter start only when the backup prefs
        	// report a logged-in account.
        	if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
                startCyreRo();
                initCleanMasterStats(context);
        	}
            // With (true, false) the posted recommend setup forces an update but skips the
            // package-info update, so checkUpdate is not called.
            scheduleRecommend(true, false);
            // Forces a deep-config update unless GlobalPref still reports first entry; no new-user
            // request is made.
            refreshCloudConfig(true, false);

            registerCleanCallback();

            startAntitheft();
        } else if (RuntimeCheck.isDefendService()) {
            // Two overloads. The two-argument one handles a change from a known old code; the
            // one-argument one restores prefs and sets the intro flag unconditionally. Both
            // migrate settings and then check vault migration.
            GlobalPref.getInstance().setVersionChangedListener(new GlobalPref.OnVersionChangedListener() {

                @Override
                public void onVersionChanged(int oldVC, int newVC) {
                    GlobalPref.getInstance().migrateSettings(VersionUtils.formatVersionCode(newVC));
                    // Integer division by 10000 compares the leading digits: old 10003034 gives
                    // 1000 and new 10010001 gives 1001, so the intro page is re-armed only when
                    // that part grows and flag (2) exceeds the stored flag.
                    if (newVC / 10000 > oldVC / 10000 && flag > GlobalPref.getInstance().getIntroPageFlag()) {
                        GlobalPref.getInstance().setIntroPageFlag(flag);
                        GlobalPref.getInstance().setIntroPageShowed(false);
                    }

                    // Division by 10000000 keeps the top digits: 10003034 gives 1, which is below
                    // 3, so the anti-scan time is reset for any old code under 30000000.
                    if (oldVC / 10000000 < 3) {
                        GlobalPref.getInstance().resetAntiScanTime();
                    }
                    GlobalPref.getInstance().setAboutWechatNew(false);
                    flushVault();
                }

                @Override
                public void onVersionChanged(int newVC) {
                    GlobalPref.getInstance().restorePrefs();
                    GlobalPref.getInstance().migrateSettings(VersionUtils.formatVersionCode(newVC));
                    GlobalPref.getInstance().setIntroPageFlag(flag);
                    flushVault();
                }
            });

            GlobalPref.getInstance().saveVersionCodeAsync(context);

            initCyreRo(context, procName);
            // With (false, true) the call is treated as a new user, so requestUpdate is issued and
            // the forced update is skipped.
            refreshCloudConfig(false, true);

            // Cloud assets are pulled here only while the first-update flag is still set.
            if (GlobalPref.getInstance().isFirstUpdateCloudAsset()) {
                CloudDataPuller.getInstance().pullIfStale();
            }

            // The reporting timer is configured and started on the shared executor rather than on
            // the startup thread.
            Runnable toRun = new Runnable() {
                @Override
                public void run() {
                    KInfocClient kc = KInfocClient.getInstance(context);
                    kc.setTimerDelay(14L);
                    kc.startTimer();
                }
            };
            Executor executor = CmsExecutors.getExecutor();
            executor.execute(toRun);
            ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(context);
            configuration.imageDownloader(new VaultImageDownloader(context)); // decrypts the vault schemes
            configuration.tasksProcessingOrder(QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(configuration.build());
        } else if (RuntimeCheck.isScanService()) {
            // The config refresh runs on its own named thread, so initialize returns without
            // waiting for it.
            Thread refreshCloundConfigThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    refreshCloudConfig(true, false);
                }
            });
            refreshCloundConfigThread.setName("MobileDubaApplication:onCreate");
            refreshCloundConfigThread.start();
        } else if (RuntimeCheck.isSsologinProcess()) {
            initCyreRo(context, procName);
            // Copies the stored backup account into the account service, but only if that account
            // is logged in.
            initBackupAccount(context);
        } else if (RuntimeCheck.isBackupProcess()) {
            initCyreRo(context, procName);
            startAntitheft();
        } else if (RuntimeCheck.isAppLockProcess()) {

        } else if (RuntimeCheck.isPrivateWebViewProcess()) {
            ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(context);
            configuration.imageDownloader(new VaultImageDownloader(context)); // decrypts the vault schemes
            configuration.tasksProcessingOrder(QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(configuration.build());
            refreshCloudConfig(true, false);

            initCyreRo(context, procName);
        } else if (RuntimeCheck.isWebviewProcess()) {

        } else if (RuntimeCheck.isPermsProcess()) {

        } else if (RuntimeCheck.isMarketProcess()) {

        } else if (RuntimeCheck.isConnectionWindowProcess()) {

        } else if (RuntimeCheck.isWorkerProcess()) {
            // Language failures are swallowed here so the rest of the worker setup still runs.
            try {
                NetworkUtils.applyLanguage();
            } catch (Exception e) {
            }

            // Repeats the environment init already done in the shared setup, before the refresh.
            CloudConfigEnv.init(context);
            refreshCloudConfig(true, false);
            scheduleRecommend(true, false);
            noop();
        
            ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(context);
            configuration.imageDownloader(new VaultImageDownloader(context)); // decrypts the vault schemes
            configuration.tasksProcessingOrder(QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(configuration.build());
        }
    }

    public void onLocaleChanged(Locale newLocale) {
        // With auto language on, the new system locale's language and country become the app
        // language; otherwise the stored language is applied again.
        if (GlobalPref.getInstance().isAutoSetLanguage()) {
            NetworkUtils.setLanguage(new AppLanguageInfo(MobileDubaApplication.getInstance().getApplicationContext(),
                    newLocale.getLanguage(), newLocale.getCountry()), MobileDubaApplication.getInstance().getApplicationContext());
        } else {
            NetworkUtils.applyLanguage();
        }
    }

    private void initGlobalPrefs() {
        // Runs at most once, because the check is marked done after the first pass; a later change
        // to the stored email does not alter the origin-user result.
        if (!GlobalPref.getInstance().hasCheckedAntitheftUsage()) {
            String email = GlobalPref.getInstance().getAntiThiefGcmEmail();
            boolean isOriginUser = !TextUtils.isEmpty(email);
            GlobalPref.getInstance().setOriginAntitheftUser(isOriginUser);
            GlobalPref.getInstance().markAntitheftUsageChecked();
        }
    }

    private void initBackupAccount(Context context) {
    	//已经登入参数
    	if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn() ) {
    		AccountState config = buildBackupConfig();
    		AccountServiceImpl.getInstance(context).saveLoginInfo(config);
    	}
	}

    private void registerCleanCallback() {
        // Each callback looks up the vault service through VaultServiceLocator on every call, so a
        // service that is null at registration can still be found later.
        ICleanCallback callback = new ICleanCallback() {

            @Override
            public void openVault(Context context) {
                BackupController vaultService = VaultServiceLocator.getVaultService();
                // sendLogin runs even when no vault service is found; launch happens only when one
                // is.
                VaultServiceClient.sendLogin();
                if (vaultService != null) {
                    vaultService.launch(context, null);
                }
            }

            @Override
            public boolean isVaultAvailable() {
                BackupController vaultService = VaultServiceLocator.getVaultService();
                // Requires both a vault file and completed app-lock setup; a null service counts
                // as having no file.
                boolean hasVaultFile = vaultService != null ? vaultService.hasAnyVaultFile() : false;
                return hasVaultFile && AppLockUtils.isSetupComplete();
            }

            @Override
            public int getVaultItemCount() {
                BackupController vaultService = VaultServiceLocator.getVaultService();
                // Reports the larger of getFileRecordCount() and getCount(), or 0 when no vault
                // service is available.
                return vaultService != null ? Math.max(vaultService.getFileRecordCount(), vaultService.getCount()) : 0;
            }

            @Override
            public boolean isVaultRecommendEnabled() {
                boolean isEnable = CloudConfigReader.getBoolean("cloud_recommend_config", "secret_box_switch", false);
                // Both the cloud switch (default false) and an isInProbability draw with
                // secret_box_probability (default 100) must pass.
                boolean isProEnable = NetworkUtils.isInProbability(CloudConfigReader.getInt("cloud_recommend_config", "secret_box_probability", 100));
                return isEnable && isProEnable;
            }
        };
        CleanBridge.getInstance().setCallback(callback);
    }
    
    private void startAntitheft(){
    	// Takes the holder and calls its onDestroy only if the holder is non-null.
    	HostActions hostActions  =  AntiTheftServiceHolder.getInstance();
    	if(hostActions!=null){
    		hostActions.onDestroy();
    	}
    }

    /**
     * A NullPointerException from CyreRoBridge.init is swallowed, so the process carries on
     * without backup.
     */
    private void initCyreRo(Context context, String procName) {
        try {
            CyreRoBridge.init(context, procName);
        } catch (NullPointerException e) {

        }
    }

    private void startCyreRo() {
        CyreRoBridge.startCoreService();
    }

    private void initCleanMasterStats(Context context) {
        StatisticsReporter.init(context);
    }

    /**
     * Order matters: environment params come first, then manager init and provider registration,
     * the optional update requests, and finishInit last. isNewUser triggers requestUpdate, while
     * forceUpdate triggers the updater only once GlobalPref no longer reports first entry; for
     * example, the defend process's (false, true) issues only requestUpdate.
     */
    private void refreshCloudConfig(boolean forceUpdate, boolean isNewUser) {
        CloudConfigEnv.setParams(ChannelHelper.getChannelId(), "cmsecurity", false, true);

        DeepCloudConfigManager.getInstance().init(forceUpdate, isNewUser);
        RecommendCloudConfigProvider cp = new RecommendCloudConfigProvider();
        ConfigProviderRegistry.register(cp);

        if (isNewUser) {
            DeepCloudConfigManager.getInstance().requestUpdate();
        }
        if (forceUpdate && GlobalPref.getInstance().isFirstEnterApp() == false){
            DeepCloudConfigUpdater.getInstance().update();
        }
        CloudConfigEnv.finishInit();
    }

    private void scheduleRecommend(final boolean forceUpdate, final boolean updatePkgInfo) {
        // Everything runs on the BackgroundHandler thread; if both flags are false, the posted
        // task does nothing.
        BackgroundHandler.handler.post(new Runnable() {
            @Override
            public void run() {
                if(forceUpdate || updatePkgInfo) {
                    AppEnv.setContext(context);
                    AppEnv.setProductId(4);
                    AppEnv.setEnabled(true);
                    // The same product id of 4 is passed again to ConfigUpdater.init below.
                    AppEnv.setChannel(ChannelHelper.getChannelId());

                    LocaleCodeProvider cp = new LocaleCodeProvider();
                    LocaleCodeRegistry.setProvider(cp);
                    // updatePkgInfo decides both the first argument here and whether checkUpdate
                    // runs.
                    ConfigProviderClient.getInstance().configure(updatePkgInfo, false, false);
                    ConfigUpdater.getInstance().init(forceUpdate, updatePkgInfo, 4);
                    if(updatePkgInfo) {
                        ConfigUpdater.getInstance().checkUpdate();
                    }
                    AppEnv.apply();

                    if (forceUpdate || updatePkgInfo) {
                        GaidManager.getInstance().requestGaid();
                        // The GAID is read 10 000 ms after it is requested and is stored in
                        // GlobalPref only when non-empty; an empty result leaves the saved value
                        // unchanged.
                        BackgroundHandler.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String gaid = GaidManager.getInstance().getGaid();
                                if (!TextUtils.isEmpty(gaid)) {
                                    GlobalPref.getInstance().setClientGaid(gaid);
                                }
                            }
                        }, 10000);
                    }

                    KrcmdLog.setLogEnabled(false);
                }
            }
        });
    }

    private void noop() {
    }
    
    /**
     * Copies the stored account prefs into an AccountState one setter at a time. Each setter takes
     * the getter on the same line; apart from the token and the user name (the account name, which
     * SSOLoginService hands out as such), the names of the pair differ.
     */
    private AccountState buildBackupConfig(){
        AccountState config = new AccountState();
        config.setLevel(CmbSdkPrefs.getInstance().getPhototrimAccountType());

        config.setToken(CmbSdkPrefs.getInstance().getPhototrimToken());

        //昵称
        config.setNickname(CmbSdkPrefs.getInstance().getPhototrimDisplayName());
        config.setUserName(CmbSdkPrefs.getInstance().getPhototrimAccountName());

        //头像
        config.setAvatarUrl(CmbSdkPrefs.getInstance().getPhototrimUserFaceLocalPath());
        //邮箱
        config.setUid(CmbSdkPrefs.getInstance().getPhototrimEmail());
        //邮箱是否验证
        config.setProductType(CmbSdkPrefs.getInstance().getPhototrimEmailVerified());
        //空间限额
        config.setExpireTime(CmbSdkPrefs.getInstance().getPhototrimSpaceQuota());
        //空间可用大小
        config.setRenewTime(CmbSdkPrefs.getInstance().getPhototrimSpaceLeftSize());
        config.setOrderId(CmbSdkPrefs.getInstance().getPhototrimSecureKey());
        return config;
    }


    /**
     * Called from both version-change callbacks; it does nothing when no vault service is
     * available.
     */
    final void flushVault() {
        BackupController vaultService = VaultServiceLocator.getVaultService();
        if (vaultService!=null) {
            vaultService.checkVaultMigration();
        }
    }
}
