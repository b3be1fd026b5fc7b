/*
 * Declares the callbacks a photo-trim page receives: load and scan events, trim start, cancel and
 * completion, progress, network and waiting-state changes, and Bundle-borne messages and backup
 * results, plus the isResultReady query.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.os.Bundle;

public interface PhotoTrimsController {
	
	public boolean isResultReady() ;
	public void onTrimCanceled();
	public void onTrimStarted();
	
	public void onLoadFinished();
	public void onStateChanged(int status);
	public void onLoadStarted();
	
	public void onProgress(int current, int total);
	public void onTrimComplete(int status);
	public void onNetworkChange(int networkState, boolean isMobile, boolean isWifi);
	public void onScanProgress(int currentNumber, int total) ;
	public void onStateReset(int trimState);
	public void onWaitingState(int status);
	public void onScanFinished() ;
	public void onPhotoScanned(int path, long size, String thumbnailPath) ;
	public void onTrimMessage(Bundle bundle) ;
	public void onTrimPrepared();
	/**
	 * ResultPageFragment reads the one-item backup result, size and progress from this Bundle.
	 */
	public void onBackupResult(Bundle bundle);
	
}
