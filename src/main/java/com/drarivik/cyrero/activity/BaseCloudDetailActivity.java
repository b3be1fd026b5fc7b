/*
 * Hosts the shared screen for cloud-backed contact, SMS and call-log details: it inflates a base
 * layout with a content slot, reads the detail type and page source from the launching intent, and
 * wires a bottom bar whose delete and restore buttons swap with each other. User actions on that
 * bar are checked against running backup or restore tasks through the PhotoBackupManager
 * singleton, which either raises a conflict dialog or posts messages to the activity's handler.
 * The engine reports back through hooks such as onEngineFinished, handleRestoreEnd and
 * onRefreshCloudDataEnd. The handler is attached on every resume and cleared on destroy, and the
 * login receiver is registered in onCreate and removed in onDestroy.
 */
package com.drarivik.cyrero.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultDataFailReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultHomeReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultReport;
import com.drarivik.cmbackupsdk.phototrims.report.ExclusionPopupReport;
import com.drarivik.cmbackupsdk.phototrims.report.FindPhoneSetDeleteStat;
import com.drarivik.cmbackupsdk.task.TaskListStatus;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.activity.scan.LocalScanHelper;
import com.drarivik.cyrero.category.PhotoTagMap;
import com.drarivik.cyrero.prompt.PromptDialogFragment;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.drarivik.cyrero.ui.dialog2.AlertDialog2;
import com.drarivik.cyrero.ui.dialog2.TokenErrorDialog;
import com.drarivik.cyrero.util.NetworkChecker;

/**
 * 
 * 联系人短信通话详情界面基类
 *
 */
public class BaseCloudDetailActivity extends BaseDetailTitleActivity 
                                        implements View.OnClickListener {
	/**
	 * Values put under CLOUD_DETAIL_ACTIVITY_RESULT_CODE by setIntentResultOk so the caller can
	 * tell why this screen returned.
	 */
	public final static int RESULT_CODE_CLOUD_DETAIL_ACTIVITY_NO_DATA = 0;
	public final static int RESULT_CODE_CLOUD_DETAIL_ACTIVITY_HAS_DELETE_ITEM = 1;
	public final static int RESULT_CODE_SELECT_BACKUP_ITEM = 2;
	public static final String CLOUD_DETAIL_ACTIVITY_RESULT_CODE = "cloud_detail_activity_result_code";
	
	/**
	 * Kinds of conflict dialog. The chosen one is kept in mConflictDialogCause so the dialog's
	 * positive button knows whether to run delete or restore.
	 */
	private static final int CONFLICT_DIALOG_CAUSE_DEFAULT = 0;
	private static final int CONFLICT_DIALOG_CAUSE_RESTORE = 1;
	private static final int CONFLICT_DIALOG_CAUSE_DELETE = 2;
	
	/**
	 * Read from the "detail_type" extra. It stays 0 when the intent has no extras, and becomes 1
	 * when extras exist without that key. It drives the title, images, report codes and which
	 * no-data action is offered.
	 */
	protected int mDetailType;
	
	/**
	 * Shared PhotoBackupManager singleton, used for task queries, delete and cancel calls, and
	 * handler registration.
	 */
	protected PhotoBackupManager mEngineWrapper;
	
	BaseCloudDetailHandler mHandler;
	
	/*错误提示框*/
	private PromptDialogFragment mDialogs;
	
	/**
	 * Checks the network before a delete is posted, using mDialogs to show its prompt.
	 */
	NetworkChecker mActionGuardHelper;
	
	LoadingView mLoading = null;
	
	/**
	 * Reset to 0 just before a delete is posted. onEngineFinished reads it, and a positive value
	 * forces errCode -1, which makes dialog 1017's positive button finish the screen.
	 */
	int mFailCount;
	
	/**
	 * Read from "extra_need_start_back_activity" when extras exist; otherwise false.
	 */
	private boolean mNeedStartBackActivity;
	
	private Button mBottomCancelBtn;
	private Button mBottomDeleteBtn;
	private Button mBottomRestoreBtn;
	private View mBottomViewLayout;
	
	private TokenErrorDialog mTokenErrorDialog = null;
	
	private LoginResultReceiver mLoginReceiver = null;
	
	public final static String CLOUD_DATA_URI = "cloud.example";
	
	/**
	 * Counter object bumped in the cannot-restore and delete-conflict paths; each branch calls a
	 * different increment method.
	 */
	protected BaseCloudDetailCounters mRestoreNum = null;
	
	public static final int RESULT_TOKEN_ERROR = -889275713;
	
	protected boolean mIsClickSafeBackupBtn = false;
	/**
	 * Set to true once the anti-theft conflict action is launched. While this or
	 * mIsClickSafeBackupBtn is set, clicks on the no-data text are ignored.
	 */
	protected boolean mIsClickGoToAntitheftBtn = false;
	protected boolean mIsClickBottomRestoreBtn = false;
	
	/**
	 * Cleared on each onStart and set only when the no-data button starts a local contact scan for
	 * type 1.
	 */
	boolean mNeedToBackupContacts = false;
	
	/**
	 * Written by showConflictDialog before the dialog is built and read when the positive button
	 * is clicked, so a later dialog overwrites the cause for an earlier one.
	 */
	int mConflictDialogCause = CONFLICT_DIALOG_CAUSE_DEFAULT;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base layout must be set through super before initView, because the final
		// setContentView below inflates into its detail_content container.
		super.onCreate(savedInstanceState);
		super.setContentView(LayoutResourceIds.photostrim_tag_activity_base_cloud_detail);
		// initData has to run first, since initView builds the title from mDetailType.
		initData();
		initView();
		// Only types 1, 2 and 3 map to a home-report source (2, 4 and 5); other types leave the
		// source unchanged.
		switch (mDetailType) {
		case 1:
			CloudVaultHomeReport.setSource2(2);
			break;
		case 2:
			CloudVaultHomeReport.setSource2(4);
			break;
		case 3:
			CloudVaultHomeReport.setSource2(5);
			break;
		}
		if (CloudVaultReport.getInstance().isSourceSet()) {
			CloudVaultReport.getInstance().report();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Cleared each time the activity becomes visible, so the flag only covers a scan started
		// during the current visible period.
		mNeedToBackupContacts = false;
	}
	
	/**
	 * Subclasses cannot replace the whole window. Their layout is inflated as a child of
	 * detail_content inside the base layout, and the inflated root is attached there.
	 */
	@Override
	public final void setContentView(int layoutResID) {
		ViewGroup rootLayout =  (ViewGroup)findViewById(ViewIds.detail_content);
		getLayoutInflater().inflate(layoutResID, rootLayout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so the engine reports to this screen's handler whenever it returns
		// to the foreground. onDestroy clears it again.
		mEngineWrapper.setHandler(mHandler);
	}
	
	private void initData() {
		// The receiver is registered here and unregistered in onDestroy, so it stays active for
		// the whole life of the activity.
		registerLoginReceiver();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!= null) {
			mNeedStartBackActivity = bundle.getBoolean("extra_need_start_back_activity", false);
			mDetailType = bundle.getInt("detail_type", 1);
		}
		// Unlike detail_type, page_source and is_restore are read through Intent getters, so they
		// fall back to 0 and false even when there are no extras.
		mPageSource = intent.getIntExtra("page_source", 0);
		mIsStartRestore = intent.getBooleanExtra("is_restore", false);
		mHandler = new BaseCloudDetailHandler(this);
		mEngineWrapper = PhotoBackupManager.getInstance();
		mFailCount = 0;
		// Every dialog shown by id (1017, 1052, 1053) goes through this fragment helper.
		mDialogs = PromptDialogFragment.newInstance(getSupportFragmentManager());
		mActionGuardHelper = new NetworkChecker(this, mDialogs);
		mLoading = new LoadingView(this);
		mRestoreNum = new BaseCloudDetailCounters(this);
	}
	
	@Override
	protected int getDetailType(){
		return mDetailType;
	}
	
	private void initView() {
		/*设置标题str*/
		setTitleLabel(getTitleByDetailType());
		
		/*bottom delete layout*/
		mBottomViewLayout = findViewById(ViewIds.bottom_btn_layout_delete);
		mBottomDeleteBtn = (Button)mBottomViewLayout.findViewById(ViewIds.bottom_button_delete);
		mBottomDeleteBtn.setOnClickListener(this);
		mBottomCancelBtn = (Button)mBottomViewLayout.findViewById(ViewIds.bottom_button_cancel);
		mBottomCancelBtn.setOnClickListener(this);
		mBottomRestoreBtn = (Button)mBottomViewLayout.findViewById(ViewIds.bottom_button_restore);
		mBottomRestoreBtn.setOnClickListener(this);
	}
	
	/**
	 * 根据类型，设置标题str
	 */
	protected String getTitleByDetailType() {
		// The title resource id comes from PhotoTagMap.tagResIds keyed by detail type. If the
		// lookup or getString throws, the catch returns the empty string already held in t.
		String t = "";
		try {
			t = getString(PhotoTagMap.tagResIds.get(mDetailType));
			if (t == null)
				t = "";
			return t;
		} catch (Exception e) {
			return t;
		} finally {
			if (t == null)
				t = "";
		}
	}
	
	/**
	 * Only sets the result; the caller still has to finish the activity for it to be delivered.
	 */
	protected void setIntentResultOk(int resultCode){
		Intent data = new Intent();
		data.putExtra("detail_type", mDetailType);
		data.putExtra(CLOUD_DETAIL_ACTIVITY_RESULT_CODE, resultCode);
		this.setResult(Activity.RESULT_OK , data);
	}
	
	/**
	 * 显示无数据页面布局
	 */
	protected void showNoDataLayout() {
		// Shows the no-data layout, hides the check-info header and the bottom bar, then fills the
		// text, image and button.
		findViewById(ViewIds.detail_activity_no_data_layout).setVisibility(View.VISIBLE);
	
		hideCheckInfoLayout();
		setBottomViewLayoutVisibility(false);
		
		TextView text =(TextView) findViewById(ViewIds.text);
		// Default message built from the type title. refreshNoDataLayout at the end may replace
		// this text.
		text.setText(getString(CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_no_data_content, getTitleByDetailType()));
		text.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//没有数据时(为防止用户误操作，如果点击分类显示的无数据提示，
				//则不进行多选【如果进入备份程序】操作)
				if(mIsClickSafeBackupBtn || mIsClickGoToAntitheftBtn)
					return;
				// Type 12 routes a text click to the no-data button action. Every other type
				// enters delete selection mode instead.
				if(mDetailType == 12){
					onNoDataLayoutBackupButtonClick();
				} else {
					onTitleMenuDeleteItemClick();
				}
			}
			
		});
		ImageView img = (ImageView) findViewById(ViewIds.image);
		img.setImageResource(getNotDataLayoutDrawableIdByDetailType());
		Button btn = (Button) findViewById(ViewIds.button);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onNoDataLayoutBackupButtonClick();
			}
		});
		
		// Must come last, because it overwrites the text and button label chosen above depending
		// on the refresh state.
		refreshNoDataLayout(img, btn);
	}

	/**
	 * 关闭无数据页面布局
	 */
	protected void hideNoDataLayout() {
		View noDataLayout = findViewById(ViewIds.detail_activity_no_data_layout);
		if(noDataLayout != null)
			noDataLayout.setVisibility(View.GONE);
	}
	
	private int getNotDataLayoutDrawableIdByDetailType(){
		// Contact artwork is both the default and the value for type 1; only types 2 and 3 change
		// it.
		int drawableId = DrawableIds.photostrim_tag_no_data_layout_contact;
		switch (mDetailType) {
		case 1:
			drawableId = DrawableIds.photostrim_tag_no_data_layout_contact;
			break;
		case 2:
			drawableId = DrawableIds.photostrim_tag_no_data_layout_sms;
			break;
		case 3:
			drawableId = DrawableIds.photostrim_tag_no_data_layout_calllog;
			break;
		}
		
		return drawableId;
	}

	
	/**
	 * 刷新 无备份or请求云端数据失败页面布局
	 */
	private void refreshNoDataLayout(ImageView img, Button btn) {
		// Refresh mode, when no task exists at all, tells the user to fetch again; the wording
		// depends on whether a network is available. CLOUD_DATA_URI fills the sub-title's format
		// argument, and a failure report is sent with the flag false.
		if(isNeedToRefreshCloudDataAgain()){
			TextView title = (TextView) findViewById(ViewIds.text);
			TextView subTitle = (TextView) findViewById(ViewIds.sub_text);
			subTitle.setVisibility(View.VISIBLE);
			if(NetworkUtil.isNetworkAvailable(BaseCloudDetailActivity.this)){
				title.setText(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_nodata_netwrok_exception_title);
				subTitle.setText(String.format(getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_nodata_netwrok_exception_sub_title), CLOUD_DATA_URI));
			} else {
				title.setText(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_nodata_not_netwrok_title);
				subTitle.setText(String.format(getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_nodata_not_netwrok_sub_title), CLOUD_DATA_URI));
			}
			CloudVaultDataFailReport.reportFailure(
					CloudVaultDataFailReport.mapErrorCode(mDetailType, false));
			btn.setText(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_no_data_btn_txt_refresh);
		} else {
			// Type 1 offers a backup. Every other type offers the anti-theft module.
			if(mDetailType == 1){
				//无备份
				btn.setText(CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_no_data_btn);
				((TextView)findViewById(ViewIds.text)).setText(CmBackupSdkResourceIds.photostrim_tag_safabox_contacts_item_subtitle_nodata);
				// For type 1 the sub text is hidden. Other types show it with empty text.
				findViewById(ViewIds.sub_text).setVisibility(View.GONE);
			} else {
				//无备份时，通过反盗窃遥控他人
				btn.setText(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_no_data_btn_txt_go_to_antitheft);
				TextView tx = (TextView) findViewById(ViewIds.sub_text);
				tx.setText("");
				tx.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Returns true only when getCoreTaskCount is -1 and there are no backup tasks and no pending
	 * ones. For example, -1, 0 and 0 gives true, while -1, 0 and 1 gives false. If the service is
	 * not bound, the count stays 0 after the manager's error handler runs, so it does not block
	 * the result.
	 */
	private boolean isNeedToRefreshCloudDataAgain(){
		boolean isNeedRresh = false;
		/*没有备份数据时，需要判断之前调用过获取云端者的结果（无网络、服务器返回错误），
		 *如果是，则提示用户重新获取云端数据，否则提示用户备份。*/
		if(mEngineWrapper != null){
			//备份任务数量
			int taskCount = 0;
			try {
				taskCount = mEngineWrapper.getTaskCount();
			} catch (ServiceNotBoundException e) {
				PhotoBackupManager.getInstance().handleTaskError(e);
			}
			
			//pending备份任务数量
			int pendingTaskCount = 0;
			try {
				pendingTaskCount = mEngineWrapper
						.getPendingTaskCount();
			} catch (ServiceNotBoundException e) {
				PhotoBackupManager.getInstance().handleTaskError(e);
			}
			
			//恢复任务的taskListId
			int restoreTaskId = mEngineWrapper.getCoreTaskCount();
			if(restoreTaskId == -1 && (taskCount+pendingTaskCount) == 0){
				isNeedRresh = true;
			}
		}
		return isNeedRresh;
	}
	
	/**
	 * Overridable hook; by default it runs the shared no-data button logic.
	 */
	protected void onNoDataLayoutBackupButtonClick(){
		performNoDataLayoutButtonClik();
	}

	/**
	 * 点击刷新无网络数据按钮时，模拟从云端拉取数据
	 */
	private void performNoDataLayoutButtonClik() {
		// In refresh mode with no network, only a toast appears. With a network, the no-data
		// layout is hidden and a loading view is shown. If a delete is running, the task status
		// for this type is requested first.
		if(isNeedToRefreshCloudDataAgain()){
			if(!NetworkUtil.isNetworkAvailable(BaseCloudDetailActivity.this)){
				//如果无数据情况下是因为没有网络而无法从云端获取数据，且还没网，提示错误信息
				BackupToast.makeText(this, getString(CmBackupSdkResourceIds.photostrim_tag_safebox_no_network_and_try_refresh_again_toast), Toast.LENGTH_SHORT).show2();
			} else {
				boolean isRunning = false;
				try {
					isRunning = mEngineWrapper.isDeleteRunning();
				} catch (ServiceNotBoundException e) {
					mEngineWrapper.handleTaskError(e);
				}
				if(isRunning){
					mEngineWrapper.getTaskStatus(mDetailType);
				}
				//删除失败界面
				findViewById(ViewIds.detail_activity_no_data_layout).setVisibility(View.GONE);
				//显示加载界面
				showLoading(CmBackupSdkResourceIds.photostrim_tag_str_loading);
			}
		} else {
			// Type 1 starts a local scan that shows progress in mLoading, which is recreated if it
			// is null. Types 2 and 3 either finish, when page source is 1, or start the conflict
			// action with codes 5 and 19 and mark the anti-theft click. Any other type does
			// nothing.
			if(mDetailType == 1){
				//sao miao
				mNeedToBackupContacts = true;
				if(mLoading == null){
					mLoading = new LoadingView(this);
				}
				LocalScanHelper.startScan(this, mLoading);
			} else {
				//无备份时，通过反盗窃遥控他人
				switch (mDetailType) {
				case 1:
				case 2:
				case 3:
					if (mPageSource == 1) {
						finish();
					} else {
						BackupSdk.activityCallback.onConflictActionWithCode(BaseCloudDetailActivity.this,5, 19);
						mIsClickGoToAntitheftBtn = true;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	
	/**
	 * Only toggles the bar container. The temp spacer view is handled separately in the update
	 * methods.
	 */
	protected void setBottomViewLayoutVisibility(boolean isShow){
		int visibility =  isShow ? View.VISIBLE : View.GONE ;
		mBottomViewLayout.setVisibility(visibility);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 passes its completion back to this screen's caller as RESULT_OK with the
		// detail type, then closes the screen.
		if(requestCode == 2){
			Intent resultIntent = new Intent();
			resultIntent.putExtra("detail_type", mDetailType);
			setResult(RESULT_OK , resultIntent);
			finish();
		}
	}
	
	@Override
	public void doNegativeClick(int dialogId, Bundle extra) {
		// Only dialog 1017 forwards its negative click, to an empty hook subclasses may override.
		switch(dialogId){
		case 1017:
			onDialogNegativeClick();
			break;
		}
	}
	
	protected void  onDialogNegativeClick(){};
	
	@Override
	protected void onTitleRestoreBtnClick() {
		super.onTitleRestoreBtnClick();
	}
	
	/**
	 *  恢复时，如果备份任务、pending备份任务、恢复任务有一个存在，
	 *  则不能新建恢复任务，提示用户停止后重新操作
	 */
	protected void showCannotRestoreDialog(){
		// Shows nothing when mDialogs is missing or when no blocking task is found (id -1).
		if(mDialogs != null){
			int dialogId = getCannotRestoreDialogId();
			if(dialogId != -1){
				mDialogs.showDialog(dialogId);
			}
		}
	}
	
	/**
	 * The backup checks win over restore. If a backup is running, a task list is running or
	 * pending tasks exist, the result is 1053; otherwise a running restore gives 1052. Each match
	 * also bumps a different counter. A failed pending count leaves 0 after the error handler
	 * runs.
	 */
	private int getCannotRestoreDialogId(){
		int dialogId = -1;
		//pending备份任务数量
		int pendingTaskCount = 0;
		try {
			pendingTaskCount = mEngineWrapper.getPendingTaskCount();
		} catch (ServiceNotBoundException e) {
			PhotoBackupManager.getInstance().handleTaskError(e);
		}
		
		/*存在pending备份任务 || 正在备份 || 未执行完全的任务*/
		if(mEngineWrapper.isDoingBackup() || mEngineWrapper.isTaskListRunning() || pendingTaskCount > 0){
			dialogId =  1053;
			mRestoreNum.incrementSuccessCount();
		} else  if(mEngineWrapper.isDoingRestore()){
			//正在恢复，不启动新的恢复任务
			dialogId = 1052;
			mRestoreNum.incrementFailCount();
		} 
		return dialogId;
	}
	
	@Override
	protected void onTitleMenuDeleteItemClick() {
		super.onTitleMenuDeleteItemClick();
		
		updateBottomDeleteLayout(true);
	}
	
	@Override
	public void doPositiveClick(int dialogId, Bundle bundle) {
		// Dialog 1015 confirms a delete by posting message 12007. For dialog 1017 the errCode
		// extra picks the follow-up: 4 and -1 (also used when no extra exists) finish the screen,
		// 8 posts 7002, 2 posts 12009, and any other code does nothing.
		switch (dialogId) {
		case 1015:
			mHandler.sendEmptyMessage(12007);
			break;
		case 1017:
			int errorCode = -1;
			if(bundle != null){
				errorCode = bundle.getInt("errCode", -1);
			}
			
			switch (errorCode) {
			case 4:
			case -1:
				finish();
				break;
			case 8:
				mHandler.sendEmptyMessage(7002);
				break;
			case 2:
				mHandler.sendEmptyMessage(12009);
				break;
			default:
				break;
			} 
			break;
			
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The delete path asks the manager about conflicts with code 3, the restore path with code
		// 2. Without a conflict, delete records a pop time of 2, 3 or 4 for types 1, 2 or 3 and
		// then asks for confirmation; restore goes straight to its hook.
		if (id == ViewIds.bottom_button_delete) {
			/*需要显示冲突提示框*/
			boolean needToShowConflictDialog = mEngineWrapper.isNeedToShowConflictDialog(
					mDetailType, 3);
			if (needToShowConflictDialog) {
				showConflictDialog(CONFLICT_DIALOG_CAUSE_DELETE);
			}
			/*不需要显示冲突提示框*/
			else {
				switch (mDetailType) {
				case 1:
					FindPhoneSetDeleteStat.getInstance().setPopTime((byte) 2);
					break;
				case 2:
					FindPhoneSetDeleteStat.getInstance().setPopTime((byte) 3);
					break;
				case 3:
					FindPhoneSetDeleteStat.getInstance().setPopTime((byte) 4);
					break;
				default:break;
				}
				showDeleteWarnningDlg(this, new DeleteOperationClickListener() {
					@Override
					public void onOkBtnClick() {
						onBottomBtnDeleteClick();
					}
				});
			}
		} 
		else if (id == ViewIds.bottom_button_cancel) {
			onBottomBtnCancelClick();
		} 
		else if (id == ViewIds.bottom_button_restore) {
			/*需要显示冲突提示框*/
			boolean needToShowConflictDialog = mEngineWrapper.isNeedToShowConflictDialog(
					mDetailType, 2);
			if (needToShowConflictDialog) {
				showConflictDialog(CONFLICT_DIALOG_CAUSE_RESTORE);
			}
			/*不需要显示冲突提示框*/
			else {
				onBottomRestoreBtnClick();
			}
		}
	}
	
	/**
	 * 显示冲突对话框.(与删除和恢复有关)
	 * @param dialogCause :产生该对话框的缘由.
	 */
	private void showConflictDialog(int dialogCause) {
		// Returns early while finishing, so no dialog is attached to a closing window.
		if(isFinishing()){
			return;
		}
		mConflictDialogCause = dialogCause;
		final AlertDialog2 dlg = new AlertDialog2(this);
		String name = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_contacts);
		// The item name defaults to contacts; types 12, 3 and 2 use picture, call-log and SMS
		// wording.
		int detailType = getDetailType();
		if(detailType == 12) {
			name = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_picture);
		}else if (detailType == 3) {
			name = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_calllog);
		}else if (detailType == 2) {
			name = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_sms);
		}

		String positivelabelText = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_restore_oper_conflict_dialog_restore_btn);
		String contentMsg = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_restore_oper_conflict_dialog_content, name);
		int btnStyle = 0;
		
		// The delete cause swaps in the delete label and content and uses button style 2; restore
		// keeps the defaults with style 0.
		if (dialogCause == CONFLICT_DIALOG_CAUSE_DELETE) {
			positivelabelText = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_restore_oper_conflict_dialog_delete_btn);
			contentMsg = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_delete_oper_conflict_dialog_content, name);
			btnStyle = 2;
		}
		
		dlg.setMessage(contentMsg);
		TaskListStatus taskListStatus = null;
		try {
			// If the service is not bound, the status stays null and the dialog simply has no
			// sub-message.
			taskListStatus = PhotoBackupManager.getInstance().getTaskListStatus();
		} catch (ServiceNotBoundException e) {
			/*防止findbugs警告*/
		}
		if (taskListStatus != null) {
			int left = taskListStatus.getTaskCount();
			// The remaining task count is shown in green only when at least one task is left.
			if (left > 0) {
				String message = getString(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_sub_content, 
										   Integer.valueOf(left));
				SpannableString spannableString  = new SpannableString(message);
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorResources.photostrim_tag_intl_dialog_button_text_color_green)), 0, spannableString.length(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				dlg.setSubMessage(spannableString);
			}
		}
		dlg.setTitle(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_title);
		dlg.setPositiveButton(positivelabelText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// Confirming delete here also counts as confirming the delete warning, so the same
				// pop-time mapping is recorded before onBottomBtnDeleteClick.
				if (mConflictDialogCause == CONFLICT_DIALOG_CAUSE_DELETE) {
					//通过冲突弹框进行的操作的同时也相当于确认删除弹框中的确定按钮
					switch (mDetailType) {
					case 1:
						FindPhoneSetDeleteStat.getInstance().setPopTime((byte) 2);
						break;
					case 2:
						FindPhoneSetDeleteStat.getInstance().setPopTime((byte) 3);
						break;
					case 3:
						FindPhoneSetDeleteStat.getInstance().setPopTime((byte) 4);
						break;
					default:break;
					}
					onBottomBtnDeleteClick();
				} else if (mConflictDialogCause == CONFLICT_DIALOG_CAUSE_RESTORE) {
					onBottomRestoreBtnClick();
				}
			}
		}, btnStyle);
		dlg.setNegativeButton(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_btn_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cancel button only dismisses the dialog; the cancel report below fires only
				// when the dialog is cancelled, not on this button.
				dlg.dismiss();

			}
		}, 1);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				reportToExclusionPopup(3, getDetailType());
			}
		});
		dlg.show();
		/*报表上报*/
		reportToExclusionPopup(4, detailType);
		Logger.log(LogModule.backup,"冲突");
	}
	
	/**
	 * 排除弹框上报
	 * @param action 行为
	 * @param detailType 详情类型
	 */
	final void reportToExclusionPopup(int action, int detailType) {
		// Maps detail type to popup source: 12 gives 6, 1 gives 4, 2 gives 5, 3 gives 7, and any
		// other type gives 0.
		int whichPop = 0;
		if (detailType == 12) {
			whichPop = 6;/*图片*/
		} else if (detailType == 1) {
			whichPop = 4;/*联系人*/
		} else if (detailType == 2) {
			whichPop = 5;/*短信*/
		} else if (detailType == 3) {
			whichPop = 7;/*通话记录*/
		}
		new ExclusionPopupReport().setAction(action).setSource(whichPop).report();
	}
	
	/**
	 * 取消当前的备份任务.
	 */
	final void cancelBackupTask() {
		// If the service is not bound, this method is handed to the manager as a callback that
		// calls it again. When and whether that retry runs is up to the manager.
		try {
			mEngineWrapper.cancelAllTasks();
		} catch (ServiceNotBoundException e) {
			mEngineWrapper.handleTaskErrorWithCallback(e, new Runnable() {
				@Override
				public void run() {
					cancelBackupTask();
				}
			});
		}
	}

	/**
	 * 删除时，如果有备份、恢复任务进行，则提示等待该任务
	 */
	protected void onBottomBtnDeleteClick() {
		// Checks the conflict state again at the moment of action, since it may have changed while
		// a dialog was open.
		if (PhotoBackupManager.getInstance().isNeedToShowConflictDialog(
				mDetailType, 3)) {
			// Status 0 proceeds like the no-conflict path. Statuses 1, 3 and 4 show the
			// wait-for-backup toast, 2 shows the wait-for-restore toast, and any other value shows
			// nothing. The cancel counter is bumped in all of these cases.
			int result = PhotoBackupManager.getInstance().getTaskRunningStatus();
			String msg;
			switch (result) {
			/*不需要提示*/
			case 0: 
				mFailCount = 0;
				// Message 12007 is posted only after the network check passes and only when the
				// handler exists.
				if (mActionGuardHelper.checkNetworkAvailable() && mHandler != null) {
					mHandler.sendEmptyMessage(12007);
				}
				break;
			case 1:
			case 3:
				msg = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_toast_wait_backup_task_when_delete);
				BackupToast.makeText(this, msg, Toast.LENGTH_SHORT).show2();
				mRestoreNum.incrementSkipCount();
				break;
			case 2:
				msg = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_toast_wait_restore_task_when_delete);
				BackupToast.makeText(this, msg, Toast.LENGTH_SHORT).show2();
				mRestoreNum.incrementRetryCount();
				break;
			case 4:
				msg = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_toast_wait_backup_task_when_delete);
				BackupToast.makeText(this, msg, Toast.LENGTH_SHORT).show2();
				mRestoreNum.incrementSkipCount();
				break;
			default:break;
			}
			mRestoreNum.incrementCancelCount();
		} else {
			mFailCount = 0;
			if (mActionGuardHelper.checkNetworkAvailable()) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(12007);
				}
			}
		}
	}
	
	protected void onBottomBtnCancelClick() {
		resetTitleLayout();
	}
	
	protected void onBottomRestoreBtnClick(){

	}
	
	/**
	 * 当删除引擎报错时,做出相应操作:比如弹出一个对话框,提示错误信息
	 */
	protected void onEngineFinished(int type) {
		// Any earlier failure overrides the type with errCode -1, so confirming dialog 1017
		// finishes the screen. Type 8 never reaches dialog 1017 and shows the token dialog with
		// reason 3 instead.
		Bundle bundle = new Bundle();
		if(mFailCount > 0){
			bundle.putInt("errCode", -1);			
		}else{
			bundle.putInt("errCode", type);
		}
		if(type == 8){
			showTokenErrorDialog((byte) 3);
		}else{
			mDialogs.showDialog(1017, bundle);
		}
	}
	
	
	/**
	 * Closing the dialog also drops the instance, so the next token error builds a fresh dialog.
	 */
	final void loginSuccess() {
		closeTokenErrorDialog();
	}
	
	/**
	 * token过期处理
	 * @param tokenErrorReasonType
	 */
	private void showTokenErrorDialog(byte tokenErrorReasonType) {
		// Created lazily and reused until closeTokenErrorDialog clears it.
		if(mTokenErrorDialog == null){
			mTokenErrorDialog = new TokenErrorDialog();
		}
		mTokenErrorDialog.show(this,tokenErrorReasonType);
	}
	
	private void closeTokenErrorDialog(){
		if(mTokenErrorDialog != null){
			mTokenErrorDialog.dismiss();
			mTokenErrorDialog = null;
		}
	}
	
	/**
	 * 注册账户登录结果接收器
	 */
	private void registerLoginReceiver(){
		if(mLoginReceiver == null){
			mLoginReceiver = new LoginResultReceiver(BaseCloudDetailActivity.this);
		}
		// Listens for the SDK's login-result broadcast action for as long as the activity lives.
		registerReceiver(mLoginReceiver, 
			new IntentFilter("com.cms.cmbsdk.login.result"));
	}
	
	/**
	 * 注销账户登录结果接收器
	 */
	private void unregisterLoginReceiver(){
		if(mLoginReceiver != null){
			unregisterReceiver(mLoginReceiver);
			mLoginReceiver = null;
		}
	}

	final void handleRestoreEnd(Message msg) {
		// Only arg1 equal to 8 is handled, opening the token dialog with reason 1; other results
		// are ignored here.
		if (msg.arg1 == 8) {
			showTokenErrorDialog((byte) 1);
		}
	}
	
	/**
	 * Empty hook; subclasses fill in what their delete collects.
	 */
	protected void addDeleteItems(){
		
	}
	
	/**
	 * 联系人、通话记录删除结束后的回调操作
	 */
	protected void onDeleteCloudEnd(int msgType){

	}
	
	/**
	 * 联系人、通话记录从云端异步请求数据后，需要在此函数尾部中调用
	 */
	protected void onRefreshCloudDataEnd(){
		// The toast and the later report each recheck the refresh state. The report passes true
		// here, where the no-data layout passes false.
		showRefreshCloudDataErrorToastIfNeed();
		
		hideLoading();
		
		/*刷新云端短信、通话记录数据后，如果仍是无网络or请求失败，上报*/
		if(isNeedToRefreshCloudDataAgain()){
			CloudVaultDataFailReport.reportFailure(
					CloudVaultDataFailReport.mapErrorCode(mDetailType, true));
		}
	}
	
	/**
	 * 显示刷新云端者失败（因网络问题）信息
	 */
	private void showRefreshCloudDataErrorToastIfNeed() {
		if(isNeedToRefreshCloudDataAgain()){
			BackupToast.makeText(this, getString(CmBackupSdkResourceIds.photostrim_tag_safebox_refresh_fail_and_try_refresh_again_toast), Toast.LENGTH_SHORT).show2();
		}
	}

	/**
	 * Delete and restore buttons share one bar and are never visible together; the delete label is
	 * reset to zero items, which also disables it.
	 */
	protected void updateBottomDeleteLayout(boolean isShow) {
		setBottomTempViewVisibility(isShow);
		setBottomViewLayoutVisibility(isShow);
		mBottomRestoreBtn.setVisibility(View.GONE);
		mBottomDeleteBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
		setBottomDeleteBtn(0);
	}
	
	protected void updateBottomRestoreLayout(boolean isShow, int selectedItemCount) {
		setBottomTempViewVisibility(isShow);
		setBottomViewLayoutVisibility(isShow);
		
		// Only the restore label is updated; unlike delete, its enabled state is not changed by
		// the count.
		mBottomDeleteBtn.setVisibility(View.GONE);
		mBottomRestoreBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
		setBottomRestoreBtn(selectedItemCount);
	}

	private void setBottomTempViewVisibility(boolean isShow) {
		findViewById(ViewIds.bottom_temp_view).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	protected void setBottomDeleteBtn(int selectedItemCount){
		mBottomDeleteBtn.setEnabled(selectedItemCount > 0);
		mBottomDeleteBtn.setText(
				getBottomBtnTxt(selectedItemCount, 
						CmBackupSdkResourceIds.photostrim_tag_btn_manage_delete));
	}
	
	protected void setBottomRestoreBtn(int selectedItemCount) {
		mBottomRestoreBtn.setText(
				getBottomBtnTxt(selectedItemCount, 
						CmBackupSdkResourceIds.photostrim_tag_safabox_contact_title_restore_btn));
	}
	
	/**
	 * Appends the count in brackets only for positive counts. For example, 3 gives "label(3)",
	 * while 0 or a negative count gives the bare label.
	 */
	private StringBuilder getBottomBtnTxt(int selectedItemCount, int resStr){
		StringBuilder sb = new StringBuilder();;
		if(selectedItemCount > 0){
			sb.append(getString(resStr));
			sb.append("(");
			sb.append(selectedItemCount);
			sb.append(")");
		}else{
			sb.append(getString(resStr));
		}
		return sb;
	}
	
	/**
	 * Overridable close hook that just finishes the activity.
	 */
	protected void onFinish() {
		finish();
	}
	
	protected final Animation buildListViewTranslateAnimation(final View view, View topView,
			final boolean isShow) {
		// Moves the view from its own position by the top view's height: with a height of 120,
		// showing slides it down 120 pixels and hiding slides it up 120. Fill-after is off, so the
		// view snaps back at the end, and a hidden view is then set INVISIBLE.
		int dy = topView.getHeight();
		float k = 1.0f;
		if (!isShow) {
			k = -1.0f;
		}
		Animation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.ABSOLUTE, k * dy);
		
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(false);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!isShow){
					view.setVisibility(View.INVISIBLE);
				}
			}});
		return  translateAnimation;
	}
	
	protected final Animation buildCloudSpaceLayoutTranslateAnimation(final View v, final boolean isForward) {
		// Forward slides the view in from one full own height above (-1 to 0) and leaves it
		// VISIBLE. Backward slides it up out of sight (0 to -1) and then sets it GONE.
		final int visibility = isForward ? View.VISIBLE : View.GONE;
		float fromYType = isForward ? -1.0f : 0.0f;
		float toYType = isForward ? 0.0f : -1.0f;
		Animation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_SELF, fromYType, 
				Animation.RELATIVE_TO_SELF, toYType);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(false);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(visibility);
			}});
		return  translateAnimation;
	}
	
	/**
	 * 显示Loading，显示在中间
	 * @param msgId 加载过程中的描述文字
	 */
	protected final void showLoading(String msgId) {
		// Both overloads show the loading view in mode 1; this one takes the text itself, the
		// other a string resource id.
		mLoading.showMessage(1, msgId);
	}
	
	/**
	 * 显示Loading，显示在中间
	 * @param msgId 加载过程中的描述文字
	 */
	protected final void showLoading(int msgId) {
		mLoading.showMessageRes(1, msgId);
	}
    
    /**
     * 隐藏Loading
     */
    protected final void hideLoading() {
    	// Assumes mLoading exists; initData creates it on every onCreate.
    	mLoading.hide();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Pairs with the registration in initData and the handler set in onResume, so neither
		// outlives the activity.
		unregisterLoginReceiver();
		mEngineWrapper.clearHandler(mHandler);
    }
}
