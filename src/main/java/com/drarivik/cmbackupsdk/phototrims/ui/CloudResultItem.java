/*
 * Builds a result-page card with a message and one action button. inflateView inflates the card or
 * reuses a view whose tag holds a CloudViewHolder. It then focuses the message, applies padding,
 * and sets the button's state, its string tag and the listener given to the constructor.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarivik.cleanmaster.ui.resultpage.item.PlayCard;
import com.drarivik.cleanmaster.ui.resultpage.item.ResultItem;
import com.drarivik.cleanmaster.ui.resultpage.item.StateButton;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;

public class CloudResultItem extends ResultItem {
    CloudViewHolder mHolder;
    private View.OnClickListener mOnClickListener;

    public CloudResultItem(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        // Inflation happens only when there is no view to reuse or needsRebind returns true; the
        // layout root must be a PlayCard for the cast below.
        if (convertView == null || needsRebind(convertView, CloudViewHolder.class)) {
            this.mHolder = new CloudViewHolder();
            convertView = inflater.inflate(LayoutResourceIds.photostrim_tag_photo_result_cmb_item, null);
            this.mHolder.messageText = (TextView) convertView.findViewById(ViewIds.txt_result_cloud_msg);
            this.mHolder.actionButton = (StateButton) convertView.findViewById(ViewIds.btn_download_cmb);
            ((PlayCard) convertView).setPressEnabled(false);
            convertView.setTag(this.mHolder);
        } else {
            this.mHolder = (CloudViewHolder) convertView.getTag();
        }
        this.mHolder.messageText.requestFocus();
        applyPadding(convertView);
        this.mHolder.actionButton.setState(1);
        this.mHolder.actionButton.setTag("btn_download_cmb");
        this.mHolder.actionButton.setOnClickListener(this.mOnClickListener);
        return convertView;
    }
}
