/*
 * Closes the vault photo picker's folder popup from the keyboard. A Menu key press closes it,
 * unless it comes within 200 ms of the previous press. A Back key release closes it only if it is
 * showing.
 */
package ks.cm.antivirus.vault.ui;

import android.view.KeyEvent;
import android.view.View;

//Menu的监听
class SelectMenuKeyListener implements View.OnKeyListener {
	// 上次点击menu按钮时间
	private long lastMenuKeyTime;
	
	final private VaultSelectPhotoActivity activity;
	
	SelectMenuKeyListener(VaultSelectPhotoActivity activity) {
		this.activity = activity;
		lastMenuKeyTime = 0;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean ret = false;
		long now = System.currentTimeMillis();
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press (time 0) or one more than 200 ms after the last press dismisses the
			// menu. Closer presses are still consumed, and every press updates the stored time.
			if (lastMenuKeyTime == 0 || (now - lastMenuKeyTime) > 200) {
				activity.dismissSelectMenu();
			}
			lastMenuKeyTime = now;
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (activity.mSelectMenuPop.isShowing()) {
				activity.mSelectMenuPop.dismiss();
				ret = true;
			}
		}
		return ret;
	}
	
}
