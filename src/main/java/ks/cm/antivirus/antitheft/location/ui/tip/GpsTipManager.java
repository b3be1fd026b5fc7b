/*
 * Chooses the GPS-switch tip's position, arrow and text by Android version and shows it through
 * the single GpsTipWindow, falling back to a toast if the window could not be added.
 */
package ks.cm.antivirus.antitheft.location.ui.tip;

import android.content.Context;
import android.os.Build;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.utils.AppUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class GpsTipManager {

    private Context context;

    private int     offset;

    public GpsTipManager() {
        context = MobileDubaApplication.getInstance();
    }

    private static GpsTipManager instance;

    public static GpsTipManager getInstance() {
        if (null == instance) {
            instance = new GpsTipManager();
        }
        return instance;
    }

    public void showGpsTip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the tip points up and sits 8% of the screen height down; on a 1920
            // px screen 0.08 * 1920 = 153.6, which is truncated to 153 px.
            offset = (int) (0.08 * ViewUtils.getScreenHeight(context));
            GpsTipWindow.getInstance().show(context, offset, GpsTipWindow.UP, 5000, context.getString(R.string.intl_antitheft_gps_switch_tip_float_text2));
        } else {
            // Before KitKat, offset is never assigned and stays 0. Up to Jelly Bean the second
            // text shows directly, while the versions in between start with the first text and let
            // the window's timer swap it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                GpsTipWindow.getInstance().show(context, offset, GpsTipWindow.DOWN, 5000, context.getString(R.string.intl_antitheft_gps_switch_tip_float_text2));
            } else {
                GpsTipWindow.getInstance().showWithTimer(context, offset, GpsTipWindow.DOWN, 5000, context.getString(R.string.intl_antitheft_gps_switch_tip_float_text), true);
            }
        }

        if (GpsTipWindow.getInstance().isShown() == false) {
            AppUtils.showToast(context, context.getString(R.string.intl_antitheft_main_enable_gps_toast), true);
        }
    }

    public void hideGpsTip() {
        GpsTipWindow.getInstance().hide();
    }
}
