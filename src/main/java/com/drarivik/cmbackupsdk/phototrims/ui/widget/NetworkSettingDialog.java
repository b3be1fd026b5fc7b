/*
 * Lets the user choose between wifi-only and automatic network use. Radio changes only update the
 * in-memory autoMode through NetworkModeListener. The choice reaches NetworkUtils only when the
 * yes button is tapped. The no button just closes the dialog, so the stored setting stays as it
 * was.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.NetworkUtils;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.DialogThemeProvider;

public class NetworkSettingDialog implements View.OnClickListener {
    private AlertDialog dialog = null;
    private Context context = null;
    private View rootView;
    private View noView = null;
    private View yesView = null;
    boolean autoMode;
    TextView warningView;

    public NetworkSettingDialog(Context context) {
        this.context = context;
        // Must be set before initView, which reads it to pick the button checked at start.
        autoMode = NetworkUtils.isNetworkSettingEnabled();
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(LayoutResourceIds.photostrim_tag_photo_network_setting, null);
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(ViewIds.option_rg);
        // The listener is attached before the check call below, so that first check also sets the
        // warning's visibility.
        radioGroup.setOnCheckedChangeListener(new NetworkModeListener(this));
        TextView tvNo = (TextView) rootView.findViewById(ViewIds.option_no);
        noView = tvNo;
        tvNo.setOnClickListener(this);
        TextView tvYes = (TextView) rootView.findViewById(ViewIds.option_yes);
        yesView = tvYes;
        tvYes.setOnClickListener(this);
        warningView = (TextView) rootView.findViewById(ViewIds.option_warn);

        // E.g. when the setting is enabled, autoMode is true, the auto button is checked and the
        // warning is visible.
        if (!autoMode) {
            radioGroup.check(ViewIds.option_rb_wifi_only);
        } else {
            radioGroup.check(ViewIds.option_rb_auto);
        }
    }

    public void show() {
        if (context != null) {
            try {
                dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, DialogThemeProvider.getDialogTheme(true)))
                        .setView(rootView).show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == noView) {
            // dialog is null until show has created it, so these buttons assume a shown dialog.
            dialog.dismiss();
        } else if (v == yesView) {
            applySetting();
            dialog.dismiss();
        }
    }

    private void applySetting() {
        NetworkUtils.notifyNetworkSettingChanged(autoMode, context);
    }

}
