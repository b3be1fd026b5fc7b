/*
 * Collects a feedback report (a description, a question category, a contact or IM account and up
 * to three gallery screenshots) and submits it through the shared FeedbackManager. Callers build
 * the launch intent with getLaunchIntent. onCreate reads its extras in initData before initView,
 * which uses the entry page and region flag to choose the visible fields and preselect a category.
 * The FeedbackDialog listener and the preSelect methods both write mFeedBackQuestion, which
 * confirm checks before startCommit configures the manager and submits. Thumbnails added in
 * onActivityResult and removed by DeleteOnClickListen keep mScreenShotList, mScreenShotCount and
 * the thumbnail row in step.
 */
package com.drarivik.cyrero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.NetworkUtil;
import com.cleanmaster.security.util.ViewUtils;
import com.cleanmaster.security.view.TranslucentFrameLayout;
import com.drarivik.c.layout.LocaleUtils;
import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.notify.UserOperationBehaviorStat;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.feedback.FeedbackDialog;
import com.drarivik.cyrero.feedback.FeedbackItem;
import com.drarivik.cyrero.feedback.FeedbackListener;
import com.drarivik.cyrero.feedback.FeedbackManager;
import com.drarivik.cyrero.feedback.UploadCallback;
import com.drarivik.cyrero.sdk.user.AccountUtils;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.drarivik.cyrero.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult acts only on results that carry it
     * together with RESULT_OK.
     */
    private static final int LOAD_IMAGES_RESULT = 5;

    /**
     * Offers the category and IM type lists. It is created in initData with the region flag,
     * opened with a category number from onClick or showFeedBackDialog, and reports picks through
     * its listener.
     */
    private FeedbackDialog mFeedBackData;

    EditText mEditContent;

    TextView mFeedBackQuestionView;

    TextView mFeedBackIMTypeView;

    private Button mFeedback;

    Button mBtnScrrenShotImage;

    LinearLayout mImageViewLayout;

    TextView mScreenShotTextView;

    /**
     * Number of thumbnails on screen. The add and delete paths keep it equal to the size of
     * mScreenShotList, and at 3 the add button is hidden.
     */
    int mScreenShotCount = 0;

    /**
     * Side length in pixels used both for the square add button and as the fit size when decoding
     * thumbnails; set once from getScreenShotWidth.
     */
    private int mScreenWidth = 0;

    /**
     * 图片地址数组
     */
    List<String> mScreenShotList = new ArrayList<String>(3);

    /**
     * Chosen question category. Preselection or the dialog replaces it, and it is passed unchanged
     * to FeedbackManager.init; initData makes sure it is non-null before confirm can read it.
     */
    FeedbackItem mFeedBackQuestion;

    /**
     * Chosen IM contact type. It stays null until the dialog reports category 2, and startCommit
     * then sends an empty type.
     */
    FeedbackItem mFeedBackIMType;

    /**
     * Receives the result message codes posted from the submit callbacks in startCommit.
     */
    Handler mFeedBackHandler;

    /**
     * Progress view shown once a submission starts; onKeyUp asks it whether Back must be consumed.
     */
    LoadingView mLoadingDlgManager;

    private static final int FEEDBACK_SUCCES = 0;
    private static final int FEEDBACK_FAIL = -1;

    // 反馈提交结果消息 1 成功  2 失败  3 结束
    private final static int MSG_FEEDBACK_RESULT_SUCCES = 1;
    private final static int MSG_FEEDBACK_RESULT_FAIL = 2;
    private final static int MSG_FEEDBACK_RESULT_END = 3;

    /**
     * Caps the number of screenshots and also sets the divisor in getScreenShotWidth.
     */
    private final static int SCREEN_SHOT_MAX_NUMS = 3;

    private EditText mETEmail;

    private EditText mEditIMContactType;

    private TextView mHintextView;

    /**
     * Entry page name from the intent, compared with EntryPage toString values. It stays null when
     * the extra is absent, and the TextUtils.equals checks then match nothing.
     */
    private String mEntryFrom;

    private RelativeLayout mFeedBackIMTypeLayout;

    private TextView mFeedBackCnIMType = null;

    /**
     * Region flag, true unless the intent carries INTENT_KEY_INTL. It picks the server, the app id
     * and which contact fields are shown.
     */
    private boolean isIntl = true;

    public static final String INTENT_KEY_ENTRY_FROM = "from";  //入口参数（各业务模块入口的统一标识，请保持唯一性）
    public static final String INTENT_KEY_INTL = "intl";  //是否海外
    public static final String INTENT_FROM_PAGE = "from_page";

    public static final String INTENT_KEY_APPLOCK_ENABLED = "applock_enabled";   //是否启用了AppLock功能
    public static final String INTENT_KEY_SCREENSAVER_ENABLED = "screensaver_enabled";   //是否启用了锁屏保护功能
    public static final String INTENT_KEY_USAGE_PERM = "applock_usage_perm";   //是否授权AppLock的使用情况访问权限
    public static final String INTENT_KEY_APPLOCK_LOCK_MODE = "applock_lock_mode";  //上锁模式

    private boolean mApplockEnabled = false;  //是否启用了AppLock功能
    private boolean mScreensaverEnabled = false;   //是否启用了锁屏保护功能
    private boolean mUsagePermEnabled = false;   //是否授权AppLock的使用情况访问权限
    private String mAppLockMode = "";  //上锁模式
    public static final int CMS_APP_ID_CN = 12;
    public static final int CMS_APP_ID_INTL = 14;
    public static final int CMLOCKER_ID = 6;


    public static final String UPLOAD_FEEDBACK_URL_FOREIGN = "https://feedback.example/report";

    public static final String UPLOAD_FEEDBACK_URL_CN = "http://feedback-cn.example/report";

    /**
     * Reads the region flag from the is_intl meta-data entry. A missing key counts as "true".
     * Boolean.parseBoolean accepts only "true", ignoring case, so "yes" gives false. Any
     * exception, such as the package having no meta-data bundle, leaves the flag true.
     */
    @Deprecated
    public static Intent getLaunchIntent(Context context, EntryPage from, boolean applockEnabled, boolean screensaverEnabled, boolean usagePermEnabled, String appLockMode) {
        boolean isIntl = true;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String isIntlStr = info.metaData.getString("is_intl");
            if(isIntlStr == null){
                isIntlStr = "true";
            }
            isIntl = Boolean.parseBoolean(isIntlStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getLaunchIntent(context, from, isIntl, applockEnabled, screensaverEnabled, usagePermEnabled, appLockMode);
    }

    /**
     * Packs every launch option as an extra and asks for no transition animation. from must be
     * non-null because toString is called on it.
     */
    public static Intent getLaunchIntent(Context context, EntryPage from, boolean intl, boolean applockEnabled, boolean screensaverEnabled, boolean usagePermEnabled, String appLockMode) {
        Intent intent = new Intent();
        intent.setClass(context, FeedBackActivity.class);
        intent.putExtra(INTENT_KEY_ENTRY_FROM, from.toString());
        intent.putExtra(INTENT_KEY_INTL, intl);
        intent.putExtra(INTENT_KEY_APPLOCK_ENABLED, applockEnabled);//是否启用了applock
        intent.putExtra(INTENT_KEY_SCREENSAVER_ENABLED, screensaverEnabled);//是否启用了锁屏保护功能
        intent.putExtra(INTENT_KEY_USAGE_PERM, usagePermEnabled);//是否授权AppLock的使用情况访问权限
        intent.putExtra(INTENT_KEY_APPLOCK_LOCK_MODE, appLockMode);//applock 锁屏方式
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * Binds views and applies entry-specific setup. It must run after initData because it reads
     * mEntryFrom and isIntl and may replace the placeholder question created there.
     */
    private void initView() {

        View titleLayout = findViewById(ViewIds.feedback_activity_custom_titile);

        TextView myTextView = (TextView) titleLayout.findViewById(ViewIds.custom_title_label);
        myTextView.setText(CmBackupSdkResourceIds.photostrim_tag_activity_title_feedback);
        myTextView.setClickable(true);
        myTextView.setOnClickListener(this);

        ImageButton leftButton = (ImageButton) titleLayout.findViewById(ViewIds.custom_title_btn_left);
        leftButton.setOnClickListener(this);

        View questionlayoutView = findViewById(ViewIds.feedback_common_question_layout);
        questionlayoutView.setOnClickListener(this);

        mFeedBackIMTypeLayout = (RelativeLayout) findViewById(ViewIds.feedback_im_type_layout);
        mFeedBackIMTypeLayout.setOnClickListener(this);

        mFeedBackQuestionView = (TextView) findViewById(ViewIds.feedback_question);
        mFeedBackIMTypeView = (TextView) findViewById(ViewIds.feedback_im_type);

        mFeedback = (Button) findViewById(ViewIds.btn_commit);

        mEditContent = (EditText) findViewById(ViewIds.edit_des);
        mBtnScrrenShotImage = (Button) findViewById(ViewIds.btn_screen_shot);

        // The add button gets the same square size as the thumbnails, so the row stays uniform.
        mScreenWidth = getScreenShotWidth();

        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth);
        mBtnScrrenShotImage.setLayoutParams(ps);
        mBtnScrrenShotImage.setOnClickListener(this);
        mImageViewLayout = (LinearLayout) findViewById(ViewIds.image_layout);

        mScreenShotTextView = (TextView) findViewById(ViewIds.tv_screen_shot_hint);
        mHintextView = (TextView) findViewById(ViewIds.textViewHint);
        mEditIMContactType = (EditText) findViewById(ViewIds.edit_connect);
        mFeedback.setOnClickListener(this);
        mETEmail = (EditText) findViewById(ViewIds.feedback_im_email_type);
        mFeedBackCnIMType = (TextView) findViewById(ViewIds.cn_im_tips);
        // For the locker entry an email field replaces the IM type row and is prefilled with the
        // primary account email; startCommit reads this field back for that entry only.
        if (TextUtils.equals(mEntryFrom, EntryPage.SDK_LOCKER.toString())) {
            findViewById(ViewIds.feedback_im_type_layout).setVisibility(View.GONE);
            mETEmail.setVisibility(View.VISIBLE);
            mETEmail.setText(AccountUtils.findPrimaryEmail(BackupSdk.appContext));
        }

        if (LocaleUtils.isRightToLeft()) {
            mEditContent.setGravity(Gravity.RIGHT);
            mEditIMContactType.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        Intent intent = getIntent();
        if (null != intent) {
            // Preselections run in this order: app lock page, WiFi, private browsing, app lock
            // theme. Each replaces mFeedBackQuestion, so a later match wins.
            String from_page = intent.getStringExtra(INTENT_FROM_PAGE);
            if (!TextUtils.isEmpty(from_page) && from_page.equals("AppLockPage")) {
                preSelectAppLock();
            }
        }

        // Outside the international build the hint and the IM type picker are hidden and a fixed
        // tips view is shown instead; startCommit supplies the IM type itself in that case.
        if (!isIntl) {
            mHintextView.setVisibility(View.GONE);
            mFeedBackIMTypeLayout.setVisibility(View.GONE);
            mFeedBackCnIMType.setVisibility(View.VISIBLE);
        }

        if (TextUtils.equals(mEntryFrom, EntryPage.WIFI_SCAN_RESULT_CARD.toString())) {
            mEditContent.setHint(CmBackupSdkResourceIds.intl_wifi_feedback_speedtest_content);
            preSelectWiFi();
        }

        if (TextUtils.equals(mEntryFrom, EntryPage.PRIVATE_BROWSING.toString())) {
            preSelectPrivateBrowsing();
        }
        if (TextUtils.equals(mEntryFrom, EntryPage.APPLOCK_THEME.toString())) {
            preSelectApplockTheme();
        }

        // Keeps the translucent title container from resizing for the soft keyboard or padding for
        // the bottom system window.
        TranslucentFrameLayout translucentlayout = (TranslucentFrameLayout) findViewById(ViewIds.title_layout);
        translucentlayout.setResizeSoftInputMode(false);
        translucentlayout.setFitBottomSystemWindows(false);
    }

    /**
     * Installs an already selected item, so confirm accepts it without opening the dialog. The
     * code number goes to the server unchanged.
     */
    private void preSelectAppLock() {
        mFeedBackQuestion = new FeedbackItem();
        mFeedBackQuestion.code = 247;
        mFeedBackQuestion.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_applock;
        mFeedBackQuestion.selected = true;

        mFeedBackQuestionView.setText(mFeedBackQuestion.labelRes);
    }

    /**
     * Code 268 is also the value the dialog listener checks before switching the description hint
     * to the speed-test text.
     */
    private void preSelectWiFi() {
        mFeedBackQuestion = new FeedbackItem();
        mFeedBackQuestion.code = 268;
        mFeedBackQuestion.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_wifi;
        mFeedBackQuestion.selected = true;

        mFeedBackQuestionView.setText(mFeedBackQuestion.labelRes);
    }

    private void preSelectPrivateBrowsing() {
        mFeedBackQuestion = new FeedbackItem();
        mFeedBackQuestion.code = 284;
        mFeedBackQuestion.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_private_browsing;
        mFeedBackQuestion.selected = true;

        mFeedBackQuestionView.setText(mFeedBackQuestion.labelRes);
    }

    private void preSelectApplockTheme() {
        mFeedBackQuestion = new FeedbackItem();
        mFeedBackQuestion.code = 289;
        mFeedBackQuestion.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_applock_theme;
        mFeedBackQuestion.selected = true;

        mFeedBackQuestionView.setText(mFeedBackQuestion.labelRes);
    }

    /**
     * Reads the launch extras into fields, then creates the loading view, the result handler, a
     * placeholder question and the dialog, whose listener routes picks by category.
     */
    private void initData() {

        Intent intent = getIntent();
        if (null != intent) {
            if ( intent.hasExtra(INTENT_KEY_ENTRY_FROM) ) {
                mEntryFrom = intent.getStringExtra(INTENT_KEY_ENTRY_FROM);
            }
            if  ( intent.hasExtra(INTENT_KEY_INTL) ) {
                // The default only applies if the stored extra is not a boolean; a missing key
                // never reaches here, so the field keeps its initial true.
                isIntl = intent.getBooleanExtra(INTENT_KEY_INTL, true);
            }

            mApplockEnabled = intent.getBooleanExtra(INTENT_KEY_APPLOCK_ENABLED, false);
            mScreensaverEnabled = intent.getBooleanExtra(INTENT_KEY_SCREENSAVER_ENABLED, false);
            mUsagePermEnabled = intent.getBooleanExtra(INTENT_KEY_USAGE_PERM, false);
            mAppLockMode = intent.getStringExtra(INTENT_KEY_APPLOCK_LOCK_MODE);
        }

        mLoadingDlgManager = new LoadingView(this);
        mFeedBackHandler = new FeedBackHandler(this);
        // Placeholder so confirm can read selected before any choice has been made; preselection
        // and dialog picks replace it.
        mFeedBackQuestion = new FeedbackItem();

        mFeedBackData = new FeedbackDialog(this, isIntl);
        mFeedBackData.setListener(new FeedbackListener() {

            @Override
            public void onItemSelected(int category, FeedbackItem itemtype) {
                // Category numbers follow the values passed to show. 2 is the IM type list, and
                // the others checked here update the question choice.
                if (null != itemtype) {
                    // 问题类别选择 1、3、4、5、6、7，联系方式类别 2
                    if ( category == 1 || category == 3
                            || category == 4 || category == 5
                            || category == 6 || category == 7 ) {
                        mFeedBackQuestion = itemtype;
                        mFeedBackQuestionView.setText(mFeedBackQuestion.labelRes);

                    } else if (category == 2) {
                        mFeedBackIMType = itemtype;
                        mFeedBackIMTypeView.setText(mFeedBackIMType.labelRes);
                    }

                    // Runs for every pick, IM type picks included, so any pick other than code 268
                    // restores the generic question hint.
                    if (itemtype.code == 268) {
                        mEditContent.setHint(CmBackupSdkResourceIds.intl_wifi_feedback_speedtest_content);
                    } else {
                        mEditContent.setHint(CmBackupSdkResourceIds.photostrim_tag_feedback_question_hint);
                    }
                }
            }
        });
    }

    /**
     * Checks in order: an empty description focuses the field and shows a toast, an unselected
     * category shows a toast, and only then does it submit.
     */
    private void confirm() {
        if (TextUtils.isEmpty(mEditContent.getEditableText().toString())) {
            showNoContentDialog();
        } else {
            if (!mFeedBackQuestion.selected) {
                showNotChooseQuestionTips();
            } else {
                startCommit();
            }
        }
    }

    private void showNotChooseQuestionTips() {
        ToastUtil.showToastRes(FeedBackActivity.this, CmBackupSdkResourceIds.photostrim_tag_feedback_nochoose_quetype);
    }

    private void showNoContentDialog() {

        mEditContent.requestFocus();
        ToastUtil.showToastRes(FeedBackActivity.this, CmBackupSdkResourceIds.photostrim_tag_feedback_no_content);
    }

    /**
     * Gathers the form, configures the shared FeedbackManager and submits when the network is up.
     * The contact email comes from the typed field for the locker entry and from the primary
     * account otherwise.
     */
    private void startCommit() {
        String desc = mEditContent.getEditableText().toString();
        String contactNumber = "";
        if (TextUtils.equals(mEntryFrom, EntryPage.SDK_LOCKER.toString())) {
            contactNumber = mETEmail.getText().toString();
        } else {
            contactNumber = AccountUtils.findPrimaryEmail(BackupSdk.appContext);
        }
        // Shared instance; every setter and init runs on each submission, so the values it holds
        // are the ones just set here.
        final FeedbackManager feedBackManager = FeedbackManager.getInstance();
        feedBackManager.setUseOverseasServer(isIntl);

        feedBackManager.setAppLockEnabled(mApplockEnabled);
        feedBackManager.setScreensaverEnabled(mScreensaverEnabled);
        feedBackManager.setUsagePermEnabled(mUsagePermEnabled);
        feedBackManager.setLockMode(mAppLockMode);

        String imType = "";
        if (mFeedBackIMType != null) {
            imType = getString(mFeedBackIMType.labelRes);
        }

        // Outside the international build the IM picker is hidden, so a fixed type string replaces
        // any label.
        if (!isIntl) {
            imType = "QQ";
        }

        String imAcount = "";
        if (mEditIMContactType.getEditableText() != null) {
            imAcount = mEditIMContactType.getEditableText().toString();
        }
        feedBackManager.setImType(imType);
        feedBackManager.setImAccount(imAcount);
        // App id is CMLOCKER_ID (6) for the locker entry, otherwise 14 for international or 12 for
        // the other build.
        if (TextUtils.equals(mEntryFrom, EntryPage.SDK_LOCKER.toString())) {
            feedBackManager.init(CMLOCKER_ID, desc, contactNumber, mScreenShotList,
                    mFeedBackQuestion, mEntryFrom);
        } else {
            feedBackManager.init(isIntl ? CMS_APP_ID_INTL : CMS_APP_ID_CN, desc, contactNumber, mScreenShotList,
                    mFeedBackQuestion, mEntryFrom);
        }

        // Without a network a toast is shown and nothing is submitted, and the loading view stays
        // hidden.
        if ( NetworkUtil.isNetworkAvailable(this) ) {
            // The callbacks touch no views; they only post message codes, leaving the reaction to
            // mFeedBackHandler.
            feedBackManager.submit(new UploadCallback() {
                @Override
                public void onSuccess() {
                    Message msg = Message.obtain();
                    msg.what = MSG_FEEDBACK_RESULT_SUCCES;
                    mFeedBackHandler.sendMessage(msg);
                }

                @Override
                public void onFailure() {
                    Message msg = Message.obtain();
                    msg.what = MSG_FEEDBACK_RESULT_FAIL;
                    mFeedBackHandler.sendMessage(msg);
                }
            });

            mLoadingDlgManager.showMessageRes(MSG_FEEDBACK_RESULT_SUCCES, CmBackupSdkResourceIds.photostrim_tag_feedback_start);
        } else {
            ToastUtil.showToastRes(FeedBackActivity.this, CmBackupSdkResourceIds.user_error_no_connection);
        }

    }

    /**
     * The layout must be set before initView looks up views, and initData must run before
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResourceIds.photostrim_tag_activity_feedback);
        initData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // When no entry extra was passed, mEntryFrom is null and equals throws; the catch logs
            // it so onStart completes.
            if (mEntryFrom.equals(EntryPage.SAFEBOX_MAIN.toString())) {
                UserOperationBehaviorStat.recordPageOrder((byte) 15);
            }
        } catch (Exception e) {
            Logger.log(LogModule.alone, "Exception e = " + e.getMessage());
        }

    }

    @Override
    protected void onResume() {
        if (!isFristShowViewSend) {
            isFristShowViewSend = true;
        }
        super.onResume();
    }

    /**
     * Opens a picker on the external image store. If the picker can't start, for example when no
     * app handles ACTION_PICK, the exception is swallowed and nothing happens.
     */
    protected void loadImages() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (mImageUri != null) {
            try {
                Intent imageintent = new Intent(Intent.ACTION_PICK, mImageUri);
                startActivityForResult(imageintent, LOAD_IMAGES_RESULT);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Turns a picked image into a thumbnail. It resolves the file path through the DATA column,
     * decodes a bitmap scaled to mScreenWidth, then adds the thumbnail with a delete handler and
     * records the path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOAD_IMAGES_RESULT && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor c = null;
                try {
                    c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (c != null) {
                        // Only the first row is read; the query by a single content URI is
                        // expected to yield one.
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumn[0]);
                        String picturePath = c.getString(columnIndex);
                        Bitmap bitmap = BitmapUtil.decodeBitmapFit(picturePath, mScreenWidth, true);
                        // A failed decode adds nothing, so the list, the count and the row stay
                        // unchanged.
                        if (bitmap != null) {

                            View ssv = LayoutInflater.from(FeedBackActivity.this).inflate(LayoutResourceIds.photostrim_tag_activity_feedback_screemshot, null);
                            ImageView imgView = (ImageView) ssv.findViewById(ViewIds.screenShotImageView);
                            ImageView delView = (ImageView) ssv.findViewById(ViewIds.deleteImageView);
                            imgView.setImageBitmap(bitmap);
                            delView.setOnClickListener(new DeleteOnClickListen(ssv, picturePath));

                            mImageViewLayout.addView(ssv);
                            mScreenShotTextView.setVisibility(View.GONE);

                            // Each thumbnail is followed by a 2dp spacer; DeleteOnClickListen
                            // relies on this pairing to remove both.
                            View spcaceView = new View(FeedBackActivity.this);
                            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewUtils.dpToPx(FeedBackActivity.this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
                            spcaceView.setLayoutParams(lps);
                            mImageViewLayout.addView(spcaceView);

                            mScreenShotList.add(picturePath);
                            mScreenShotCount++;
                            // After the third image the add button is hidden, which keeps picks at
                            // SCREEN_SHOT_MAX_NUMS.
                            if (mScreenShotCount == 3) {
                                mBtnScrrenShotImage.setVisibility(View.GONE);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(LogModule.toulan, "load image failed, msg:" + e.getMessage());
                } finally {
                    // Closes the cursor on both the normal and the exception path.
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
        }
    }

    /**
     * Bound to one thumbnail view and its file path; removes that thumbnail, its spacer and its
     * path, then restores the add button and the empty-state hint as needed.
     */
    private class DeleteOnClickListen implements View.OnClickListener {

        View screenShotView;
        String imagePath;

        public DeleteOnClickListen(View view, String path) {
            screenShotView = view;
            imagePath = path;
        }

        @Override
        public void onClick(View v) {
            // The index is taken before removal. Once the thumbnail is gone its spacer shifts into
            // that index, so removeViewAt removes the spacer. Example: [A, gap, B, gap], deleting
            // B: index 2, then [A, gap, gap], then removeViewAt(2) gives [A, gap].
            int index = mImageViewLayout.indexOfChild(screenShotView);
            mImageViewLayout.removeView(screenShotView);
            mImageViewLayout.removeViewAt(index);
            // Removes the first equal path; if the same image was picked twice, either entry
            // serves.
            mScreenShotList.remove(imagePath);
            mScreenShotCount--;
            if (mScreenShotCount != SCREEN_SHOT_MAX_NUMS) {
                mBtnScrrenShotImage.setVisibility(View.VISIBLE);
            }
            if (mScreenShotCount == 0) {
                mScreenShotTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Title label and back button hide the keyboard and close the screen; the other ids open the
     * picker, submit, or open a dialog list.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.custom_title_label || viewId == ViewIds.custom_title_btn_left) {
            hideSoftInput(FeedBackActivity.this);
            finish();
        } else if (viewId == ViewIds.btn_screen_shot) {
            loadImages();
        } else if (viewId == ViewIds.btn_commit) {
            confirm();
        } else if (viewId == ViewIds.feedback_common_question_layout) {
            showFeedBackDialog(mEntryFrom);
        } else if (viewId == ViewIds.feedback_im_type_layout) {
            mFeedBackData.show(2);
        }

    }

    /**
     * Maps the entry page to the category number passed to show. Several entries share 6, and any
     * other or null entry falls back to 1.
     */
    private void showFeedBackDialog(String entryFrom) {
        if (TextUtils.equals(entryFrom, EntryPage.SDK_LOCKER.toString())) {
            mFeedBackData.show(3);
        } else if (TextUtils.equals(entryFrom, EntryPage.FIND_PHONE.toString())) {
            mFeedBackData.show(4);
        } else if (TextUtils.equals(entryFrom, EntryPage.VAULT.toString())) {
            mFeedBackData.show(5);
        } else if (TextUtils.equals(entryFrom, EntryPage.CMS_MAIN.toString())) {
            mFeedBackData.show(6);
        } else if (TextUtils.equals(entryFrom, EntryPage.APPLOCK.toString())) {
            mFeedBackData.show(9);
        } else if (TextUtils.equals(entryFrom, EntryPage.WIFI_SCAN_RESULT_CARD.toString())) {
            mFeedBackData.show(7);
        } else if (TextUtils.equals(entryFrom, EntryPage.PRIVATE_BROWSING.toString())) {
            mFeedBackData.show(6);
        } else if (TextUtils.equals(entryFrom, EntryPage.APPLOCK_THEME.toString())) {
            mFeedBackData.show(6);
        } else {
            mFeedBackData.show(1);
        }
    }

    /**
     * Back is consumed, returning true, while the loading view is visible and blocking; otherwise
     * the screen finishes and the key is reported unhandled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            boolean isHandle = mLoadingDlgManager.isVisibleAndBlocking();

            if (!isHandle) {
                finish();
            }
            return isHandle;
        }
        return false;
    }

    /**
     * Hides the keyboard for the focused view's window. Returns false when the activity, the
     * service or a focused view is missing.
     */
    private boolean hideSoftInput(Activity act) {

        if (null == act) {
            return false;
        }

        InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
        if (null == imm) {
            return false;
        }
        View v = act.getCurrentFocus();
        if (null == v) {

            return false;
        }
        return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Leaves a ninth of the screen width aside and divides the rest into four slots, three
     * thumbnails plus the add button. Example: 1080 px gives 120 px reserved and (1080 - 120) / 4
     * = 240 px.
     */
    private int getScreenShotWidth() {
        int screenWidth = ViewUtils.getScreenWidth(this);
        int btnWidth = (int) (screenWidth * 1.0 / 9);

        return (screenWidth - btnWidth) / (SCREEN_SHOT_MAX_NUMS + 1);
    }


    /**
     * Reports title_layout as the only background view, the same translucent container configured
     * at the end of initView.
     */
    @Override
    public int[] getBackgroundViewId() {
        return new int[]{ViewIds.title_layout};
    }
}
