package ks.cm.antivirus.utils;

import android.content.Context;
import android.widget.Toast;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * A hint shown over the system's device-administrator screen, telling the user what to tap.
 */
public class DeviceAdminGuide {
    /** The guide for the anti-theft features (lock photo, remote erase). */
    public static final int TYPE_ANTITHEFT = 2;

    private static final DeviceAdminGuide INSTANCE = new DeviceAdminGuide();

    public static DeviceAdminGuide getInstance() {
        return INSTANCE;
    }

    private DeviceAdminGuide() {
    }

    public void showGuide(int type) {
        Context context = MobileDubaApplication.getInstance();
        if (context == null) {
            return;
        }
        if (type == TYPE_ANTITHEFT) {
            Toast.makeText(context, R.string.intl_antitheft_device_admin_guide, Toast.LENGTH_LONG).show();
        }
    }
}
