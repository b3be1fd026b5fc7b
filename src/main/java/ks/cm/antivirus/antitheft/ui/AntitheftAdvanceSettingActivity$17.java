package ks.cm.antivirus.antitheft.ui;

import ks.cm.antivirus.utils.DeviceAdminGuide;

/**
 * Shows the device admin guide whenever it runs; the activity's state plays no part in it.
 */
class AntitheftAdvanceSettingActivity$17 implements Runnable {
    final AntitheftAdvanceSettingActivity activity;

    AntitheftAdvanceSettingActivity$17(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity) {
        this.activity = antitheftAdvanceSettingActivity;
    }

    @Override
    public void run() {
        DeviceAdminGuide.getInstance().showGuide(2);
    }
}
