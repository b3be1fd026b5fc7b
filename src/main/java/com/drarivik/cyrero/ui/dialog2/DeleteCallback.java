/*
 * Decides whether to show a one-off guide dialog. If it should, the code inflates the dialog,
 * shows it and records the showing in CmbSdkPrefs. showIfNeeded gates on shouldShow and the
 * constructor builds the dialog. show() then raises the stored count and timestamp that the next
 * shouldShow reads. The OK button closes the dialog, reports the click and opens a pay web page.
 */
package com.drarivik.cyrero.ui.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.ViewStyleResourceIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.report.GwRetireStat;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.cyrero.util.TimeUtils;

public class DeleteCallback{
	private Activity activity;
	private AlertDialog2 dialog;

	/**
	 * Returns true only when the guide was built and shown, and false when the gate stops it.
	 */
	public static boolean showIfNeeded(Activity activity) {
		if(!shouldShow()){
			return false;
		}
		new DeleteCallback(activity).show();
		return true;
	}

	// shown at most 3 times and not twice on the same day
	private static final boolean shouldShow(){
		CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
		// All four conditions must hold. A stored count of 2 still passes, and show() raising it
		// to 3 stops later showings.
		return prefs.isPhototrimLoggedIn()
				&& prefs.isKeyGoogleWalletPayOutOfTime()
				&& prefs.getKeyGoogleWalletGuideCount() < 3
				&& !TimeUtils.isToday(prefs.getKeyLastShowGoogleWalletGuideTime());
	}

	private DeleteCallback(Activity activity) {
		this.activity = activity;
		dialog = createDialog();
	}

	private AlertDialog2 createDialog() {
    	View dialogView = LayoutInflater.from(activity)
    			.inflate(LayoutResourceIds.photostrim_tag_intl_dialog_guide_google_wallet, null);
        final AlertDialog2 guideDialog = new AlertDialog2(activity
        		, ViewStyleResourceIds.PhotosTrimDialog, dialogView, false);
        dialogView.findViewById(ViewIds.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal goes through runOnUiThread, which runs at once when already on the UI
				// thread and posts otherwise.
				dismissOnUiThread(guideDialog);
				// Action 2 marks the OK click. Action 1 is sent when the dialog is shown.
				reportAction((byte) 2);
				openPayPage();
			}
		});
        return guideDialog;
	}

	final void openPayPage(){
		WebEntry.startPayWebView(activity, 0, 44);
	}

	public void show() {
		if(dialog != null){
			dialog.show();
			recordShown();
		}
	}

	/**
	 * Writes the values shouldShow reads, so without this call the guide would pass the gate every
	 * time.
	 */
	private void recordShown() {
		reportAction((byte) 1);
		int count = CmbSdkPrefs.getInstance().getKeyGoogleWalletGuideCount();
		CmbSdkPrefs.getInstance().setKeyGoogleWalletGuideCount(count + 1);
		CmbSdkPrefs.getInstance().setKeyLastShowGoogleWalletGuideTime(System.currentTimeMillis());
	}

	private void dismissOnUiThread(final Dialog target){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(target != null){
					target.dismiss();
				}
			}
		});
	}

	private void reportAction(byte action){
		GwRetireStat stat = new GwRetireStat();
		stat.setAction(action);
		stat.report();
	}
}
