/*
 * Shows a one-button dialog with an HTML-formatted download message. The view is built once in the
 * constructor. Each show detaches the view from an earlier parent and wraps it in a new themed
 * AlertDialog, and the OK button dismisses the latest one.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.text.Html;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.DialogThemeProvider;

public class GalleryDownloadDialog implements View.OnClickListener {
    AlertDialog dialog = null;
    private Context context = null;
    private View view;

    public GalleryDownloadDialog(Context context) {
        this.context = context;
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(LayoutResourceIds.photostrim_tag_photo_gallery_download, null);
        view.findViewById(ViewIds.option_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure in dismiss, including dialog still being null, is swallowed.
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        TextView content = (TextView) view.findViewById(ViewIds.option_content);
        content.setText(Html.fromHtml(context.getString(CmBackupSdkResourceIds.phototrim_gallery_download_msg)));
    }

    public void show() {
        // There is no context check here; any exception while detaching or showing is caught and
        // ignored.
        try {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, DialogThemeProvider.getDialogTheme(true)))
                    .setView(view).show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {

    }
}
