/*
 * Builds a centered, cancelable dialog from a layout the caller chooses and connects its activate
 * button to a click listener. The constructor does all of the setup right away: it inflates the
 * layout, sizes the content scroll view, attaches the listener and creates the ShowDialog. Callers
 * can then use findView to fill in the content before calling show.
 */
package ks.cm.antivirus.antitheft.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.ShowDialog;

public class ActivateDialog {
    private Activity activity;
    private View contentView;
    private ActivateClickListener activateListener;

    ShowDialog dialog = null;

    public ActivateDialog(Activity activity, int layoutId) {
        this.activity = activity;
        inflateView(layoutId, new ActivateCallback(this));
    }

    public View findView(int rid) {
        return contentView != null ? contentView.findViewById(rid) : null;
    }
    
    /**
     * The layout must contain a content_sv ScrollView that uses RelativeLayout params and an
     * activate_button; otherwise the casts or lookups here fail.
     */
    private void inflateView(int layoutId, ActivateCallback activateCallback) {
        View v = activity.getLayoutInflater().inflate(layoutId, null);
        contentView = v;

        // Content area takes a fifth of the screen height
        ScrollView sv = (ScrollView) v.findViewById(R.id.content_sv);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sv.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1920-pixel screen gives 1920 * 2
        // / 10 = 384.
        lp.height = ViewUtils.getScreenHeight(activity) * 2 / 10;
        sv.setLayoutParams(lp);

        activateListener = new ActivateClickListener(this, activateCallback);

        v.findViewById(R.id.activate_button).setOnClickListener(activateListener);

        dialog = new ShowDialog(activity, R.style.dialog, v, true);
        dialog.setPosition(Gravity.CENTER, 0, 0);
        dialog.setCancelable(true);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

}
