/*
 * Shows an informational dialog whose body is an HTML-formatted string resource and whose single
 * button closes it. The view is inflated once in the constructor and reused. show detaches the
 * view from any earlier parent before handing it to a new AlertDialog, so one instance can be
 * shown more than once.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import android.text.Html;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.DialogThemeProvider;

public class CloudFirstDialog implements View.OnClickListener {
    AlertDialog dialog = null;
    private Context context = null;
    private Button cloudFirstButton = null;
    private View rootView;
    private TextView contentView = null;

    public CloudFirstDialog(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(LayoutResourceIds.photostrim_tag_photo_cloud_first, null);
        cloudFirstButton = (Button) rootView.findViewById(ViewIds.cloud_first_button);
        cloudFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog most recently created by show; dialog is null before the
                // first show.
                dialog.dismiss();
            }
        });
        contentView = (TextView) rootView.findViewById(ViewIds.cloud_first_content);
        contentView.setText(getContentText());
    }

    private Spanned getContentText() {
        // Html.fromHtml turns the markup in the resource into styled spans.
        return Html.fromHtml(context.getString(CmBackupSdkResourceIds.cmcloud_first_time_content));
    }

    public void show() {
        if (context != null) {
            try {
                // A View can have only one parent, and adding one that already has a parent
                // throws, so the earlier dialog's container releases it first.
                if (rootView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
                // Failures are swallowed, leaving dialog as it was.
                dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, DialogThemeProvider.getDialogTheme(true)))
                        .setView(rootView).show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

}
