/*
 * Shows an information screen whose title and text are picked by an integer extra, and closes it
 * when the user taps the title or the bottom button. startPreventLostDataActivity puts the value
 * in the intent. onCreate reads it in initData before initView builds the texts, and onStart later
 * logs a page-order stat for the same value. The switches accept 1, 2, 3 and 12; any other value
 * leaves the strings empty and logs nothing.
 */
package com.drarivik.cyrero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.notify.UserOperationBehaviorStat;

public class PreventLostDataActivity extends Activity implements View.OnClickListener {

	private static final String EXTRA_DETAIL_NAME_ID = "detail_name_id";

	private int mDetailNameId = 0;

	/**
	 * A null context starts nothing.
	 */
	public static void startPreventLostDataActivity(Context context, int detailNameId) {
		if(null != context) {
			Intent intent = new Intent(context, PreventLostDataActivity.class);
			intent.putExtra(EXTRA_DETAIL_NAME_ID, detailNameId);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutResourceIds.photostrim_tag_activity_prevent_lost_data);

		initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// mDetailNameId is already set because onCreate runs before onStart; each accepted value
		// maps to its own page-order byte.
		switch (mDetailNameId) {
		case 1:
			UserOperationBehaviorStat.recordPageOrder((byte) 26);
			break;
		case 3:
			UserOperationBehaviorStat.recordPageOrder((byte) 28);
			break;
		case 2:
			UserOperationBehaviorStat.recordPageOrder((byte) 27);
			break;
		case 12:
			UserOperationBehaviorStat.recordPageOrder((byte) 29);
			break;

		default:
			break;
		}
	}

	private void initData() {

		mDetailNameId = getDetailNameId();
	}

	private void initView() {

		// 设置点击事件
		TextView tvTitlePrivent = (TextView) findViewById(ViewIds.tv_privent_data_lost_title);
		tvTitlePrivent.setOnClickListener(this);

		// 内容区域设置
		ImageView ivLogo = (ImageView) findViewById(ViewIds.iv_content_icon);
		ivLogo.setImageResource(getImageViewResourceId());

		TextView tvContentTitle = (TextView) findViewById(ViewIds.content_title);
		TextView tvContentSubTitle = (TextView) findViewById(ViewIds.content_sub_title);

		// 底部按钮设置
		Button ivBottomBtn = (Button) findViewById(ViewIds.iv_bottom_btn);
		ivBottomBtn.setOnClickListener(this);

		// The three strings start empty, so an unmatched id still gives valid text. contentTitle
		// is formatted into the lost-data description, while the subtitle text is fixed.
		String title = "";
		String contentTitle = "";
		String subContentTitle = "";
		switch (mDetailNameId) {
		case 1:
			title = getString(CmBackupSdkResourceIds.inti_pro_anti_theft_contacts);
			contentTitle = getString(CmBackupSdkResourceIds.inti_pro_anti_theft_contacts);
			subContentTitle = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_contacts);
			break;
		case 3:
			title = getString(CmBackupSdkResourceIds.inti_pro_anti_theft_calllogs);
			contentTitle = getString(CmBackupSdkResourceIds.inti_pro_anti_theft_calllogs);
			subContentTitle = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_calllog);
			break;
		case 2:
			title = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_sms);
			contentTitle = getString(CmBackupSdkResourceIds.inti_pro_anti_theft_sms_texts);
			subContentTitle = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_sms);
			break;
		case 12:
			title = getString(CmBackupSdkResourceIds.inti_pro_anti_theft_photos);
			contentTitle = getString(CmBackupSdkResourceIds.inti_pro_anti_theft_photos);
			subContentTitle = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_picture);
			break;

		default:
			break;
		}

		tvTitlePrivent.setText(title);
		tvContentTitle.setText(getString(CmBackupSdkResourceIds.inti_pro_anti_theft_lost_data_descript, contentTitle));
		tvContentSubTitle.setText(getString(CmBackupSdkResourceIds.inti_pro_anti_theft_backup_restore_subtitle));
	}

	private int getImageViewResourceId() {
		int drawableId = DrawableIds.phototrim_tag_ic_prevent_lost_data_logo;
		return drawableId;
	}

	/**
	 * Without an intent or without the extra, the fallback is the resource id
	 * photostrim_tag_str_contacts, which then goes through the same switches as any other value.
	 */
	private int getDetailNameId() {

		int defaultNameId = CmBackupSdkResourceIds.photostrim_tag_str_contacts;

		Intent intent = getIntent();
		if (intent != null) {
			defaultNameId = intent.getIntExtra(EXTRA_DETAIL_NAME_ID,
					CmBackupSdkResourceIds.photostrim_tag_str_contacts);
		}

		return defaultNameId;

	}

	@Override
	public void onClick(View v) {

		// Both clickable views close the screen; any other id is ignored.
		final int viewId = v.getId();

		if (viewId == ViewIds.iv_bottom_btn) {

			this.finish();
		} else if (viewId == ViewIds.tv_privent_data_lost_title) {

			this.finish();
		}

	}

}
