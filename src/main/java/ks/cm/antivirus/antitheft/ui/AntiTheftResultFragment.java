/*
 * Runs the anti-theft backup result screen: the first onCreateView builds a card list through a
 * BackupResultPanel presenter and a CardViewManager, and onStart either plays the tip view's entry
 * animation or calls onPlaybackFinished at once. onPlaybackFinished reveals the list and then
 * picks what follows: a conflict dialog, an auto backup start, a contacts restore prompt or a
 * one-time GPS dialog. Backup engine messages reach onHandleMessage and are forwarded to the
 * presenter by message code. Package-level listener, callback and runnable classes hold this
 * fragment and use its package-private fields and methods. Fields inherited from
 * AntitheftBaseFragment (statusCode, visible, active, mode, contentView, handler) decide which
 * path runs.
 */
package ks.cm.antivirus.antitheft.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cleanmaster.security.util.NetworkUtil;
import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.backupforantitheft.MobileNetWarning;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.BackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.FindPhoneSet23gReport;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.activity.BackupSelectView;
import com.drarivik.cyrero.activity.dialog.ConflictDialog;
import com.drarivik.cyrero.activity.dialog.ConflictListener;
import com.drarivik.cyrero.activity.dialog.RestoreFailDialog;
import com.drarivik.cyrero.category.TrimSwitches;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.cyrero.notify.NotificationHelper;

import ks.cm.antivirus.antitheft.AntiTheftUtils;
import ks.cm.antivirus.antitheft.result.RestoreCallback;
import ks.cm.antivirus.antitheft.ui.backupresult.BackupResultPanel;
import ks.cm.antivirus.antitheft.ui.backupresult.EntrySource;
import ks.cm.antivirus.antitheft.ui.backupresult.FindPhoneCard;
import ks.cm.antivirus.antitheft.ui.backupresult.OnItemChangedListener;
import ks.cm.antivirus.antitheft.ui.card.manager.CardViewManager;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.common.ui.AutoFitTextView;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.ui.ContactsRestoreDialog;

/**
 * 防盗备份模块的操作界面
 */
public class AntiTheftResultFragment extends AntitheftBaseFragment implements ConflictListener, OnItemChangedListener {

    private static final int[] SUPPORTED_TYPES = new int[] {
        1, 12, 2, 3
    };
    private static final String TAG = AntiTheftResultFragment.class.getSimpleName();
    /**
     * Created in createResultView, so it stays null until the first view is built; most callers
     * check for null first.
     */
    BackupResultPanel mPresenter;
    /**
     * Set once tryNotifyAutoBackup has started a backup and never cleared in this class, so each
     * fragment instance starts at most one auto backup this way.
     */
    private boolean mAutoBackupNotified;
    /**
     * False while the entry animation may be running. onPlaybackFinished sets it to true before
     * handleAutoBackupResult, whose first-check branch waits for it. BackupAnimationListener reads
     * it to decide whether the OK button appears.
     */
    boolean mAnimationDone;
    private boolean mPendingRefresh = false;
    /** network state recorded when auto backup was notified */
    private boolean mHasNetwetwork;
    /**
     * Kept so createResultView can pass it to the presenter when setCallback ran before the view
     * existed.
     */
    private ISMSRestoreChecker mCallback;
    /**
     * Set to true by ResultScrollListener on the first scroll state change.
     */
    boolean mUserScrolled = false;
    private boolean mNeedAutoBackup = false;
    /**
     * Highest last-visible list position seen so far; it only grows.
     */
    private int mMaxScrollPosition = 0;
    private RelativeLayout mRootLayout = null;
    private CardViewManager mResultHelper;
    /**
     * Inflated once and reused by later onCreateView calls, which detach it from its old parent
     * first.
     */
    View mContentView = null;
    Button mOkButton;
    /**
     * Set by onPlaybackFinished, so onStart plays the entry animation at most once per instance.
     */
    private boolean mHavePlaybackAnimation = false;
    ProAntitheftTipView mTipView;
    private ListView mResultListView;
    private View mTitleViewLayout;
    ProAntitheftMainActivity mActivity;
    LoadingView mProgressDialog;
    private PhotoBackupManager mBackupManager;
    PopupWindow mMenuPopup;
    private ImageButton mMoreButton;
    /**
     * Used for the account type icon in the menu: no memory or disk caching, and a 250 ms fade-in.
     */
    private final static DisplayImageOptions sPhotoDisplayOptions = new DisplayImageOptions.Builder()
          .cacheInMemory(false)
          .cacheOnDisk(false)
          .displayer(new FadeInBitmapDisplayer(250))
          .build();
    private RestoreCallback mStateCallback = new MainStateCallback(this);
    public static boolean sIsVisible = false;
    /**
     * Posted with a 3000 ms delay by FindPhoneLoadingRunnable. shouldInterceptBack removes it when
     * Back hides the loading view, so the page is then not opened.
     */
    Runnable mHideLoadingRunnable = new OpenFindPhoneWebRunnable(this);

    public AntiTheftResultFragment() {
        super();
        mAnimationDone = false;
        mBackupManager = PhotoBackupManager.getInstance();
    }

    private boolean isFromAntiTheftCheck() {
        // statusCode 2 counts as entry from the anti-theft check; onStart maps 1 to the CMS menu
        // source.
        return statusCode == 2;
    }

    @Override
    public void onStart() {
        // Stays true unless the animation starts, so every other path calls onPlaybackFinished
        // right away.
        boolean needAnimation = true;
        boolean isAvailableNow = isAntitheftAvailable();
        // If availability differs from the stored active flag, card 2 (the find-phone card, per
        // createResultView) is redrawn for the current mode.
        if ((active != isAvailableNow) && (null != mResultHelper)) {
            mResultHelper.refreshCard(mode, 2);
        }
        if (isFromAntiTheftCheck() || visible) {
            Logger.log(LogModule.antitheft, "mHavePlaybackAnimation=" + mHavePlaybackAnimation);
            // The animation needs all three: check entry, anti-theft ready, and no earlier
            // playback. On a later onStart, mHavePlaybackAnimation is already true, so control
            // goes straight to onPlaybackFinished.
            if ( isFromAntiTheftCheck() && GlobalPref.getInstance().isAntiThiefReady() && !mHavePlaybackAnimation ) {
                playPlaybackAnimation();
                needAnimation = false;
            }
        }
        if ( needAnimation ) {
            onPlaybackFinished();
        }
        if (null != mPresenter) {
            // Source precedence is check entry, then status bar, then statusCode 1. This replaces
            // the source createResultView set, which had no CMS menu branch.
            EntrySource from = EntrySource.FROM_OTHER;
            if (isFromAntiTheftCheck()) {
                from = EntrySource.FROM_ANITITHEFT_CHECK_FRAGMENT;
            } else if (isFromStatusBar()){
                from = EntrySource.FROM_STATUS_BAR;
            } else if (statusCode == 1) {
                from = EntrySource.FROM_CMS_MENU;
            }
            mPresenter.setSource(from);
            mPresenter.refreshAndGetViews();
        }
        super.onStart();
    }

    /**
     * May run before or after the view exists; the value is stored and also pushed to the
     * presenter when one is present.
     */
    public void setCallback(ISMSRestoreChecker callback) {
        mCallback = callback;
        if (null != mPresenter) {
            mPresenter.setListener(callback);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be a ProAntitheftMainActivity or this cast throws. The loading
        // view built here is rebuilt by onLoadStart if it is null.
        mActivity = (ProAntitheftMainActivity) this.getActivity();
        mProgressDialog = new LoadingView(mActivity);
    }

    private void handleIntentExtras() {
        // Reads extras from the activity's current intent, not from the intent passed to
        // handleNewIntent.
        Intent intent = this.mActivity.getIntent();
        if (null != intent) {
            // mNeedAutoBackup is overwritten only when the extra is present, so an earlier true
            // request survives an intent without it.
            if (intent.hasExtra("need_to_auto_backup")) {
                mNeedAutoBackup = intent.getBooleanExtra("need_to_auto_backup", false);
            }
            // While the list is still hidden, the flag is left for onPlaybackFinished to act on.
            if (mResultListView.getVisibility() == View.VISIBLE) {
                showBackupDialogIfNeeded();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls refresh the existing cards with the current
        // mode.
        final boolean newView = (null == mContentView);
        if (newView) {
            mContentView = createResultView(inflater, container);
        } else if (mResultHelper != null) {
            mResultHelper.refreshCards(mode);
        }

        // A reused view may still belong to the previous container, and ViewGroup refuses to add a
        // child that already has a parent.
        if (null != mContentView.getParent()) {
            ((ViewGroup)mContentView.getParent()).removeView(mContentView);
        }

        // contentView is the base class's title view, not mContentView; its middle title button is
        // hidden on this screen.
        if (null != contentView) {
            View middleBtnLayout = contentView.findViewById(R.id.custom_title_btn_middle);
            if (null != middleBtnLayout) {
                middleBtnLayout.setVisibility(View.GONE);
            }
        }

        // This covers check or visible entry, except the case where onStart will play the
        // animation (check entry with anti-theft ready). Example: check entry while not ready sets
        // the flag and tries the dialog now.
        if ((isFromAntiTheftCheck() || visible) && !(isFromAntiTheftCheck() && GlobalPref.getInstance().isAntiThiefReady()) ) {
            mNeedAutoBackup = true;
            showBackupDialogIfNeeded();
        }
        return mContentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean handleNewIntent(Intent intent) {
        // The extras are handled before the base class sees the new intent.
        handleIntentExtras();
        return super.handleNewIntent(intent);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // The given layout must contain R.id.more, or the next line throws; playPlaybackAnimation
        // hides this button again.
        mMoreButton = (ImageButton) contentView.findViewById(R.id.more);
        mMoreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first check entry with the restore prompt never shown qualifies;
        // tryNotifyAutoBackup also refuses to run twice.
        if (shouldAutoBackup()) {
            tryNotifyAutoBackup();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mPresenter) {
            // The pending count is reloaded on every pause, so it is current when the screen
            // returns.
            mPresenter.loadPendingCount();
        }
        resetScrollbars();
    }

    private void tryNotifyAutoBackup() {
        // Needs at least one enabled trim switch. The network state is stored before the backup
        // starts, for the later report.
        if ((TrimSwitches.countEnabled() > 0) && !mAutoBackupNotified) {
            updateNetworkState();
            Logger.log(LogModule.antitheft, "notifyAutoBackupEnable 2");
            startBackupTask2();
            mAutoBackupNotified = true;
        }
    }

    /** record whether network available when Backup started */
    private void updateNetworkState() {
        mHasNetwetwork = NetworkUtil.isNetworkAvailable((ProAntitheftMainActivity) getActivity());
    }

    private boolean showBackupDialogIfNeeded() {
        boolean showed = false;
        if (mNeedAutoBackup) {
            // The request flag is cleared first, so each request is handled once whichever branch
            // runs.
            mNeedAutoBackup = false;
            // When a conflict exists, the dialog reports back through this fragment's onLoadStart
            // or onLoadCancel instead of starting backup here.
            boolean needShowConflict = PhotoBackupManager.getInstance().isNeedToShowConflictDialog(-2, 1);
            if (needShowConflict) {
                ConflictDialog conflictDialog = new ConflictDialog(mActivity, this);
                conflictDialog.show();
                showed = true;
            }
            else {
                tryNotifyAutoBackup();
                mPresenter.requestForceDisplay();
            }
        }
        // True only when the conflict dialog was shown; onPlaybackFinished uses this to skip the
        // GPS dialog.
        return showed;
      }

    private void showBackupPromptDialog(){
        int totalItemsCount = 0;
        try {
            // If the service is not bound the error is handed off and the dialog shows a count of
            // 0.
            totalItemsCount = mBackupManager.getBackupRemainingCount();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }
        ContactsRestoreDialog restoreDialog = new ContactsRestoreDialog(getActivity(), totalItemsCount);
        restoreDialog.setListener(new MenuDialogListener(this, restoreDialog));
        restoreDialog.show();
        // Once set, isBackupProgressLow and shouldAutoBackup both return false, so the prompt
        // appears at most once.
        CmbSdkPrefs.getInstance().setKeyIsContactsActiveRestoreDialogShowed(true);
    }

    private boolean isBackupProgressLow() {
        // True only when the prompt was never shown, the total is above 0 and the completed share
        // is at most 10%. Example: total 50 and complete 5 gives 0.1, which is not above 0.1, so
        // true; complete 6 gives 0.12, so false. If the service is unbound, both counts stay 0 and
        // the result is false.
        if (!CmbSdkPrefs.getInstance().isKeyIsContactsActiveRestoreDialogShowed()) {
            int total = 0;
            int complete = 0;
            try {
                total = mBackupManager.getCountByCategory(1, 2);
                complete = mBackupManager.getCountByCategory(1, 3);
            } catch (ServiceNotBoundException e) {
                PhotoBackupManager.getInstance().handleTaskError(e);
            }
            float precent = 0f;
            if (0 != total){
                precent = (complete * 1.0f) / total;
            }
            if ((0 == total) || (precent > 0.1f)) {
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }

    final void startPhotoBackup() {
        try {
            // On an unbound service, BackupRetryCallback repeats this same call once when the
            // error handler calls back.
            PhotoBackupManager.getInstance().startAllTasks(true, -2, 2);
        } catch (ServiceNotBoundException e) {
            // retry
            BackupRetryCallback callback = new BackupRetryCallback(this);
            PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, callback);
        }
    }

    private boolean isPhotoBackupEnabled() {
        boolean enabled = false;
        try {
            // Returns whatever isDeleteRunning reports, and false when the service is not bound.
            enabled = PhotoBackupManager.getInstance().isDeleteRunning();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }
        return enabled;
    }

    /**
     * Cancelling the conflict dialog takes no action here.
     */
    @Override
    public void onLoadCancel() {
    }

    /**
     * 备份时显示进度条
     */
    @Override
    public void onLoadStart() {
        // Does nothing once the activity is finishing. Otherwise it shows the loading view, gives
        // PhotoBackupManager a BackupMessageHandler that answers message 50006 by hiding it and
        // calling startPhotoBackup, then cancels all tasks off the main thread.
        if (!mActivity.isFinishing()) {
            if (null == mProgressDialog) {
                mProgressDialog = new LoadingView(mActivity);
            }
            mProgressDialog.showMessageRes(1, R.string.str_loading);
            PhotoBackupManager.getInstance().setHandler(createRetryHandler());
            startBackgroundTask();
        }
    }


    private Handler createRetryHandler() {
        return new BackupMessageHandler(this);
    }

    private void startBackgroundTask() {
        AsyncTask<Void, Void, Void> task = new BackupSyncTask(this);
        // executeOnExecutor exists only from API 11, so older systems use execute(); the thread
        // pool lets the task run beside other AsyncTasks.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    @Override
    protected boolean shouldInterceptBack() {
        // Back is handled in priority order: an open backup select view, then the menu popup, then
        // a blocking loading view, then the base class. Hiding the loading view also cancels the
        // pending web-page runnable.
        boolean intercept = true;
        boolean hide = BackupSelectView.dismissIfShowing();
        if (!hide) {
            if (null != mMenuPopup && mMenuPopup.isShowing()) {
                mMenuPopup.dismiss();
            } else if ((null != mProgressDialog) && mProgressDialog.isVisibleAndBlocking()) {
                mProgressDialog.hide();
                mContentView.removeCallbacks(mHideLoadingRunnable);
            } else {
                intercept = super.shouldInterceptBack();
            }
        }
        return intercept;
    }

    @Override
    protected boolean onContentClick(View v) {
        // The more button toggles the menu, and the click is still passed to the base class
        // afterwards.
        switch (v.getId()) {
            case R.id.more:
                toggleMenu();
                break;

            default:break;
        }

        return super.onContentClick(v);
    }


    private void toggleMenu() {
        FragmentActivity activity = getActivity();
        // A finishing activity gets no popup, because the window would have no valid host.
        if (activity.isFinishing()) {
            return;
        }

        if (null == mMenuPopup) {
            createMenuPopup();
        }

        if (mMenuPopup.isShowing()) {
            mMenuPopup.setFocusable(false);
            mMenuPopup.dismiss();
        } else {
            // The popup is rebuilt on every open, so the pattern label and account rows match
            // current preferences.
            createMenuPopup();
            // Integer division runs first: a width of 100 gives 100/50*10 = 20, while any width
            // under 50 gives 0. A height of 40 gives 40*15/10 = 60.
            final int x = mMoreButton.getWidth()/50*10;
            final int y = mMoreButton.getHeight()*15/10;
            mMenuPopup.showAtLocation(mMoreButton, Gravity.RIGHT|Gravity.TOP, x, y);
            mMenuPopup.showAsDropDown(mMoreButton);
            mMenuPopup.setFocusable(true);
        }
    }

    private void createMenuPopup() {
        FragmentActivity activity = getActivity();
        // Each call inflates a fresh menu layout and replaces the previous popup object.
        View v = ((LayoutInflater) activity.getSystemService("layout_inflater"))
                    .inflate(R.layout.intl_antitheft_main_menu, null);
        mMenuPopup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPopup.setBackgroundDrawable(null);
        mMenuPopup.setAnimationStyle(R.style.menushow);
        mMenuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        final TextView item1 = (TextView)v.findViewById(R.id.menu_item_check_pattern);
        if (PatternUtils.hasPattern()) {
            item1.setText(R.string.intl_anti_theft_page_menu_change_pwd);
        } else {
            item1.setText(R.string.intl_anti_theft_page_menu1);
        }

        TextView accountName = (TextView)v.findViewById(R.id.account_name);
        TextView accountMail = (TextView)v.findViewById(R.id.account_mail);
        ImageView typeIcon = (ImageView)v.findViewById(R.id.account_type_icon);
        String name = BackupManager.getInstance().getUserName();
        accountName.setText(name);

        CmbSdkPrefs pref = CmbSdkPrefs.getInstance();
        String mail = pref.getEffectiveEmail();
        // The mail row shows only when the email is non-empty and differs, ignoring case, from the
        // user name; otherwise it is removed from the layout.
        if (!TextUtils.isEmpty(mail) && !name.equalsIgnoreCase(mail)) {
            accountMail.setText(mail);
        } else {
            accountMail.setVisibility(View.GONE);
        }
        final int type = pref.getPhototrimAccountType();
        int typeIconId = R.drawable.intl_account_type_mail;
        // Type 1 and type 2 each have their own icon; any other value keeps the mail icon.
        if (type == 1) {
            typeIconId = R.drawable.intl_account_type_google;
        } else if (type == 2) {
            typeIconId = R.drawable.intl_account_type_facebook;
        }
        ImageLoader.getInstance().displayImage("drawable://" + typeIconId, typeIcon, sPhotoDisplayOptions);

        // Focusable in touch mode lets the content view receive the Menu and Back keys handled by
        // MenuKeyListener.
        v.setFocusableInTouchMode(true);
        v.setOnTouchListener(new MenuTouchDismissListener(this));
        v.setOnKeyListener(new MenuKeyListener(this));
        mMenuPopup.update();

        // A single listener serves all six items and tells them apart inside
        // MenuItemClickListener.
        MenuItemClickListener listener = new MenuItemClickListener(this);
        v.findViewById(R.id.menu_item_account).setOnClickListener(listener);
        v.findViewById(R.id.menu_item_check_pattern).setOnClickListener(listener);
        v.findViewById(R.id.menu_item_setting).setOnClickListener(listener);
        v.findViewById(R.id.menu_item_feedback).setOnClickListener(listener);
        v.findViewById(R.id.menu_item_asked_questions).setOnClickListener(listener);
        v.findViewById(R.id.menu_item_how_to_find_phone).setOnClickListener(listener);
    }

    @SuppressLint("NewApi")
    private View createResultView(LayoutInflater inflater, ViewGroup container2) {
        // onCreateView runs before onActivityCreated, and the entry checks below read its intent.
        mActivity = (ProAntitheftMainActivity) getActivity();
        final View contentView = inflater.inflate(R.layout.fragment_pro_antitheft_result, container2, false);
        mTitleViewLayout = contentView.findViewById(R.id.title_view_layout);
        mResultListView = (ListView) contentView.findViewById(R.id.pro_antitheft_result_listview);
        // Without the list view, no presenter or card manager is created, yet the getCard call
        // below still uses mResultHelper.
        if (null != mResultListView) {
            mResultListView.setVerticalScrollBarEnabled(false);
            mResultListView.setFastScrollEnabled(false);
            ViewUtils.setupListView(mResultListView);
            // Same precedence as onStart but without the CMS menu branch; onStart sets the final
            // source.
            EntrySource from = EntrySource.FROM_OTHER;
            if (isFromAntiTheftCheck()) {
                from = EntrySource.FROM_ANITITHEFT_CHECK_FRAGMENT;
            } else if (isFromStatusBar()) {
                from = EntrySource.FROM_STATUS_BAR;
            }
            mPresenter = new BackupResultPanel(getActivity(), from);
            mPresenter.refresh();
            mPresenter.setListener(mCallback);
            mResultHelper = new CardViewManager(getActivity(), this, AntiTheftResultFragment.this.handler, visible, mPresenter);
            // Headers and footers are chosen from the account state computed now (Inactive,
            // Data_Inactive or Active).
            mResultHelper.addHeaders(mResultListView, getAccountState(), enabled, null);
            mResultHelper.addFooters(mResultListView, getAccountState(), this.enabled);
            mResultHelper.bindListener(createResultCallback());
            /** 当list滚动时，更新滚动位置 */
            mResultListView.setOnScrollListener(new ResultScrollListener(this));
            /** 当list发生变化时，更新滚动位置 */
            mResultListView.getViewTreeObserver().addOnGlobalLayoutListener(new ResultLayoutListener(this));
            // The cards live only in headers and footers. They are added before setAdapter, which
            // older ListView versions require.
            mResultListView.setAdapter(null);
        }

        mTipView = (ProAntitheftTipView)contentView.findViewById(R.id.pro_antitheft_tip_view);
        BackupManager bm = BackupManager.getInstance();
        bm.getUserName();

        CmbSdkPrefs pref = CmbSdkPrefs.getInstance();
        String email = pref.getEffectiveEmail();
        // The email is set only when non-empty; the account type is always set.
        if (!TextUtils.isEmpty(email)) {
            mTipView.setAccountInfo(email);
        }
        mTipView.setAccountType(pref.getPhototrimAccountType());
        // The bottom area and the OK button stay invisible until BackupAnimationListener.onStop
        // reveals them.
        mTipView.findViewById(R.id.pro_antitheft_result_bottom).setVisibility(View.INVISIBLE);

        mOkButton = (Button)contentView.findViewById(R.id.pro_antitheft_result_ok_btn);
        mOkButton.setVisibility(View.INVISIBLE);
        mOkButton.setOnClickListener(new OkClickListener(this));

        // Card 2 is cast to FindPhoneCard; a null card is skipped by setFindPhoneCardListener.
        FindPhoneCard findPhoneCard = (FindPhoneCard) mResultHelper.getCard(2);
        setFindPhoneCardListener(findPhoneCard);

        return contentView;
    }

    private SimpleCallback createResultCallback() {
        return new EmptyCallback(this);
    }

    final void updateMaxScrollPosition() {
        if (null != mResultListView) {
            final int currentPosition = mResultListView.getLastVisiblePosition();
            // Keeps the maximum: positions seen in the order 3, 7, 5 leave 7.
            if (mMaxScrollPosition < currentPosition) {
                mMaxScrollPosition = currentPosition;
            }
        }
    }

    private void playPlaybackAnimation () {
        // Hides the title text, the more button, the title layout and the list, and shows the tip
        // view; showResultList and onPlaybackFinished undo each of these.
        mAnimationDone = false;
        if (null != contentView) {
            AutoFitTextView labelView = (AutoFitTextView)contentView.findViewById(R.id.custom_title_label);
            labelView.setText("");
            contentView.findViewById(R.id.more).setVisibility(View.GONE);
        }
        mTitleViewLayout.setVisibility(View.GONE);
        mTipView.setVisibility(View.VISIBLE);
        mResultListView.setVisibility(View.GONE);
        mTipView.setOnAnimationListener(createAnimationListener());
        // The total comes from the notification counts in the intent, for example 8 when the
        // entries hold 3 and 5.
        mTipView.showResult(isFromStatusBar(), getBackupItemTotal());
        mTipView.startEntryAnimation();
    }

    private boolean isFromStatusBar() {
        boolean result = false;
        Intent intent = mActivity.getIntent();
        if (null != intent) {
            // The extra defaults to 0 when absent, so only values 1 and 2 count as status bar
            // entry.
            int type = intent.getIntExtra("anti_theft_backup_noti_type", 0);
            if (1 == type || 2 == type) {
                result = true;
            }
        }
        return result;
    }

    private int getBackupItemTotal() {
        int result = 0;
        Intent intent = mActivity.getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            // Each stored count is added to the total, whatever its key.
            SparseArray<Integer> counts = NotificationHelper.readNotifyCounts(bundle);
            for (int i = 0; i < counts.size(); i++) {
                result += counts.get(counts.keyAt(i));
            }
        }
        return result;
    }

    private AntitheftMode getAccountState() {
        AntitheftMode result = AntitheftMode.Inactive;
        // Ready gives Active or Data_Inactive depending on the auto backup switch. Not ready gives
        // Data_Inactive when an anti-theft email exists, otherwise Inactive.
        if (GlobalPref.getInstance().isAntiThiefReady()) {
            boolean isAutoBackupOn = CmbSdkPrefs.getInstance().isAutoBackupSwitch();
            result = isAutoBackupOn ? AntitheftMode.Active : AntitheftMode.Data_Inactive;

        } else {
            if (TextUtils.isEmpty(GlobalPref.getInstance().getAntiThiefGcmEmail())) {
                result = AntitheftMode.Inactive;
            } else {
                result = AntitheftMode.Data_Inactive;
            }
        }
        return result;
    }

    private TwoStateCallback createAnimationListener() {
        return new BackupAnimationListener(this);
    }

    final void onPlaybackFinished() {
        // Called from onStart when no animation runs and from OkClickListener after it. The flag
        // is set first, so a later onStart never replays the animation.
        mHavePlaybackAnimation = true;
        if (null != mTipView && null != mResultListView) {
            if (null != contentView) {
                final View more = contentView.findViewById(R.id.more);
                if (null != more) {
                    more.setVisibility(View.VISIBLE);
                }
                AutoFitTextView labelView = (AutoFitTextView)contentView.findViewById(R.id.custom_title_label);
                labelView.setText(R.string.intl_menu_anti_theft);
            }
            showResultList();
            // Runs while mAnimationDone is still false; the flag must be true before
            // handleAutoBackupResult, whose first-check branch otherwise does nothing.
            boolean backupForAutoDialog = showBackupDialogIfNeeded();
            mAnimationDone = true;
            boolean willShowAutoBackup = handleAutoBackupResult();
            boolean autoDialogOrBackup = backupForAutoDialog || willShowAutoBackup;
            // The GPS dialog is shown only when no conflict dialog or restore prompt appeared and
            // anti-theft is not active. The preference makes it appear at most once.
            if (!autoDialogOrBackup && !active) {
                if ( CmbSdkPrefs.getInstance().isKeyIsFirstAutoShowGpsDialog() ) {
                    showGpsDialog();
                    CmbSdkPrefs.getInstance().setKeyIsFirstAutoShowGpsDialog(false);
                }
            }
        }
    }

    private void showResultList() {
        mTipView.setVisibility(View.GONE);
        mTitleViewLayout.setVisibility(View.VISIBLE);
        // The OK button is hidden along with the tip view, since its only job was ending playback.
        mOkButton.setVisibility(View.GONE);
        mResultListView.setVisibility(View.VISIBLE);
    }

    final void showGpsDialog() {
        Context appCtx = MobileDubaApplication.getInstance().getApplicationContext();
        // Devices without location hardware get a toast instead of the dialog.
        if (AntiTheftUtils.isLocationHardwareSupported(appCtx)) {
            showConfirmDialog(
                    R.string.intl_antitheft_enable_gps_dialog_title,
                    R.string.intl_antitheft_enable_gps_dialog_content,
                    R.string.intl_antitheft_enable_gps_dialog_ok,
                    R.string.intl_antitheft_enable_gps_dialog_cancel, null);
        } else {
            showToast(R.string.intl_antitheft_location_hardware_not_support);
        }
    }

    private boolean handleAutoBackupResult () {
        boolean willAutoShow = false;
        // Acts only for anti-theft check entry while isPhotoBackupEnabled is true. It returns true
        // only when the restore prompt was shown.
        if (isFromAntiTheftCheck() && isPhotoBackupEnabled()) {
            if (!GlobalPref.getInstance().isFirstCheckProAntitheft()) {
                Logger.log(LogModule.antitheft, "notifyAutoBackupIfNeed");
                tryNotifyAutoBackup();
            } else if ( mAnimationDone ){
                GlobalPref.getInstance().setFirstCheckProAntitheft(false);
                if (getPendingPhotoCount() > 0) {
                    tryNotifyAutoBackup();
                } else if (isBackupProgressLow()) {
                    showBackupPromptDialog();
                    willAutoShow = true;
                } else {
                    tryNotifyAutoBackup();
                }
            } else {
                // wait for onPlaybackFinished()
            }
        }
        return willAutoShow;
    }

    private int getPendingPhotoCount() {
        int count = 0;
        try {
            // The count is 0 when the service is not bound.
            count = PhotoBackupManager.getInstance().getTaskCount();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }
        return count;
    }

    private boolean shouldAutoBackup() {
        boolean result = false;
        // True only on check entry, on the first check, and before the restore prompt has ever
        // been shown.
        if (isFromAntiTheftCheck() &&
                GlobalPref.getInstance().isFirstCheckProAntitheft() &&
                !CmbSdkPrefs.getInstance().isKeyIsContactsActiveRestoreDialogShowed()) {
            result = true;
        }
        return result;
    }

    private void resetScrollbars() {
        if (null != mResultListView) {
            // Reapplied after list and mode changes and on pause, so the bars stay off.
            mResultListView.setVerticalScrollBarEnabled(false);
            mResultListView.setFastScrollEnabled(false);
        }
    }

    @Override
    protected boolean onHandleMessage(int what, Message msg) {
        // Each message is handled here first and then always passed on to the base class.
        handleBackupMessage(what, msg);
        return super.onHandleMessage(what, msg);
    }

    private void updateProgress(int type, int what){
        if (null != mPresenter) {
            mPresenter.onProgressChanged(type, what);
        }
    }
    private void updateProgressFlagged(int type, int what, boolean force){
        if (null != mPresenter) {
            // The force flag is set before the progress change so the presenter applies it to this
            // update.
            mPresenter.setForceCountUpdate(force);
            mPresenter.onProgressChanged(type, what);
        }
    }

    private void showItemProgress(int type, int progress, boolean show) {
        if (null != mPresenter) {
            mPresenter.notifyUpdate(type, progress, show);
        }
    }

    private void showItemResult(int type, int what, int count) {
        if (null != mPresenter) {
            // notifyUpdateWithState gets true here and false in showItemResultSkipped; the rest of
            // the arguments are the same.
            mPresenter.notifyUpdateWithState(type, what, true, count);
        }
    }

    private void showItemResultSkipped(int type, int what, int count) {
        if (null != mPresenter) {
            mPresenter.notifyUpdateWithState(type, what, false, count);
        }
    }

    private void handleBackupMessage(int what, Message msg) {
        switch (what) {
        // The log labels this as picture progress. It is shown for type 12 with the show flag
        // false, while message 140006 passes true.
        case -218103800:{
            Logger.log(LogModule.antitheft, "-------------------MSG_PICTURE_BACKUP_PROGRESS type=Picture, progress="
                    + msg.arg1 + "%");
            showItemProgress(12, msg.arg1, false);
            break;
        }
        // Besides updating progress, these codes run the auto backup decision again, so it can
        // happen when they arrive.
        case 13001:
        case 120002:
        case 120004:{
            resetScrollbars();
            handleAutoBackupResult();
            updateProgress(0, what);
            break;
        }
        case 16001:
        case 17001:{
            resetScrollbars();
            updateProgress(0, what);
            break;
        }
        case 16002:
        case 17002:{
            resetScrollbars();
            updateProgress(0, what);
            break;
        }
        // For these codes the item type comes from arg1; the codes above pass type 0.
        case 16003:
        case 17003: {
            updateProgress(msg.arg1, what);
            break;
        }
        case 16004:
        case 17004: {
            updateProgress(msg.arg1, what);
            // Only 17004 can lead to the restore failure dialog; handleBackupError ignores 16004.
            handleBackupError(what, msg);
            break;
        }
        case 16005:{
            // msg.obj must be an Integer or the cast throws.
            int count = (Integer) msg.obj;
            showItemResult(msg.arg1, msg.arg2, count);
            break;
        }
        case 16010:{
            showBackupConfirm(false, 0);
            break;
        }
        case 17005:{
            int count = (Integer) msg.obj;
            Logger.log(LogModule.antitheft, "-------------------MSG_RESTORE_ITEM type=" + msg.arg1
                    + ", progress=" + msg.arg2 + "%, successCount=" + count);
            showItemResultSkipped(msg.arg1, msg.arg2, count);
            break;
        }
        case 50001:{
            updateProgress(0, what);
            break;
        }
        case 50004:{
            updateProgress(0, what);
            break;
        }
        case 50005:
        case 50006:{
            updateProgressFlagged(0, what, true);
            break;
        }
        case 120001:
        case 120003:{
            resetScrollbars();
            updateProgress(0, what);
            break;
        }
        case 140006:{
            // msg.obj must be a Float here; intValue truncates, so 42.9 becomes 42.
            int percent = ((Float) msg.obj).intValue();
            showItemProgress(msg.arg1, percent, true);
            Logger.log(LogModule.antitheft, "-------------------MSG_UI_UPDATE_PROGRESS type=" + msg.arg1
                    + ", progress=" + percent + "%");
            break;
        }
        case 150001:{
            Bundle data = msg.getData();
            // The success and total counts are only logged; the presenter gets just the type and
            // the code.
            final int successCount = data.getInt("successCnt");
            final int totalCount = data.getInt("totalCnt");
            Logger.log(LogModule.antitheft, "++++++++++++++++MSG_BACKUP_PROGRESS_UPDATE type=" +
                    msg.arg1 + ", count=" + successCount + "/" + totalCount);
            updateProgress(msg.arg1, what);
            break;
        }
        default:
            break;
        }
    }

    /**
     * 备份/恢复出错提示
     */
    private void handleBackupError(int what, Message msg) {
        // Needs code 17004 with arg1 of 1, and both bundle keys present. The dialog shows only
        // when no item succeeded but some failed: count 0 and errors 3 show it, count 2 and errors
        // 3 do not.
        if(what == 17004 &&
                null != msg && msg.arg1 == 1){
            Bundle data = msg.getData();
            if (data == null || !data.containsKey("itemErr") || !data.containsKey("itemCnt")) {
                return;
            }
            final int cnt = data.getInt("itemCnt");
            final int err = data.getInt("itemErr");
            if (cnt <= 0 && err > 0) {
                showBackupErrorDialog();
            }
        }
    }

    private void showBackupErrorDialog() {
        RestoreFailDialog dialog = new RestoreFailDialog(getActivity());
        dialog.show();
    }

    /**
     * 当该状态发生时，弹出确认对话框
     */
    void showBackupConfirm(boolean isDialog, int stateId) {
        // Skipped when the activity is gone or finishing. isDialog travels to
        // BackupResultCallback, which uses it for the report and to decide on syncing.
        if (mActivity != null && !mActivity.isFinishing()) {
            MobileNetWarning.showWarningDialog(mActivity, new BackupResultCallback(this, isDialog));
        }
    }

    /** user's choice on backup confirm */
    void reportBackupResult(boolean isDialog, byte clickType) {
        FindPhoneSet23gReport report = new FindPhoneSet23gReport();
        // Pop time 2 is reported only for the non-dialog prompt when no network was seen at the
        // last auto backup start; every other case reports 1.
        boolean firstEnter = !isDialog;
        if (firstEnter && !mHasNetwetwork) {
            report.setPopTime((byte) 2);
        } else {
            report.setPopTime((byte) 1);
        }
        report.setUserClick(clickType);
        report.report();
    }

    final void syncPhotoBackup() {
        int pending = 0;
        int uploading = 0;
        final PhotoBackupManager bm = PhotoBackupManager.getInstance();
        try {
            // Each count falls back to 0 when the service is not bound, and the two are read
            // separately.
            uploading = bm.getTaskCount();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }
        try {
            pending = bm.getPendingTaskCount();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }

        // No uploads with pending items starts the backup tasks, and any uploads start the restore
        // tasks whatever is pending. Example: uploading 0 and pending 4 starts backup; uploading 2
        // starts restore; both 0 does nothing.
        if ((0 == uploading) && (0 != pending)) {
            try {
                bm.startBackupTasks(true);
            } catch (ServiceNotBoundException e) {
                Logger.log(LogModule.backup, e.getMessage());
                PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new UploadRetryCallback(this));
            }
        } else if (0 != uploading) {
            try {
                bm.startRestoreTasks(true);
            } catch (ServiceNotBoundException e) {
                Logger.log(LogModule.backup, e.getMessage());
                PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new UploadFinishRetryCallback(this));
            }
        }
    }

    @Override
    public void applyMode(AntitheftMode inMode) {
        // The base class applies the mode first, then the cards are redrawn for the mode passed
        // in.
        super.applyMode(inMode);
        resetScrollbars();
        if (null != mResultHelper) {
            mResultHelper.refreshCards(inMode);
        }
    }

    @Override
    public void onItemChanged(int type) {
        // Only item type 3 triggers a mode refresh through the inherited listener; other types are
        // ignored.
        if (3 == type) {
            resetScrollbars();
            if (null != modeRefreshListener) {
                modeRefreshListener.onModeRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Open backup select views are closed and the status updater stopped before the base class
        // tears the view down.
        BackupSelectView.closeAll();
        if (mPresenter != null) {
            mPresenter.stopStatusUpdater();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }
    /**
     * Attaches the click listener to the find-phone card.
     * @param card
     */
    private void setFindPhoneCardListener(FindPhoneCard card) {
        if (null != card) {
            card.setClickListener(new FindPhoneClickListener(this));
        }
    }
}
