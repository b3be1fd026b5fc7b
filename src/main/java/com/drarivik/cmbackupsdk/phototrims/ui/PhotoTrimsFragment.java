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
		// The result of k() is cast to PhotoTrimsActivity, so any other host throws
		// ClassCastException here.
		mActivity = (PhotoTrimsActivity) getActivity();
		// This fragment is registered as a controller on the activity's handler. h() removes it.
		mActivity.getHandler().addController(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Skipped when d() never set mActivity.
		if (mActivity != null)
			mActivity.getHandler().removeController(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mResumed = true;
		// Registering the activity's handler with the backup manager assumes d() has already set
		// mActivity. g() unregisters it.
		PhotoBackupManager.getInstance().registerHandler(mActivity.getHandler());
	}

	@Override
	public void onPause() {
		super.onPause();
		// mResumed is true only between f() and g().
		mResumed = false;
		PhotoBackupManager.getInstance().unregisterHandler(mActivity.getHandler());
	}

	@Override
	public void onAttached() {
		Logger.debug(LogModule.toulan, "attach");
	}

	@Override
	public void onDetached() {
		Logger.debug(LogModule.toulan, "detach");
	}

	@Override
	public boolean isBusy() {
		// Always reports not busy. Subclasses may override this.
		return false;
	}

	@Override
	public void onMissionStarted() {
		Logger.info(LogModule.backup, "mission started");
	}

	@Override
	public void onMissionCompleted(int resultCode) {
		Logger.info(LogModule.backup, "mission completed : code " + resultCode);
	}

	@Override
	public void onMissionPaused(int resultCode) {
		Logger.info(LogModule.backup, " paused : code " + resultCode);
	}

	@Override
	public void onMissionResult(int resultCode, int errCode) {
	}

	@Override
	public void onProgressUpdate(int current, int total) {
		Logger.info(LogModule.backup, " pre " + current + " , cur " + total);
	}

	@Override
	public void onItemProcessed(int index) {
	}

	@Override
	public void onScanBegin() {
		Logger.info(LogModule.backup, "scan begin");
	}

	@Override
	public void onScanResult(int total, long size, String dbDir) {
	}

	@Override
	public void onScanEnd() {
		Logger.info(LogModule.backup, "scan end");
	}

	@Override
	public void onMessage(Bundle msgData) {
	}

	@Override
	public void onBackupEnd(int resultCode) {
		Logger.info(LogModule.backup, "onBackupEnd resultCode = " + resultCode);
	}

	@Override
	public void onDataReceived(Bundle data) {
	}

	public void reportFirstTime(int firstTime) {
		Logger.debug(LogModule.toulan, "reportFirstTime = " + firstTime);
	}

	@Override
	public void onFolderInfo(int size, boolean nullFolder, boolean allFolder) {
	}

	@Override
	public void onRefresh() {
	}
}
