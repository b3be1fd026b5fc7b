/*
 * Drives the anti-theft check screen: it inflates and caches one root view holding a phone-action
 * card and a data-category card, wires every tap to a shared CardClickListener, and keeps the
 * category icons and the risky count in step with TrimSwitches. Activation goes from
 * startActivation, through web login when needed (the result returns in handleActivityResult), to
 * resolveAccountAndActivate, which finishes at once, shows a dialog, or saves the account email
 * and starts push registration. A broadcast receiver registered in initManagers listens for the
 * gcm_regist_* actions. The helper listener classes reach back into package-private fields such as
 * loadingView, configManager and findPhoneUrlRunnable, which initManagers and field initializers
 * set up.
 */
package ks.cm.antivirus.antitheft.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.config.ConfigManager;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;
import com.drarivik.cmbackupsdk.notify.FindPhoneLoginStat;
import com.drarivik.cmbackupsdk.notify.UserOperationBehaviorStat;
import com.drarivik.cmbackupsdk.phototrims.LoginStateChecker;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;
import com.drarivik.cyrero.activity.BackupSelectView;
import com.drarivik.cyrero.activity.SelectListener;
import com.drarivik.cyrero.category.TrimSwitches;
import com.drarivik.cyrero.ui.dialog.LoadingView;

import ks.cm.antivirus.antitheft.AntiTheftUtils;
import ks.cm.antivirus.antitheft.LocateLauncher;
import ks.cm.antivirus.antitheft.gcm.LocationProviderChooser;
import ks.cm.antivirus.config.CloudConfigReader;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.ShowDialog;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.remotedata.RemoteDataManager;
import ks.cm.antivirus.ui.VaultDialog;

public class AntiTheftCheckFragment extends AntitheftBaseFragment {
    /**
     * Cached root that stays non-null after onDestroyView, so a recreated view reuses the same
     * cards and listeners.
     */
    View rootView = null;
    private View.OnClickListener cardClickListener = null;

    public AntiTheftCheckFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Creates the loading view, location chooser and config manager and registers the push
        // receiver; the card listeners use these on every tap.
        initManagers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pro_antitheft_check, container, false);
            initCardClickListener();
            buildCards();
        }
        // A cached root may still be attached to the container of an earlier view, and a view can
        // have only one parent, so it is removed before being returned.
        View parent = ((View) rootView.getParent());
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }

        // Runs on every view creation, not only the first, so icons and the risky count reflect
        // switch changes made while the view was gone.
        updateViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        recordAction(actionCode0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open selection view and stops push broadcasts; viewCache is dropped, but the
        // cached rootView is kept for reuse.
        BackupSelectView.closeAll();
        unregisterGcmReceiver();
        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean handleNewIntent(Intent intent) {
        return super.handleNewIntent(intent);
    }

    @Override
    protected void handleActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        // Only successful results act. loginType is set by startLogin: type two (activation)
        // resumes activation for request codes 11, 12 and 16, where 12 is the code startWebLogin
        // uses; type one (personal data card) opens the safe-box screen. While loginType is still
        // 0, nothing happens.
        if(resultCode == Activity.RESULT_OK) {
            if(loginType == typeTwo) {
                switch(requestCode) {
                case 11:
                case 12:
                case 16:
                    resolveAccountAndActivate();
                    break;
                default:
                    break;
                }
            } else if(loginType == typeOne){
                SafeBoxMainActivity.startSafeBoxMainActivity(getActivity());
            }
        }
    }

    @Override
    protected boolean onHandleMessage(int msgId, final Message message) {
        return super.onHandleMessage(msgId, message);
    }

    @Override
    protected boolean onContentClick(final View v) {
        switch (v.getId()) {
        case R.id.custom_title_btn_middle:
            recordAction(actionCode12);
            break;
        }

        return false;
    }

    @Override
    protected boolean shouldInterceptBack() {
        // Back is consumed in order: first an open selection view, then a blocking loading view,
        // and only after that does the base class decide.
        boolean intercept = true;

        if(BackupSelectView.dismissIfShowing()) {
            // The selection view was just dismissed, so intercept stays true.
            ;
        } else if(loadingView != null && loadingView.isVisibleAndBlocking()) {
            loadingView.hide();
            // The loading view may be counting down to the delayed URL task posted by
            // AccountLoadingRunnable; removing it keeps the website from opening after the user
            // backed out. This works because the same findPhoneUrlRunnable instance was posted.
            rootView.removeCallbacks(findPhoneUrlRunnable);
        } else {
            intercept = super.shouldInterceptBack();
        }

        return intercept;
    }

    private final void initCardClickListener() {
        // One listener instance serves every clickable item and dispatches on view id.
        cardClickListener = new CardClickListener(this);
    }

    private final void buildCards() {
        if (rootView == null) {
            return;
        }

        // Both cards are inflated with no parent and only become visible once added to
        // centerViewsContainer below.
        View phoneCard = LayoutInflater.from(getActivity()).inflate(R.layout.pro_antitheft_fine_phone_card, null);
        View dataCard = LayoutInflater.from(getActivity()).inflate(R.layout.pro_antitheft_fine_data_card, null);

        rootView.findViewById(R.id.one_key_active_btn).setOnClickListener(cardClickListener);
        phoneCard.findViewById(R.id.lost_phone_item_text).setOnClickListener(cardClickListener);
        dataCard.findViewById(R.id.personal_data_item_text).setOnClickListener(cardClickListener);
        dataCard.findViewById(R.id.data_item_add_layout).setOnClickListener(cardClickListener);

        // Holds the four category items; updateCardStates and findCardView look items up inside
        // it, and updateCardStates returns early while it is null.
        dataItemContainer = (LinearLayout) dataCard.findViewById(R.id.data_item_containcer);

        scrollView = (ScrollView) rootView.findViewById(R.id.pro_antitheft_scrollview);
        centerViewsContainer = (LinearLayout) scrollView.findViewById(R.id.center_views_container);
        // Over-scroll effects are turned off only on API levels above GINGERBREAD_MR1 (10).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        View docLeftSpace = new View(getActivity());
        // Converts 5 dp to pixels with rounding: density 2.0 gives 10.5, which truncates to 10,
        // and density 1.5 gives 8.0, so 8. Both spacers use this height.
        int docLeftSpaceHeight = (int) (getActivity().getResources().getDisplayMetrics().density * 5.0f + 0.5f);
        docLeftSpace.setBackgroundColor(getResources().getColor(R.color.intl_pro_anti_list_backgroud_color));

        ViewGroup.LayoutParams docLeftSpaceLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, docLeftSpaceHeight);
        docLeftSpace.setLayoutParams(docLeftSpaceLayoutParam);

        View docRightSpace = new View(getActivity());
        docRightSpace.setBackgroundColor(getResources().getColor(R.color.intl_pro_anti_list_backgroud_color));

        ViewGroup.LayoutParams docRightSpaceLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, docLeftSpaceHeight);
        docRightSpace.setLayoutParams(docRightSpaceLayoutParam);

        // index comes from the base class; 1 puts the data card first and any other value puts the
        // phone card first, each card preceded by a spacer.
        if(index == 1) {
            centerViewsContainer.addView(docLeftSpace);
            centerViewsContainer.addView(dataCard);
            centerViewsContainer.addView(docRightSpace);
            centerViewsContainer.addView(phoneCard);
        } else {
            centerViewsContainer.addView(docLeftSpace);
            centerViewsContainer.addView(phoneCard);
            centerViewsContainer.addView(docRightSpace);
            centerViewsContainer.addView(dataCard);
        }

        // The three phone actions share the listener, which handles them by id.
        setupIconItem(phoneCard, R.id.lost_phone_item_locate,
                R.string.intl_pro_anti_theft_locate,
                R.drawable.find_phone_locate,
                cardClickListener);

        setupIconItem(phoneCard, R.id.lost_phone_item_lock,
                R.string.intl_pro_anti_theft_lock,
                R.drawable.find_phone_lock,
                cardClickListener);

        setupIconItem(phoneCard, R.id.lost_phone_item_yell,
                R.string.intl_pro_anti_theft_yell,
                R.drawable.find_phone_alarm,
                cardClickListener);

        // Data items only get a title and a listener here; their icons are set later by
        // updateCardStates according to each category switch.
        setupTextItem(dataCard, R.id.select_item_card_view_contacts,
                R.string.photostrim_tag_str_contacts, cardClickListener);

        setupTextItem(dataCard, R.id.select_item_card_view_calllog,
                R.string.photostrim_tag_str_calllog, cardClickListener);

        setupTextItem(dataCard, R.id.select_item_card_view_photo,
                R.string.photostrim_tag_str_picture, cardClickListener);

        setupTextItem(dataCard, R.id.select_item_card_view_sms,
                R.string.photostrim_tag_str_sms, cardClickListener);


    }

    /**
     * Sets the item's listener, central icon and title, always with the orange cycle and with the
     * tips mark hidden.
     */
    private final void setupIconItem(final View container, final int itemId,
            final int titleId, final int drawableId, final View.OnClickListener clickListener) {
        View item = container.findViewById(itemId);

        item.setOnClickListener(clickListener);

        TextView title = (TextView) item.findViewById(R.id.tv_upder_txt);
        ImageView center = (ImageView) item.findViewById(R.id.iv_central_icon);
        center.setImageResource(drawableId);
        ImageView cycle = (ImageView) item.findViewById(R.id.iv_cycle);
        cycle.setImageResource(R.drawable.photostrim_tag_cycle_orange);
        ImageView tipsMark = (ImageView) item.findViewById(R.id.iv_tips_mark);
        tipsMark.setVisibility(View.GONE);

        title.setText(titleId);
    }

    private final void setupTextItem(final View container, final int itemId,
            final int titleId, final View.OnClickListener clickListener) {
        View item = container.findViewById(itemId);
        item.setOnClickListener(clickListener);

        TextView title = (TextView) item.findViewById(R.id.tv_upder_txt);
        title.setText(titleId);
    }

    /**
     * Sets all three images of a data item; the tips-mark visibility is left as the layout has it.
     */
    private final void applyIcons(final View container, final int centralIconId,
            final int cycleIconId, final int tipsMarkIconId) {
        ImageView center = (ImageView) container.findViewById(R.id.iv_central_icon);
        center.setImageResource(centralIconId);
        ImageView cycle = (ImageView) container.findViewById(R.id.iv_cycle);
        cycle.setImageResource(cycleIconId);
        ImageView tipsMark = (ImageView) container.findViewById(R.id.iv_tips_mark);
        tipsMark.setImageResource(tipsMarkIconId);
    }

    private final void updateViews() {
        updateRiskyStub();
        updateCardStates();
        // Adds a pre-draw listener on every call; it stretches the center container to the scroll
        // view's height.
        registerCenterLayoutListener();

        // contentView belongs to the base class and may be null, in which case the more button is
        // left alone.
        final View topView = contentView;
        if (topView != null) {
            final View moreView = topView.findViewById(R.id.more);
            moreView.setVisibility(View.GONE);
        }
    }

    private void registerCenterLayoutListener(){

        if(centerViewsContainer != null){
            final ViewTreeObserver observer = centerViewsContainer.getViewTreeObserver();
            observer.addOnPreDrawListener(new CenterLayoutPreDrawListener(this));
        }
    }


    private final void updateRiskyStub() {
        // The risky banner is shown only in Inactive mode with index 3.
        if(mode == AntitheftMode.Inactive && index == 3) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.top_view_layout_risky);
            if(viewStub != null) {
                try {
                    // If inflating the stub throws, the stub is made visible instead.
                    viewStub.inflate();
                } catch(Exception e) {
                    viewStub.setVisibility(View.VISIBLE);
                }
            }
            TextView text = (TextView)rootView.findViewById(R.id.antitheft_check_risky_count);
            if(text != null) {
                // The count is the number of enabled categories plus 3, so with two of the four
                // categories enabled the string gets 5.
                text.setText(getResources().getString(R.string.intl_anti_theft_test_phone_problems,
                        countEnabledCategories() + 3) );
            }
        }
    }

    private final void initManagers() {
        LoginStateChecker.getInstance(getActivity()).loadLoginInfo();
        loadingView = new LoadingView(getActivity());
        loadingView.setTitleGravity(17);
        locationChooser = new LocationProviderChooser();
        configManager = ConfigManager.getInstance(getActivity());
        // Paired with unregisterGcmReceiver in onDestroyView.
        registerGcmReceiver();
    }

    final void startActivation() {
        FindPhoneLoginStat loginStat = new FindPhoneLoginStat();

        // When already logged in, the pattern is 1 and activation goes on at once. Otherwise web
        // login starts with type two, so its result returns through handleActivityResult into
        // resolveAccountAndActivate, and the pattern is startLogin's return value, 4.
        if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
            loginStat.setPattern((byte)1);

            resolveAccountAndActivate();
        } else {
            byte loginSource = startLogin(typeTwo);
            loginStat.setPattern(loginSource);
        }
        // These steps run on both branches, before login or activation has finished.
        AntiTheftResultFragment.sIsVisible = false;
        loginStat.report();

        NotificationHelper.getInstance().cancel(1600);
    }

    byte startLogin(int loginType) {
        // Stored so handleActivityResult knows which flow the login result belongs to.
        this.loginType = loginType;

        startWebLogin();
        // Always 4; startActivation records it as the login pattern.
        return 4;
    }

    /**
     * Three outcomes. A stored GCM email finishes at once. No network shows the index dialog.
     * Otherwise the account email is saved and GCM registration starts, and unless registration
     * throws, this method does not hide the loading view on that path.
     */
    private final void resolveAccountAndActivate() {
        // Shown first so each branch below decides whether to hide it; the empty-email branch
        // hides it through showActivateFailedDialog.
        loadingView.setDismissable(true);
        loadingView.showMessageRes(1, R.string.str_loading);

        String email = GlobalPref.getInstance().getAntiThiefGcmEmail();

        if(!TextUtils.isEmpty(email)) {
            loadingView.hide();
            finishActivation();
            goToNextPage();
        } else if(!NetworkUtils.isNetworkAvailable(MobileDubaApplication.getInstance().getApplicationContext())) {
            loadingView.hide();
            showIndexDialog();
        } else {
            int accountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
            email = CmbSdkPrefs.getInstance().getPhototrimEmail();
            // Account type 2 uses the account name instead of the email as the stored identity.
            if(accountType == 2) {
                email = CmbSdkPrefs.getInstance().getPhototrimAccountName();
            }

            if(TextUtils.isEmpty(email)) {
                showActivateFailedDialog();
            } else {
                // Saved before registering. clearActivation empties it again if registration
                // throws, and a non-empty value makes the next call take the stored-email path.
                GlobalPref.getInstance().setAntiThiefGcmEmail(email);
                try {
                    // The stored registration id is cleared before a fresh register call.
                    GlobalPref.getInstance().setAntiThiefGcmRegId("");
                    RemoteDataManager.getInstance().getPushManager().register();
                } catch(Exception ignore) {
                    ignore.printStackTrace();
                    clearActivation();
                    showActivateFailedDialog();
                }
            }

        }
    }

    final void goToNextPage() {
        switchFragment(2);
    }

    final void showActivateFailedDialog() {
        // Returns without hiding the loading view when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        loadingView.hide();

        LayoutInflater inflator = LayoutInflater.from(getActivity());
        View dlgView = inflator.inflate(R.layout.intl_dialog_activate_neterror, null);

        TextView message = (TextView)dlgView.findViewById(R.id.content);
        message.setText(R.string.intl_antitheft_index_active_failed);

        final ShowDialog dialog = new ShowDialog(getActivity(), R.style.dialog, dlgView);

        final Button cancel = (Button) dlgView.findViewById(R.id.btn_cancel);
        cancel.setVisibility(View.VISIBLE);
        // Only the cancel button is shown; it and the back key both call clearActivation, undoing
        // the saved email and push registration.
        cancel.setOnClickListener(new DialogCancelClickListener(this, dialog));

        final Button ok = (Button)dlgView.findViewById(R.id.btn_ok);
        ok.setVisibility(View.GONE);

        // BackKeyListener returns false, so the dialog still handles back itself after activation
        // is cleared.
        dialog.setOnKeyListener(new BackKeyListener(   this));

        dialog.show();
    }

    final void clearActivation() {
        try {
            // Emptying the email makes resolveAccountAndActivate skip the stored-email path next
            // time; any exception from either step is printed and swallowed.
            GlobalPref.getInstance().setAntiThiefGcmEmail("");
            RemoteDataManager.getInstance().getPushManager().unregister();
        } catch(Exception ignore) {
            ignore.printStackTrace();
        }
    }

    final void showIndexDialog() {
        VaultDialog confirmDlg = new VaultDialog(getActivity());
        confirmDlg.setTitleRes(R.string.intl_antitheft_index_dialog_title);
        confirmDlg.setMessageRes(R.string.intl_antitheft_index_dialog_content);
        // The only button just dismisses the dialog through ConfirmClickListener.
        confirmDlg.setOkButtonResStyled(R.string.intl_clean_private_scan_detail_ignore_yes,
                new ConfirmClickListener(this, confirmDlg), 1);
        confirmDlg.show();
    }

    final void finishActivation() {
        UserOperationBehaviorStat.recordOpenTime();

        GlobalPref.getInstance().setShowAntitheftPasswordDialog(true);
        // modeRefreshListener comes from the base class and may be null.
        if(modeRefreshListener != null) {
            modeRefreshListener.onModeRefresh();
        }

        // The toast is shown only when active is false and the device lacks location support.
        if(!active && !AntiTheftUtils.isLocationSupported(
                getActivity().getApplicationContext())) {
            showToast(R.string.intl_antitheft_location_hardware_not_support);
        }

        maybeSetResultOk();
        GlobalPref.getInstance().setActiveAntitheftIn246(true);
    }

    private void maybeSetResultOk() {
        // All three must hold: the comment dialog has not been shown yet, the cloud switch is on
        // (false when absent), and the probability check passes for the configured value (0 when
        // absent). Only then is RESULT_OK set on the activity.
        if(!CmbSdkPrefs.getInstance().isKeyIsFindPhoneCommendDialogShowed()
                && CloudConfigReader.getBoolean("cloud_recommend_config",
                        "find_phone_comment_dialog_switch", false)
                && NetworkUtils.isInProbability(CloudConfigReader.getInt("cloud_recommend_config",
                        "find_phone_comment_dialog_probability", 0))) {

            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    final void requestLocation() {
        // Results arrive in locationCallback, which stops the chooser when a result comes in.
        locationChooser.start(MobileDubaApplication.getInstance().getApplicationContext(), locationCallback, 30 * 1000l, 50, 100, Looper.getMainLooper());
    }

    /**
     * Created together with the fragment, so it exists before requestLocation can pass it on.
     */
    private final LocationResultListener locationCallback = new LocationResultListener(this);

    /**
     * A single instance, so removeCallbacks in shouldInterceptBack matches the one
     * AccountLoadingRunnable posts.
     */
    Runnable findPhoneUrlRunnable = new FindPhoneUrlRunnable(this);

    private final void registerGcmReceiver() {
        IntentFilter filter = new IntentFilter();
        // Five registration outcome actions; exceptions while creating or registering the receiver
        // are ignored.
        filter.addAction("gcm_regist_suc");
        filter.addAction("gcm_regist_fail");
        filter.addAction("gcm_regist_cancel_not");
        filter.addAction("gcm_regist_err");
        filter.addAction("gcm_regist_err2");

        try {
            gcmReceiver = new GcmRegistrationReceiver(this);
            getActivity().registerReceiver(gcmReceiver, filter);
        } catch(Exception ignore) {
        }
    }

    private final void unregisterGcmReceiver() {
        try {
            // Skipped when the receiver was never created; any exception, such as for a receiver
            // that is not registered, is swallowed.
            if(gcmReceiver != null) {
                getActivity().unregisterReceiver(gcmReceiver);
            }
        } catch(Exception ignore) {
        }
    }

    private GcmRegistrationReceiver gcmReceiver;
    LoadingView loadingView;
    LocationProviderChooser locationChooser;
    ConfigManager configManager;

    private final void startWebLogin() {
        // Login source is 5 by default and 7 for the activation flow; request code 12 is one of
        // the codes handleActivityResult accepts for type two.
        int loginFrom = 5;
        if(loginType == typeTwo) {
            loginFrom = 7;
        }
        Intent intent = UserWebLoginActivity.buildIntent(getActivity(), loginFrom);
        getActivity().startActivityForResult(intent, 12);
    }

    /**
     * Same text update as updateRiskyStub but without inflating the banner; nothing happens when
     * the count view is absent.
     */
    final void refreshRiskyCount() {
        if(mode == AntitheftMode.Inactive && index == 3) {
            TextView text = (TextView)rootView.findViewById(R.id.antitheft_check_risky_count);
            if(text != null) {
                text.setText(getResources().getString(R.string.intl_anti_theft_test_phone_problems,
                        countEnabledCategories() + 3) );
            }
        }
    }

    final void updateCardStates() {
        if(dataItemContainer == null) {
            return;
        }

        // CATEGORY_TYPES, SELECTED_ICONS and UNSELECTED_ICONS are parallel by index, so row i of
        // either icon table must describe category i. Items whose view is not found are skipped.
        for(int i = 0; i < CATEGORY_TYPES.length; i++) {
            View dataCard = findCardView(CATEGORY_TYPES[i]);

            if(dataCard != null) {
                if(TrimSwitches.isEnabled(CATEGORY_TYPES[i])) {
                    applyIcons(dataCard, SELECTED_ICONS[i][0], SELECTED_ICONS[i][1], SELECTED_ICONS[i][2]);
                } else {
                    applyIcons(dataCard, UNSELECTED_ICONS[i][0], UNSELECTED_ICONS[i][1], UNSELECTED_ICONS[i][2]);
                }
            }
        }
    }

    private int countEnabledCategories() {
        int count = 0;

        // Returns 0 to 4, one for each enabled entry of CATEGORY_TYPES.
        for(int i = 0; i < CATEGORY_TYPES.length; i++) {
            if(TrimSwitches.isEnabled(CATEGORY_TYPES[i])) {
                count++;
            }
        }
        return count;
    }

    private View findCardView(final int type) {

        View cardView = null;
        // Maps category 1 to contacts, 2 to SMS, 3 to call log and 12 to photo; any other type
        // returns null.
        switch(type) {
        case 1:
            cardView = dataItemContainer.findViewById(R.id.select_item_card_view_contacts);
            break;
        case 2:
            cardView = dataItemContainer.findViewById(R.id.select_item_card_view_sms);
            break;
        case 3:
            cardView = dataItemContainer.findViewById(R.id.select_item_card_view_calllog);
            break;
        case 12:
            cardView = dataItemContainer.findViewById(R.id.select_item_card_view_photo);
            break;
        default:
            break;
        }
        return cardView;
    }

    final void openFindPhoneWebsite() {
        // Opens the site with no account parameters, unlike FindPhoneUrlRunnable.
        LocateLauncher.start(getActivity(), "https://findphone.example/");
    }

    /**
     * Receives selection confirmations from the backup selection view opened by the add item.
     */
    SelectListener selectListener = new BackupChangeListener(this);
    LinearLayout dataItemContainer = null;
    private SparseArray<View> viewCache = null;
    /**
     * The order here fixes the row order of both icon tables.
     */
    private static final int[] CATEGORY_TYPES = new int[]{1, 2, 3, 12};

    /**
     * Row order is contacts, SMS, call log, photo; columns are central icon, cycle and tips mark,
     * as applyIcons expects.
     */
    private static final int[][] SELECTED_ICONS = new int[][] {
        {R.drawable.photostrim_tag_icon_orange_contacts,
        R.drawable.photostrim_tag_cycle_orange,
        R.drawable.photostrim_tag_tips_mark_orange},

        {R.drawable.photostrim_tag_icon_orange_sms,
        R.drawable.photostrim_tag_cycle_orange,
        R.drawable.photostrim_tag_tips_mark_orange},

        {R.drawable.photostrim_tag_icon_orange_calllog,
        R.drawable.photostrim_tag_cycle_orange,
        R.drawable.photostrim_tag_tips_mark_orange},

        {R.drawable.photostrim_tag_icon_orange_photo,
        R.drawable.photostrim_tag_cycle_orange,
        R.drawable.photostrim_tag_tips_mark_orange}
    };

    /**
     * Same layout as SELECTED_ICONS, with grey artwork for disabled categories.
     */
    private static final int[][] UNSELECTED_ICONS = new int[][] {
        {R.drawable.photostrim_tag_icon_light_grey_contacts,
        R.drawable.photostrim_tag_cycle_grey,
        R.drawable.photostrim_tag_tips_mark_grey},

        {R.drawable.photostrim_tag_icon_light_grey_sms,
        R.drawable.photostrim_tag_cycle_grey,
        R.drawable.photostrim_tag_tips_mark_grey},

        {R.drawable.photostrim_tag_icon_light_grey_calllog,
        R.drawable.photostrim_tag_cycle_grey,
        R.drawable.photostrim_tag_tips_mark_grey},

        {R.drawable.photostrim_tag_icon_light_grey_photo,
        R.drawable.photostrim_tag_cycle_grey,
        R.drawable.photostrim_tag_tips_mark_grey}
    };

    private final byte actionCode0 = 0;
    private final byte actionCode1 = 1;
    private final byte actionCode2 = 2;
    private final byte actionCode3 = 3;
    private final byte actionCode4 = 4;
    private final byte actionCode5 = 5;
    private final byte actionCode6 = 6;
    private final byte actionCode7 = 7;
    private final byte actionCode8 = 8;

    private final byte actionCode9 = 9;
    private final byte actionCode10 = 10;
    private final byte actionCode11 = 11;
    private final byte actionCode12 = 12;
    private final byte actionCode13 = 13;


    void recordAction(byte code) {
    }

    ScrollView scrollView = null;
    LinearLayout centerViewsContainer = null;

    /**
     * Written by LocationResultListener when a location result arrives.
     */
    Location location;

    private final int typeOne = 1;
    private final int typeTwo = 2;
    /**
     * 0 until startLogin sets it to typeOne or typeTwo; handleActivityResult ignores results while
     * it is 0.
     */
    private int loginType = 0;
}
