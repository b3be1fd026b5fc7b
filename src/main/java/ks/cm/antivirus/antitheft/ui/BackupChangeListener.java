/*
 * Reacts to confirmed backup-category selections. When anti-theft is ready and the flag is 2 or 3,
 * it shows a short toast, and in every case it redraws the fragment's category icons and risky
 * count. Change events before confirmation are ignored.
 */
package ks.cm.antivirus.antitheft.ui;

import android.widget.Toast;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cyrero.activity.SelectListener;

import java.util.List;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.ui.BackupToastView;

class BackupChangeListener implements SelectListener {

    final AntiTheftCheckFragment owner;

    BackupChangeListener(final AntiTheftCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectConfirmed(final int flag, final List<Integer> types) {
        if(GlobalPref.getInstance().isAntiThiefReady() &&
                (flag == 3 ||
                flag == 2)) {
            BackupToastView.makeText(owner.getActivity(), R.string.photostrim_tag_select_backup_item_changed_toast, Toast.LENGTH_SHORT).show();
        }
        owner.updateCardStates();
        owner.refreshRiskyCount();
    }

    @Override
    public void onSelectChanged(final int flag) {
    }
}
