/*
 * Dispatches title-bar clicks by view id: back, backup settings, edit, move out and delete. A
 * click that comes within 300 ms of the last accepted one is dropped, using the fragment's
 * lastClickTime. Move-out and delete share dialogShowing under dialogLock with
 * DialogDismissListener, so only one of their dialogs opens until it is dismissed.
 */
package ks.cm.antivirus.vault.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cmsecurity.cloudspace.R;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.vault.stats.BackupNetworkReport;
import ks.cm.antivirus.vault.util.VaultPref;

class TitleClickListener implements View.OnClickListener {
    final VaultMainFragment outer;
    TitleClickListener(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(View v) {
        final long current = System.currentTimeMillis();
        // Math.abs also covers a clock set backwards. With lastClickTime 10000, a click at 10250
        // gives 250 and is ignored, while one at 10300 passes and becomes the new reference.
        if (Math.abs(current - this.outer.lastClickTime) >= 300) {
            this.outer.lastClickTime = current;
            switch (v.getId()) {
                case R.id.custom_title_layout_left: {
                    // Acts as a back key: onKeyUp returns true only when it leaves selection mode;
                    // otherwise the list position is reset and the host refreshes.
                    if (!this.outer.onKeyUp(KeyEvent.KEYCODE_BACK, null)) {
                        // Reset the remembered list position.
                        LockedPhotosViewController.lastVisiblePosition = 0;
                        if (this.outer.hostCallback != null) {
                            this.outer.hostCallback.refresh();
                        }
                    }
                    break;
                }
                case R.id.main_title_btn_sync: {
                    VaultPref.getInstance().markBackupPointClicked();
                    AppLockVaultReport report = new AppLockVaultReport( 122 );
                    report.setSource( this.outer.viewMode );
                    AppLockReporter.reportInfocRecord(report, 1);
                    int btnPoint = this.outer.getBackupButtonPoint();
                    // The network report uses 3 when getBackupButtonPoint returns 0 and 4
                    // otherwise; the value is read before updateRedPoints runs below.
                    int value = ((btnPoint == 0) ? 3 : 4);
                    AppLockReporter.reportInfocRecord(new BackupNetworkReport(value), 1);
                    if (this.outer.titleLayout != null) {
                        this.outer.titleLayout.setVaultBackupBubble(false);
                        this.outer.titleLayout.updateRedPoints();
                    }
                    Intent i = new Intent(this.outer.getActivity(), VaultSettingActivity.class);
                    if (this.outer.hostCallback != null) {
                        this.outer.hostCallback.startActivity(i);
                    }
                    break;
                }
                case R.id.main_title_btn_edit: {
                    AppLockVaultReport report = new AppLockVaultReport( this.outer.inEditMode ? 114 : 14 );
                    report.setSource( this.outer.viewMode );
                    AppLockReporter.reportInfocRecord(report, 1);
                    if (this.outer.titleLayout != null) {
                        this.outer.titleLayout.setVaultBackupBubble(false);
                    }
                    // Cleared before entering selection mode so the move-out and delete buttons of
                    // page 2 can open their dialogs.
                    this.outer.dialogShowing = false;
                    this.outer.onPageSelected(2);
                    break;
                }
                case R.id.main_title_btn_move_out: {
                    // Test and set happen together under the lock, so two quick clicks can't both
                    // open a dialog; dismissListener clears the flag.
                    synchronized(this.outer.dialogLock) {
                        if (!this.outer.dialogShowing) {
                            this.outer.listPresenter.moveOut(this.outer.dismissListener);
                            this.outer.dialogShowing = true;
                        }
                    }
                    break;
                }
                case R.id.main_title_btn_delet: {
                    synchronized(this.outer.dialogLock) {
                        if (!this.outer.dialogShowing) {
                            this.outer.listPresenter.remove(this.outer.dismissListener);
                            this.outer.dialogShowing = true;
                        }
                    }
                    break;
                }
            }
        }
    }
}
