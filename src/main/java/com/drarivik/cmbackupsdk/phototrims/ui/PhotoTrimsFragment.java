package com.drarivik.cmbackupsdk.phototrims.ui;

import android.os.Bundle;

import com.drarivik.cleanmaster.fragment.LeakSafeFragment;
import com.drarivik.cmbackupsdk.phototrims.PhotoTrimsActivity;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

/**
 * Base fragment of the photo trims pages; registers with the activity's handler and logs backup callbacks.
 */
public class PhotoTrimsFragment extends LeakSafeFragment implements PhotoTrimsController {
	protected boolean mResumed = false;
	protected PhotoTrimsActivity mActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The result of getActivity() is cast to PhotoTrimsActivity, so any other host throws
		// ClassCastException here.
		mActivity = (PhotoTrimsActivity) getActivity();
		// This fragment is registered as a controller on the activity's handler. onDestroyView() removes it.
		mActivity.getHandler().setController(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Skipped when onActivityCreated() never set mActivity.
		if (mActivity != null)
			mActivity.getHandler().releaseControllerIfSame(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mResumed = true;
		// Registering the activity's handler with the backup manager assumes onActivityCreated() has already set
		// mActivity. onPause() unregisters it.
		PhotoBackupManager.getInstance().setHandler(mActivity.getHandler());
	}

	@Override
	public void onPause() {
		super.onPause();
		// mResumed is true only between onResume() and onPause().
		mResumed = false;
		PhotoBackupManager.getInstance().clearHandler(mActivity.getHandler());
	}

	@Override
	public void onTrimPrepared() {
		Logger.debug(LogModule.toulan, "attach");
	}

	@Override
	public void onTrimCanceled() {
		Logger.debug(LogModule.toulan, "detach");
	}

	@Override
	public boolean isResultReady() {
		// A page takes the handler's messages while it is resumed.
		return mResumed;
	}

	@Override
	public void onTrimStarted() {
		Logger.info(LogModule.backup, "mission started");
	}

	@Override
	public void onTrimComplete(int resultCode) {
		Logger.info(LogModule.backup, "mission completed : code " + resultCode);
	}

	@Override
	public void onWaitingState(int resultCode) {
		Logger.info(LogModule.backup, " paused : code " + resultCode);
	}

	@Override
	public void onScanProgress(int resultCode, int errCode) {
	}

	@Override
	public void onProgress(int current, int total) {
		Logger.info(LogModule.backup, " pre " + current + " , cur " + total);
	}

	@Override
	public void onStateReset(int index) {
	}

	@Override
	public void onLoadStarted() {
		Logger.info(LogModule.backup, "scan begin");
	}

	@Override
	public void onPhotoScanned(int total, long size, String dbDir) {
	}

	@Override
	public void onLoadFinished() {
		Logger.info(LogModule.backup, "scan end");
	}

	@Override
	public void onTrimMessage(Bundle msgData) {
	}

	@Override
	public void onStateChanged(int resultCode) {
		Logger.info(LogModule.backup, "onBackupEnd resultCode = " + resultCode);
	}

	@Override
	public void onBackupResult(Bundle data) {
	}

	public void reportFirstTime(int firstTime) {
		Logger.debug(LogModule.toulan, "reportFirstTime = " + firstTime);
	}

	@Override
	public void onNetworkChange(int size, boolean nullFolder, boolean allFolder) {
	}

	@Override
	public void onScanFinished() {
	}
}
