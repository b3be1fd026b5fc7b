/*
 * Settings screen for choosing whether transfers use Wi-Fi only or any network. initView reads the
 * stored preference to pre-check a radio button and to show or hide the warning view. Each change
 * writes the preference, records a stat click and asks ResumeController to resume work for the new
 * setting. The stat opened in onCreate is reported in onDestroy, and tapping the title icon or
 * label closes the screen.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import ks.cm.antivirus.common.KsBaseActivity;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.ResumeController;
import com.drarivik.cmbackupsdk.phototrims.report.FindPhoneSetDeleteStat;

public class SafeBoxSettingActivity extends KsBaseActivity implements View.OnClickListener{

    private View mTitleLeftIcon;
    private TextView mTitleLabel;

    RadioGroup mNetworkSettingGroup;
    /**
     * Visible only while transfers over mobile networks are allowed.
     */
    View mNewworkSettingWarnning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResourceIds.photostrim_tag_activity_safe_box_setting);
		// The stat is paired with report() in onDestroy.
		FindPhoneSetDeleteStat.getInstance().setPopTime(5);
        initView();
    }

    private void initView() {
        findViewById(ViewIds.title_layout)
                .setBackgroundResource(DrawableIds.main_top_title_background_blue);
        mTitleLeftIcon = findViewById(ViewIds.custom_title_btn_left);
        mTitleLeftIcon.setOnClickListener(this);
        mTitleLabel = (TextView) findViewById(ViewIds.custom_title_label);
        mTitleLabel.setOnClickListener(this);
        mTitleLabel.setText(CmBackupSdkResourceIds.photostrim_tag_safebox_settings_title);

        mNetworkSettingGroup = (RadioGroup) findViewById(ViewIds.network_group);
        mNewworkSettingWarnning = findViewById(ViewIds.network_group_warn);
        if (CmbSdkPrefs.getInstance().isTransferIn3gAllowed()) {
            mNetworkSettingGroup.check(ViewIds.photostrim_tag_any_network);
            mNewworkSettingWarnning.setVisibility(View.VISIBLE);
        } else {
            mNetworkSettingGroup.check(ViewIds.photostrim_tag_only_wifi);
            mNewworkSettingWarnning.setVisibility(View.GONE);
        }
        // The listener is attached after the initial check, so restoring the saved choice does not
        // rewrite the preference or record a click.
        mNetworkSettingGroup.setOnCheckedChangeListener(mNetworkCheckedListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FindPhoneSetDeleteStat.getInstance().report();
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        if (v == mTitleLeftIcon || v == mTitleLabel) {
            finish();
        }
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[]{ViewIds.title_layout, };
    }

    // 网络状态监听器
    private RadioGroup.OnCheckedChangeListener mNetworkCheckedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == ViewIds.photostrim_tag_only_wifi) {
				FindPhoneSetDeleteStat.getInstance().setUserClickCount(5);
				mNewworkSettingWarnning.setVisibility(View.GONE);
                // RadioGroup.check with the id that is already checked returns without firing this
                // listener again.
                mNetworkSettingGroup.check(ViewIds.photostrim_tag_only_wifi);
                CmbSdkPrefs.getInstance().setTransferIn3gAllowed(false);
                // resume manager if necessary
                try {
                    // Any exception from resuming is swallowed, so the preference change still
                    // stands.
                    ResumeController.getInstance().resumeOnNetwork();
                } catch (Exception e) {
                }
            } else if (checkedId == ViewIds.photostrim_tag_any_network) {
				FindPhoneSetDeleteStat.getInstance().setUserClickCount(5);
				mNewworkSettingWarnning.setVisibility(View.VISIBLE);
                mNetworkSettingGroup.check(ViewIds.photostrim_tag_any_network);
                CmbSdkPrefs.getInstance().setTransferIn3gAllowed(true);
                // resume manager if necessary
                try {
                    // The any-network branch calls resumeAutoPausedTasks instead of
                    // resumeOnNetwork, and it also ignores exceptions.
                    ResumeController.getInstance().resumeAutoPausedTasks();
                } catch (Exception e) {
                }
            }
        }
    };
}
