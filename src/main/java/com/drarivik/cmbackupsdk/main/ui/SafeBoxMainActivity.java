package com.drarivik.cmbackupsdk.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.BackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cyrero.activity.EntryPage;
import com.drarivik.cyrero.util.BitmapUtil;
import com.drarivik.cyrero.util.CloudDetailLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The safe box's main screen, reached after login or unlock: the account, its cloud space, and
 * one row per backup category (contacts, photos, SMS, call logs) with its cloud and local counts.
 * A row opens the category's cloud detail; the title bar opens the task list and the settings.
 */
public class SafeBoxMainActivity extends BaseSafetyLockActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    static final String EXTRA_FROM_LOGIN = "extra_from_login";
    static final String ACTION_SPACE_UPDATED = "com.cleanmaster.phototrims.action.ACTION_USER_UPDATE_SPACE_SUCCESS";
    static final String ACTION_AVATAR_DOWNLOADED = "com.cleanmaster.phototrims.action.ACTION_USER_AVATAR_DOWNLOAD_SUCCESS";
    /** Rows in screen order, as SafeBoxItem types and the backup categories they stand for. */
    private static final int[][] CATEGORIES = {
            {SafeBoxItem.TYPE_CONTACTS, 1}, {SafeBoxItem.TYPE_PHOTOS, 12},
            {SafeBoxItem.TYPE_SMS, 2}, {SafeBoxItem.TYPE_CALLLOGS, 3}};
    private static final long CHECK_PERIOD_MS = 1000L;

    ImageView mIvUserIcon;
    volatile boolean mIsBackuping = false;
    volatile boolean mIsRestoreing = false;
    volatile boolean mIsTaskRunning = false;
    /** 1: a backup or restore runs; 2: it has ended, so the counts are read again. */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == 1) {
                showTaskState(true);
            } else if (msg.what == 2) {
                showTaskState(false);
                refreshItems();
            }
        }
    };

    private long mSpaceQuota = 0L;
    private long mSpaceLeft = 0L;
    private TextView mTvUserName;
    private TextView mTvUserEmail;
    private TextView mTvSpace;
    private TextView mTvTaskState;
    private RunningProgressBar mSpaceBar;
    private SafeBoxItemAdapter mAdapter;
    private final List<SafeBoxItem> mItems = new ArrayList<SafeBoxItem>();
    private Timer mCheckTimer;
    private SpaceInfoReceiver mSpaceReceiver;
    private AvatarDownloadReceiver mAvatarReceiver;

    public static void startSafeBoxMainActivity(Activity activity) {
        startSafeBoxMainActivity(activity, false, false);
    }

    /**
     * fromLogin: the user has just logged in or unlocked, so the lock check is not asked again and
     * the account's space is fetched anew. clear: the safe box screens of an earlier session are
     * closed first.
     */
    public static void startSafeBoxMainActivity(Activity activity, boolean fromLogin, boolean clear) {
        Intent intent = new Intent(activity, SafeBoxMainActivity.class);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        if (clear) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResourceIds.photostrim_tag_activity_layout_safebox_root);
        boolean fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);
        if (fromLogin) {
            isShowCloudSafe = true;
        }

        ((TextView) findViewById(ViewIds.custom_title_label)).setText(CmBackupSdkResourceIds.photostrim_tag_safabox_title);
        findViewById(ViewIds.custom_title_btn_left).setOnClickListener(this);
        findViewById(ViewIds.safe_box_btn_show_menu).setOnClickListener(this);
        findViewById(ViewIds.safebox_drawer_setting_layout).setOnClickListener(this);
        mIvUserIcon = (ImageView) findViewById(ViewIds.safebox_iv_user_avatar);
        mTvUserName = (TextView) findViewById(ViewIds.safebox_tv_user_name);
        mTvUserEmail = (TextView) findViewById(ViewIds.safebox_tv_user_email);
        mTvSpace = (TextView) findViewById(ViewIds.cloud_space_info);
        mTvTaskState = (TextView) findViewById(ViewIds.safe_box_cloud_icon);
        mSpaceBar = (RunningProgressBar) findViewById(ViewIds.progress_bar);
        ListView list = (ListView) findViewById(ViewIds.list);
        mAdapter = new SafeBoxItemAdapter(this, mItems);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        mSpaceReceiver = new SpaceInfoReceiver(this);
        registerReceiver(mSpaceReceiver, new IntentFilter(ACTION_SPACE_UPDATED));
        mAvatarReceiver = new AvatarDownloadReceiver(this);
        registerReceiver(mAvatarReceiver, new IntentFilter(ACTION_AVATAR_DOWNLOADED));

        PhotoBackupManager.getInstance().bindCoreService();
        showAccount();
        getUserSpaceInfoFromConfig();
        updateSpaceSizeInfo();
        if (fromLogin) {
            // The refresh runs on its own thread and ends with ACTION_SPACE_UPDATED.
            BackupManager.getInstance().refresh(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshItems();
        startRunningStateChecker();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRunningStateChecker();
    }

    @Override
    protected void onDestroy() {
        stopRunningStateChecker();
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mSpaceReceiver);
        unregisterReceiver(mAvatarReceiver);
        super.onDestroy();
    }

    private void showAccount() {
        CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
        String name = prefs.getPhototrimDisplayName();
        mTvUserName.setText(TextUtils.isEmpty(name) ? prefs.getPhototrimAccountName() : name);
        mTvUserEmail.setText(prefs.getEffectiveEmail());
        String path = BackupManager.getInstance().getAvatarPath();
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapUtil.decodeBitmap(path, 400);
            if (bitmap != null) {
                mIvUserIcon.setImageBitmap(bitmap);
            }
        }
    }

    /** Reads the account's space quota and the space left, as the last refresh stored them. */
    void getUserSpaceInfoFromConfig() {
        mSpaceQuota = CmbSdkPrefs.getInstance().getPhototrimSpaceQuota();
        mSpaceLeft = CmbSdkPrefs.getInstance().getPhototrimSpaceLeftSize();
    }

    /** Shows "used of quota" and the used share on the space bar (red above 70 %). */
    void updateSpaceSizeInfo() {
        long used = Math.max(0L, mSpaceQuota - mSpaceLeft);
        mTvSpace.setText(getString(CmBackupSdkResourceIds.photostrim_tag_safebox_used_space,
                Formatter.formatFileSize(this, used), Formatter.formatFileSize(this, mSpaceQuota)));
        mSpaceBar.setProgress(mSpaceQuota > 0L ? used * 100.0f / mSpaceQuota : 0.0f);
    }

    /**
     * One row per category with its cloud count and, through the state, whether anything is there
     * locally or in the cloud. While the core service is not bound the rows show "scanning".
     */
    private void refreshItems() {
        PhotoBackupManager manager = PhotoBackupManager.getInstance();
        mItems.clear();
        for (int[] category : CATEGORIES) {
            SafeBoxItem item;
            try {
                int local = manager.getCountByCategory(category[1], 1);
                int cloud = manager.getCountByCategory(category[1], 2);
                item = new SafeBoxItem(category[0], cloud, local);
                item.setSelected(true);
            } catch (ServiceNotBoundException e) {
                item = new SafeBoxItem(category[0], 0, 0);
            }
            mItems.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showTaskState(boolean running) {
        mTvTaskState.setVisibility(running ? View.VISIBLE : View.GONE);
        mTvTaskState.setText(mIsBackuping ? CmBackupSdkResourceIds.photostrim_tag_str_async_view_backuping
                : CmBackupSdkResourceIds.photostrim_tag_str_async_view_restoreing);
    }

    private synchronized void startRunningStateChecker() {
        if (mCheckTimer == null) {
            mCheckTimer = new Timer();
            mCheckTimer.schedule(new RunningStateChecker(this), 0L, CHECK_PERIOD_MS);
        }
    }

    synchronized void stopRunningStateChecker() {
        if (mCheckTimer != null) {
            mCheckTimer.cancel();
            mCheckTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.custom_title_btn_left) {
            finish();
        } else if (id == ViewIds.safe_box_btn_show_menu) {
            AsyncDetailActivity.startAsyncDetailActivity(this, EntryPage.SAFEBOX_MAIN.ordinal(), false);
        } else if (id == ViewIds.safebox_drawer_setting_layout) {
            startActivity(new Intent(this, SafeBoxSettingActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SafeBoxItem item = mAdapter.getEntry(position);
        for (int[] category : CATEGORIES) {
            if (category[0] == item.getType()) {
                CloudDetailLauncher.launch(this, category[1], EntryPage.SAFEBOX_MAIN.ordinal());
                return;
            }
        }
    }
}
