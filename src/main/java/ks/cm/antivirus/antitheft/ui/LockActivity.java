/*
 * Shows the anti-theft lock screen, or a guide layout when started with EXTRA_ACTIVE_MODE false.
 * From the lock screen the user can lock the phone or open a locate web page. In active mode it
 * binds RemoteDataManager and registers a receiver for ACTION_LOCK_SCREEN_ERROR, and onDestroy
 * unregisters it under the same flag. Tapping the lock button logs a LockReport, then asks for an
 * optional code if a pattern exists, or otherwise offers to create one through
 * SavePatternActivity. Tapping the locate link shows a loading view; after 3000 ms
 * urlLoadingRunnable builds a URL from the stored account type and email and hands it to
 * LocateLauncher, and pressing back during that wait cancels it.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.notify.UserOperationBehaviorStat;
import com.drarivik.cyrero.ui.dialog.LoadingView;

import java.net.URLEncoder;

import ks.cm.antivirus.antitheft.LocateLauncher;
import ks.cm.antivirus.antitheft.OrderDataStorage;
import ks.cm.antivirus.antitheft.bean.AntiTheftInfo;
import ks.cm.antivirus.antitheft.report.LockReport;
import ks.cm.antivirus.antitheft.report.RemoteSource;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.antitheft.report.UnlockType;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.AppUtils;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.ShowDialog;
import ks.cm.antivirus.remotedata.RemoteDataManager;
import ks.cm.antivirus.ui.SafeBrowsingDialog2;

public class LockActivity extends KsBaseActivity implements View.OnClickListener {

    public static final String TAG = "LockActivity";
    RelativeLayout mRootLayout;
    LoadingView mLoading;
    /**
     * Read once in onCreate from EXTRA_ACTIVE_MODE, defaulting to true when the extra is missing.
     * It picks the layout and decides whether the receiver is registered and later unregistered,
     * so both steps must see the same value.
     */
    boolean isActiveMode;
    /**
     * Posted on mRootLayout with a 3000 ms delay by the lock_text3 click, and removed by
     * onBackPressed while the loading view is showing. It does nothing once the activity is
     * finishing. Account type 1 maps to google, 2 to fb, and any other value to email.
     */
    Runnable urlLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                if (mLoading != null) {
                    mLoading.hide();
                }
                String type = "email";
                int t = CmbSdkPrefs.getInstance().getPhototrimAccountType();
                if (t == 1) {
                    type = "google";
                } else if (t == 2) {
                    type = "fb";
                }
                String url = "https://findphone.example/?accountType="
                        + URLEncoder.encode(type) + "&email="
                        + URLEncoder.encode(GlobalPref.getInstance().getAntiThiefGcmEmail());
                LocateLauncher.start(LockActivity.this, url);
            }
        }
    };
    /**
     * Only broadcasts with this action make mReceiver show the error dialog; other actions are
     * ignored.
     */
    public static final String ACTION_LOCK_SCREEN_ERROR = "lock_screen_error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActiveMode = getIntent().getBooleanExtra("EXTRA_ACTIVE_MODE", true);

        if (isActiveMode) {
            setContentView(R.layout.intl_activity_antitheft_lock);
            // Binding happens only in active mode. showTipDialog, which is reachable only from the
            // active layout's button, later calls getService() on this manager.
            RemoteDataManager.getInstance().bind(null);
            registerReceiver();
        } else {
            setContentView(R.layout.intl_activity_antitheft_guide);
        }
        // initViews looks up the title and root views in either layout, so both layouts must
        // contain them. The lock text and button views are looked up only in active mode, after
        // the matching layout has been set above.
        initViews();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so page order code 24 is recorded each time the activity becomes
        // visible, not only when it is created.
        UserOperationBehaviorStat.recordPageOrder((byte) 24);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        LinearLayout mBackLayout = (LinearLayout) this.findViewById(R.id.main_title_layou_back);
        mBackLayout.setVisibility(View.VISIBLE);
        mBackLayout.setOnClickListener(this);

        TextView custom_title_label = (TextView) this.findViewById(R.id.custom_title_label);
        custom_title_label.setVisibility(View.VISIBLE);
        custom_title_label.setText(R.string.inti_pro_anti_theft_lock_descript_title);
        mRootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // The root background follows the colour resource returned by ThemeUtils for the current
        // theme.
        mRootLayout.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColorRes()));

        if (isActiveMode) {
            TextView lock_text1 = (TextView) findViewById(R.id.lock_text1);
            lock_text1.setText(getString(R.string.intl_antitheft_index_tip_lock));
            TextView lock_text3 = (TextView) findViewById(R.id.lock_text3);
            // The string resource is rendered as HTML, so its markup appears as styled text. The
            // whole view is clickable and routed to onClick as lock_text3.
            lock_text3.setText(Html.fromHtml(getResources().getString(R.string.intl_antitheft_lock_text3)));
            lock_text3.setOnClickListener(this);
            LinearLayout btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
            TextView lock_btn = (TextView) findViewById(R.id.tv_lock_btn);
            lock_btn.setText(R.string.intl_antitheft_lock_btn);
            btn_layout.setOnClickListener(this);
        }

    }

    private void initData() {
        // Created after the views are set up. onBackPressed and urlLoadingRunnable null-check it,
        // while the lock_text3 click uses it directly.
        mLoading = new LoadingView(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when onCreate registered the receiver, which it decides by the same
        // isActiveMode flag.
        if (isActiveMode) {
            unRegisterReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Lock button: logs click 1, then either asks for an optional code when a pattern
            // exists or prompts the user to create a pattern first.
            case R.id.btn_layout:
                reportData(1);
                if (PatternUtils.hasPattern()) {
                    showTipDialog();
                } else {
                    showGuidePatternDialog();
                }
                break;
            case R.id.main_title_layou_back:
                finish();
                break;
            // Locate link: logs click 2. The anonymous Runnable is invoked with run() directly, so
            // it runs synchronously on the UI thread; only urlLoadingRunnable is delayed.
            case R.id.lock_text3:
                reportData(2);
                new Runnable() {
                    @Override
                    public void run() {
                        int type = CmbSdkPrefs.getInstance().getPhototrimAccountType();
                        // Label text and colour follow the same type codes as urlLoadingRunnable:
                        // 1 is Google+, 2 is Facebook, and anything else is Email. The chosen
                        // label and the effective email fill the loading subtitle.
                        String str = "<font color=#1a9bf5>Email</font>";
                        if (type == 1) {
                            str = "<font color=#f76161>Google+</font>";
                        } else if (type == 2) {
                            str = "<font color=#739bff>Facebook</font>";
                        }

                        String username = CmbSdkPrefs.getInstance().getEffectiveEmail();

                        mLoading.showTitleAndSubtitle(
                                1,
                                getString(R.string.intl_antitheft_url_loading_title_top),
                                Html.fromHtml(getString(R.string.intl_antitheft_url_loading_title_bottom,
                                        str, username)));
                        // The delay keeps the loading message on screen for three seconds before
                        // the page opens. A back press within that window removes this callback.
                        mRootLayout.postDelayed(urlLoadingRunnable, 3000);
                    }
                }.run();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While loading is showing, back hides it and cancels the pending launch instead of
        // leaving the activity.
        if (mLoading != null && mLoading.isLoading()) {
            mLoading.hide();
            mRootLayout.removeCallbacks(urlLoadingRunnable);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dialog for entering an optional lock code. The clear icon empties the field, and
     * afterTextChanged shows the icon only while the field has text.
     */
    private void showTipDialog() {
        View myview = LayoutInflater.from(this).inflate(R.layout.intl_dialog_lock_dialog, null);
        final ShowDialog dialog = new ShowDialog(this, R.style.dialog, myview);
        final EditText text = (EditText) myview.findViewById(R.id.edit_phone_text);
        AppUtils.focusEditTextAndShowKeyboard(this, text);
        final ImageView imageView = (ImageView) myview.findViewById(R.id.edit_phone_image);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });

        text.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(text.getText().toString())) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        });
        Button dialog_btn_cancel = (Button) myview
                .findViewById(R.id.dialog_btn_cancel);
        Button btn_ok = (Button) myview
                .findViewById(R.id.btn_btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the input is read. A non-empty code is saved as
                // AntiTheftInfo and sets lock flag 5, while empty input sets flag 1 and saves
                // nothing.
                dialog.dismiss();
                String code = text.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    AntiTheftInfo info = new AntiTheftInfo();
                    info.setCode(code);
                    OrderDataStorage.save(info);
                    GlobalPref.getInstance().setAntitheftLockFlag(5);
                } else {
                    GlobalPref.getInstance().setAntitheftLockFlag(1);
                }
                // When a pattern exists, the remote service password is set to an empty string.
                // Any exception from getService() or setPassword is caught and ignored, so the tap
                // still ends normally.
                if (PatternUtils.hasPattern()) {
                    try {
                        RemoteDataManager.getInstance().getService().setPassword("");
                    } catch (Exception e) {
                    }
                }
            }
        });
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds and sends a LockReport. clickEntery is 1 for the lock button and 2 for the locate
     * link. lockType is Pattern when a pattern exists and Code otherwise, source is Local and
     * status 0. time1 is the current Unix time in whole seconds, truncated by integer division and
     * cast to int.
     */
    private void reportData(int clickEntery) {
        LockReport reportData = new LockReport();
        reportData.click = clickEntery;
        reportData.lockType = PatternUtils.hasPattern() ? UnlockType.Pattern.code : UnlockType.Code.code;
        reportData.source = RemoteSource.Local.code;
        reportData.status = 0;
        reportData.time1 = (int) (System.currentTimeMillis() / 1000);
        ReportFactory.create().report(reportData);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOCK_SCREEN_ERROR);
        registerReceiver(mReceiver, filter);
    }

    private void unRegisterReceiver() {
        unregisterReceiver(mReceiver);
    }

    /**
     * Registered from onCreate only in active mode. It ignores null intents and shows
     * showErrorDialog only for ACTION_LOCK_SCREEN_ERROR.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent != null) {
                if (ACTION_LOCK_SCREEN_ERROR.equals(intent.getAction())) {
                    showErrorDialog();
                }
            }
        }

    };

    /**
     * Lock-error dialog: OK dismisses it and shows the error toast, and cancel only dismisses it.
     */
    final void showErrorDialog() {
        View myview = LayoutInflater.from(this).inflate(R.layout.intl_dialog_lock_screen_error, null);
        final ShowDialog dialog = new ShowDialog(this, R.style.dialog, myview);
        Button btn_ok = (Button) myview.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUtils.showToast(LockActivity.this,
                        getString(R.string.intl_dialog_lock_screen_error_toast), true);
            }
        });
        Button dialog_btn_cancel = (Button) myview.findViewById(R.id.btn_cancel);
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Shown when no pattern exists. The go button opens SavePatternActivity with launch_mode 3 and
     * the anti-theft title, then dismisses the dialog. Cancel only dismisses, leaving the user on
     * the lock screen.
     */
    private void showGuidePatternDialog() {
        final SafeBrowsingDialog2 dialog = new SafeBrowsingDialog2(LockActivity.this);
        dialog.showIconFontHeader(R.string.iconfont_cloud);

        dialog.setDialogStyle(1);
        dialog.setContinueButton(R.string.intl_general_btn_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 0);

        dialog.setGoBackButtonStyled(R.string.intl_anti_theft_page_noti_set_pw_go,
        new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LockActivity.this,
                        SavePatternActivity.class);
                intent.putExtra("launch_mode", 3);
                intent.putExtra("title", getString(R.string.intl_menu_anti_theft));
                NetworkUtils.startActivity(LockActivity.this, intent);
                dialog.dismiss();
            }
        }, 0);

        dialog.setTitle(R.string.intl_anti_theft_page_noti_set_pw);
        dialog.setContent(R.string.intl_anti_theft_page_noti_set_pw_newuser_text);
        dialog.setButtonWeight(1);

        dialog.show();
    }
}
