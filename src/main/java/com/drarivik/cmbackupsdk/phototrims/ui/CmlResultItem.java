/*
 * Builds a result-page recommendation card whose message comes from an HTML string resource.
 * inflateView inflates the card or takes a CmlViewHolder back from a reused view's tag. It then
 * sets the message, the button's state, its tag and the listener from the constructor. The Context
 * is kept only to read that string.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import android.text.Html;
import com.drarivik.cleanmaster.ui.resultpage.item.PlayCard;
import com.drarivik.cleanmaster.ui.resultpage.item.ResultItem;
import com.drarivik.cleanmaster.ui.resultpage.item.StateButton;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;

public class CmlResultItem extends ResultItem {
    CmlViewHolder mHolder;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public CmlResultItem(Context context, View.OnClickListener listener) {
        this.mContext = context;
        this.mOnClickListener = listener;
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        // Inflates only when there is no view to reuse or needsRebind returns true; the layout
        // root must be a PlayCard for the cast below.
        if (convertView == null || needsRebind(convertView, CmlViewHolder.class)) {
            this.mHolder = new CmlViewHolder();
            convertView = inflater.inflate(LayoutResourceIds.photostrim_tag_photo_result_cml_item, null);
            this.mHolder.messageText = (TextView) convertView.findViewById(ViewIds.txt_result_cloud_msg);
            this.mHolder.actionButton = (StateButton) convertView.findViewById(ViewIds.btn_download_cmb);
            ((PlayCard) convertView).setPressEnabled(false);
            convertView.setTag(this.mHolder);
        } else {
            this.mHolder = (CmlViewHolder) convertView.getTag();
        }
        this.mHolder.messageText.requestFocus();
        applyPadding(convertView);
        this.mHolder.messageText.setText(Html.fromHtml(this.mContext.getString(CmBackupSdkResourceIds.cmlocker_recommend_cml_card_content_r1)));
        this.mHolder.actionButton.setState(1);
        // The button tag is btn_download_cml, although the view is looked up by the
        // btn_download_cmb id, so this tag stays distinct from CloudResultItem's.
        this.mHolder.actionButton.setTag("btn_download_cml");
        this.mHolder.actionButton.setOnClickListener(this.mOnClickListener);
        return convertView;
    }
}
