/*
 * Runs the photo-vault screen: it counts and reports daily vault use, builds a swipeable set of
 * vault pages, and shares one title bar among them. Each page is reached through the adapter's
 * current fragment, which gets the title bar on every page change and resume and also receives all
 * key presses and several activity results. Pages start other screens and close this one through
 * the navigator, so those calls go through the base activity's unchecked launch methods. An
 * options popup hangs off the title bar's menu button and is built only on first use; its help and
 * change-password items are removed when hiding photos is supported.
 */
package ks.cm.antivirus.vault.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cleanmaster.security.util.SecurityCheckUtil;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.activity.EntryPage;
import com.drarivik.cyrero.activity.FeedBackActivity;

import java.io.Serializable;
import java.util.ArrayList;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.applockconfig.DefendServiceNames;
import ks.cm.antivirus.applock.theme.style.ScanBackgroundStyle;
import ks.cm.antivirus.applock.main.ui.AppLockViewPager;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.vault.stats.BackupNetworkReport;
import ks.cm.antivirus.vault.stats.DailyPhotoVaultReport;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultPref;
import ks.cm.antivirus.vault.util.VaultUtil;
import ks.cm.antivirus.view.ScanScreenView;

/**
 * Tab activity hosting the photo vault pages and the vault options menu.
 */
public class VaultTabActivity extends SecuredActivity {
    public static final String EXTRA_VAULT_SOURCE = "extra_vault_source";
    public static final int SOURCE_DEFAULT = 1;
    public static final int SOURCE_RECOMMEND_DIALOG = 2;

    public static final String FROM_VALUE_SUGGEST_BACKUP_NOTIFICATION = "SUGGEST_BACKUP_NOTIFICATION";
    public static final String EXTRA_INTENT_FROM = "EXTRA_INTENT_FROM";

    public static final int MODE_VAULT_NORMAL = 1;
    public static final int MODE_VAULT_EDIT = 2;

    private static final String TAG = "Vault.TabActivity";

    private VaultPagerAdapter mFragmentAdapter;
    AppLockViewPager mViewPager;
    VaultTitleLayout mAppTitleLayout;

    private ScanScreenView mApplockUpView;

    private int mMode = MODE_VAULT_NORMAL;
    private int mVaultSource = SOURCE_DEFAULT;

    protected View mLayout;
    PopupWindow mMenuPop = null;
    public boolean mbNeedResetWidth = false;

    private boolean mIsSupportHidePhoto = false;

    int mPageScrollState = ViewPager.SCROLL_STATE_IDLE;

    public static final int REQUEST_LOGIN_BACKUP = 0x1001;
    public static final int REQUEST_ADD_PHOTO = 0x1002;
    public static final int REQUEST_DETAILED_VIEW = 0x1003;

    /**
     * Navigator handed to the pager adapter, so pages can launch activities, close the vault or
     * lock swiping without holding a reference to this activity.
     */
    private VaultNavigator mCommandListener = new VaultNavigator() {

        @Override
        public void startActivity(Intent intent) {
            startActivityWithoutCheck(intent);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            startActivityForResultWithoutCheck(intent, requestCode);
        }

        @Override
        public void refresh() {
            // Sets the base activity's remain-verify state before finishing, so the close that
            // refresh asks for is marked to stay verified.
            setRemainVerified();
            finish();
        }

        private void setRemainVerified(){
            setRemainVerify();
        }

        @Override
        public void setSelectMode(boolean enable) {
            // A page in select mode passes false here, which stops swiping between pages until it
            // passes true again.
            mViewPager.setPagingEnabled(enable);
        }
    };
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //do nothing
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentFgTitleLayout();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only a change of state is acted on, so repeated callbacks with the same state do not
            // toggle blocking again.
            if (mPageScrollState != state) {
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    // While the pager is being dragged or is settling, the title bar swallows all
                    // touches so its buttons cannot fire mid-swipe.
                    mAppTitleLayout.blockTouch();
                } else {
                    mAppTitleLayout.unblockTouch();
                }
            }
            mPageScrollState = state;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is not passed to the base class, so nothing is restored from it after the
        // activity is recreated.
        super.onCreate(null);
        SecurityCheckUtil.checkIntent(getIntent());
        setContentView(R.layout.intl_activity_layout_vault_tab_main);

        //report that we have opened the vault
        reportDailyVaultStatus();

        // initData must run before initView, because initView hands mVaultSource to the title bar
        // and the adapter.
        initData();
        initView();
    }

    /**
     * The daily access count goes up on every open. The daily report is sent only while the daily report is pending, and
     * the flag is cleared at once, so it goes out once per setting; the daily access and new-photo counts then restart.
     */
    private void reportDailyVaultStatus(){

        VaultPref.getInstance().incrementDailyAccessCount();

        if (VaultPref.getInstance().isDailyReportPending()){
            VaultPref.getInstance().setDailyReportPending(false);
            new DailyPhotoVaultReport().report();
            VaultPref.getInstance().setDailyAccessCount(0);
            VaultPref.getInstance().resetDailyNewPhotoCount();
        }
    }

    private void initView() {
        mApplockUpView = (ScanScreenView) findViewById(R.id.background_view);
        mApplockUpView.initView();
        mApplockUpView.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColorRes()));
        // Read once here and used to pick the report codes, the adapter's pages, the title bar
        // mode and the menu items.
        mIsSupportHidePhoto = FileUtil.isSupportHidePhoto();

        mAppTitleLayout = (VaultTitleLayout) findViewById(R.id.applock_main_title_layout);
        mAppTitleLayout.setCloudBubble(findViewById(R.id.main_title_backup_hint_text));
        mAppTitleLayout.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        mAppTitleLayout.setHidePhotoStatus(mIsSupportHidePhoto);
        mAppTitleLayout.setVaultSource(mVaultSource);

        mViewPager = (AppLockViewPager) findViewById(R.id.applock_pager);
        // The navigator and hide-photo flag go into the adapter, whose getFragment supplies the
        // page that later calls here use.
        mFragmentAdapter = new VaultPagerAdapter(getSupportFragmentManager(),
                mCommandListener, mIsSupportHidePhoto);

        mFragmentAdapter.setPageMode(mVaultSource);

        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCurrentItem(0);
    }

    private void initData() {
        VaultPref.getInstance().setUnseenPhotoCount(2);
        Intent data = getIntent();
        // A missing extra leaves the source as SOURCE_DEFAULT.
        if (null != data) {
            mVaultSource = data.getIntExtra(EXTRA_VAULT_SOURCE, SOURCE_DEFAULT);
        }
        VaultPref.getInstance().resetUnseenPhotoCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.facebook.appevents.AppEventsLogger.deactivateApp(this);

        // The code sent depends only on whether hiding photos is supported; the source is attached
        // so the record tells how the vault was opened.
        AppLockVaultReport report = new AppLockVaultReport(this.mIsSupportHidePhoto ? 119 : 19);
        report.setSource(mVaultSource);

        AppLockReporter.reportInfocRecord(report, 1);
    }

    @Override
    public void onResume() {
        // Gives the title bar back to the current page each time the screen returns, since another
        // page or screen may have changed it meanwhile.
        setCurrentFgTitleLayout();
        super.onResume();
        com.facebook.appevents.AppEventsLogger.activateApp(this);
        mApplockUpView.setGradientColors(ScanBackgroundStyle.getStartColor(), ScanBackgroundStyle.getEndColor());
        // Reapplies the stored mode; in normal mode this sends the normal-mode report, clears the
        // newcomer flag and turns swiping back on.
        switchMode(mMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case REQUEST_LOGIN_BACKUP:
                // Nothing happens unless the backup account is logged in after the login screen
                // returns, whatever the result code.
                if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn()){
                    AppLockReporter.reportInfocRecord(new BackupNetworkReport(13), 1);

                    // Only under this flag is the login confirmed locally, auto backup switched on
                    // and the vault service told to log in.
                    if(VaultUtil.sdkAtLeastTen){
                        VaultPref.getInstance().setLoginConfirmed(true);
                        VaultPref.getInstance().setFirstLoginDone(true);
                        VaultPref.getInstance().setAutoBackupOn(true);
                        VaultServiceClient.sendLogin();
                    }
                }
                break;
            case REQUEST_ADD_PHOTO:
                if (null != data){
                    if (data.hasExtra("extra_add_file_array")){
                        try {
                            final Serializable ser = data.getSerializableExtra("extra_add_file_array");
                            // Any class other than ArrayList fails the cast, and that failure is
                            // dropped by the catch below, so no move starts.
                            ArrayList pathList = (ArrayList) ser;
                            mFragmentAdapter.getFragment().startMoveOperation(pathList);
                        }catch (Exception e){
                            // ignore malformed result data
                        }

                    }
                }
                break;
            case REQUEST_DETAILED_VIEW:
                // Runs on every return from the detailed view, whatever the result code or data.
                mFragmentAdapter.getFragment().setCancelled();
                break;
            default:
                break;
        }
    }

    final void setCurrentFgTitleLayout() {
        mFragmentAdapter.getFragment().setTitleLayout(mAppTitleLayout);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.intl_applock_private_photos);
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling goes wholly to the current page; the base activity's own key handling is
        // not called, so the page decides, for example, what back does.
        return mFragmentAdapter.getFragment().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mFragmentAdapter.getFragment().onKeyUp(keyCode, event);
    }
    @Override
    public int[] getBackgroundViewId(){
        return new int[] {R.id.background_view};
    }

    public void switchMode(int mode) {
        //report that we have edit the vault
        if (MODE_VAULT_NORMAL == mMode && mode != mMode){
            AppLockVaultReport report = new AppLockVaultReport(this.mIsSupportHidePhoto ? 119 : 19);
            report.setSource(mVaultSource);
            AppLockReporter.reportInfocRecord(report, 1);
        }

        // Only MODE_VAULT_NORMAL is acted on; any other value changes nothing beyond the report
        // above and leaves mMode as it was.
        switch (mode) {
            case MODE_VAULT_NORMAL: {
                AppLockVaultReport report = new AppLockVaultReport(this.mIsSupportHidePhoto ? 101 : 1);
                report.setSource(mVaultSource);
                AppLockReporter.reportInfocRecord(report, 1);

                VaultPref.getInstance().setNewComer(false);
                mMode = MODE_VAULT_NORMAL;
                mAppTitleLayout.setVaultEditButtonLayout(false);
                // Runs after the title bar is reset, so the page works from the normal-mode title.
                mFragmentAdapter.getFragment().onPageSelected(mode);
                mViewPager.setPagingEnabled(true);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 点击菜单
     */
    final void toggleMenu() {
        // Stops a popup from being shown on a window that is going away.
        if (isFinishing()) {
            return;
        }

        // The popup is built on first use and kept, so later toggles reuse the same views and
        // listeners.
        if (mMenuPop == null) {
            initMenu(); // 初始化菜单
        }

        if (mMenuPop.isShowing()) {
            mMenuPop.setFocusable(false);
            mMenuPop.dismiss();
        } else {
            View parentView = mAppTitleLayout.getMenuButton();
            // The offsets come from the menu button's size with integer math: a button 250 wide
            // and 48 high gives x = (250 / 50) * 10 = 50 and y = 48 * 14 / 10 = 67.
            mMenuPop.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT,
                    (parentView.getWidth() / 50) * 10, parentView.getHeight() * 14 / 10);
            mMenuPop.showAsDropDown(parentView);
            mMenuPop.setFocusable(true);
        }
    }

    final void updateMenuRedPoints(){
        // Runs only once the menu exists and only when its help item is shown; in hide-photo mode
        // that item is removed, so there is no dot to keep.
        if ((!this.mIsSupportHidePhoto) && (mLayout != null)){
            View uiInstructionRedDot = mLayout.findViewById(R.id.user_instructions_point);

            boolean hasRead = VaultPref.getInstance().isUserInstructionsClicked();

            // Keeps the menu's dot and the title bar's help dot matched, both shown or both
            // hidden.
            if (hasRead) {
                if (uiInstructionRedDot!=null) uiInstructionRedDot.setVisibility(View.GONE);
                mAppTitleLayout.setVaultUserInstructionPoint(false);
            } else {
                if (uiInstructionRedDot!=null) uiInstructionRedDot.setVisibility(View.VISIBLE);
                mAppTitleLayout.setVaultUserInstructionPoint(true);
            }
        }
    }

    /**
     * 初始化菜单
     */
    private void initMenu() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The inflated root is kept in mLayout so updateMenuRedPoints can find the help dot later.
        View view = mLayout = inflater.inflate(R.layout.intl_menu_vault, null);
        // The last argument makes the popup focusable, which lets the key listener below receive
        // menu and back presses.
        mMenuPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPop.setBackgroundDrawable(null);
        mMenuPop.setAnimationStyle(R.style.menushow);
        mMenuPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        updateMenuRedPoints();

        view.setFocusableInTouchMode(true);
        // Touches that no menu item takes reach the root and close the menu; returning true
        // consumes them.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mMenuPop != null && mMenuPop.isShowing()) {
                    mMenuPop.dismiss();
                }
                return true;
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            // Kept per listener, so it lives as long as this popup; the first press always counts,
            // since the value starts at 0.
            private long lastMenuKeyTime = 0;

            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                long currentTime = System.currentTimeMillis();
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // a second menu press within 200 ms does not close the menu
                    if ((lastMenuKeyTime == 0 || currentTime - lastMenuKeyTime > 200) && mMenuPop.isShowing()) {
                        mMenuPop.dismiss();
                    }

                    lastMenuKeyTime = currentTime;
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && mMenuPop.isShowing()) {
                    mMenuPop.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The popup is updated before the items are wired or hidden, since the item setup below
        // does not depend on it.
        mMenuPop.update();
        if (this.mIsSupportHidePhoto){
            // In hide-photo mode these two items are hidden and get no click listeners.
            view.findViewById(R.id.vault_menu_user_instructions_root).setVisibility(View.GONE);
            view.findViewById(R.id.vault_menu_change_password).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.vault_menu_user_instructions_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //set red dot flag to false
                    VaultPref.getInstance().markUserInstructionsClicked();

                    // The user instructions are marked clicked first, so the refresh below hides the dot.
                    updateMenuRedPoints();

                    Intent mainIntent = new Intent(VaultTabActivity.this, VaultUserInstructionActivity.class);
                    startActivityWithoutCheck(mainIntent);
                    if (mMenuPop != null) {
                        mMenuPop.dismiss();
                    }
                }
            });

            view.findViewById(R.id.vault_menu_change_password).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VaultTabActivity.this, AppLockChangePasswordActivity.class);
                    // The screen title is this vault's label, and the false flag is passed along
                    // with it.
                    intent.putExtra("label", getString(R.string.intl_applock_private_photos));// 标题
                    intent.putExtra("set_vault_password", false);

                    startActivityWithoutCheck(intent);
                    if (mMenuPop != null) {
                        mMenuPop.dismiss();
                    }
                }
            });
        }


        view.findViewById(R.id.vault_menu_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs are gathered before the feedback screen opens, so they exist when that
                // screen starts.
                VaultUtil.collectLogFiles();

                startActivityWithoutCheck(FeedBackActivity.getLaunchIntent(VaultTabActivity.this, EntryPage.VAULT, AppLockPrefs.getInstance().isPasswordSet(), false, false, DefendServiceNames.getProcessSuffix()));
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same no-move animation for both sides, so closing the vault shows no slide.
        overridePendingTransition(R.anim.activity_no_move, R.anim.activity_no_move);
    }
}
