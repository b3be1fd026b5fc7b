/*
 * Builds the add-cloud-space card on a trim result page and sends a report each time it is bound.
 * inflateView inflates the card and caches its views in an AddSpaceViewHolder kept as the view's
 * tag, or takes that holder back from a reused view. It then calls loadText to choose the message,
 * button label, background drawable and version. loadText uses remote-configured texts when
 * isInWhitelist accepts the device and local string resources otherwise, and reportShow sends that
 * version as the content id.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cleanmaster.security.util.DeviceUtils;
import android.text.Html;
import com.drarivik.cleanmaster.ui.resultpage.item.PlayCard;
import com.drarivik.cleanmaster.ui.resultpage.item.ResultItem;
import com.drarivik.cleanmaster.ui.resultpage.item.StateButton;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.report.BuySpaceCardReport;
import com.drarivik.cmbackupsdk.phototrims.ui.web.CallbackHolder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AddSpaceResultItem extends ResultItem {
    /**
     * Sent as the report's content id; it stays 0 unless the whitelisted branch of loadText reads
     * it from config.
     */
    private int version = 0;
    private Spanned description;
    private String btnText;
    private int bgResId;
    /**
     * Icon choice read from config in loadText: 2 selects the 1000 GB drawable and any other value
     * the standard one.
     */
    private int config = 0;
    AddSpaceViewHolder mHolder;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private BuySpaceCardReport mReport;

    public AddSpaceResultItem(Context context, View.OnClickListener listener, BuySpaceCardReport report) {
        this.mContext = context;
        this.mOnClickListener = listener;
        this.mReport = report;
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        // A new layout is inflated only when there is no view to reuse or needsRebind returns true
        // for the holder class; otherwise the cached holder is read back from the tag.
        if (convertView == null || needsRebind(convertView, AddSpaceViewHolder.class)) {
            this.mHolder = new AddSpaceViewHolder();
            convertView = inflater.inflate(LayoutResourceIds.photostrim_tag_photo_result_add_space_item, null);
            this.mHolder.messageText = (TextView) convertView.findViewById(ViewIds.txt_result_msg);
            this.mHolder.actionButton = (StateButton) convertView.findViewById(ViewIds.btn_add_cloud_space);
            this.mHolder.addSpaceText = (TextView) convertView.findViewById(ViewIds.txt_add_space);
            ((PlayCard) convertView).setPressEnabled(false);
            // The else branch casts this tag back to the holder on reuse, and the layout root must
            // be a PlayCard or the cast above fails.
            convertView.setTag(this.mHolder);
        } else {
            this.mHolder = (AddSpaceViewHolder) convertView.getTag();
        }
        applyPadding(convertView);
        loadText();
        this.mHolder.messageText.setText(this.description);
        this.mHolder.actionButton.setText(this.btnText);
        this.mHolder.addSpaceText.setBackgroundResource(this.bgResId);
        this.mHolder.actionButton.setState(1);
        this.mHolder.actionButton.setTag("btn_add_cloud_space");
        this.mHolder.actionButton.setOnClickListener(this.mOnClickListener);
        // A report is sent on every bind, not once per item.
        reportShow();
        return convertView;
    }

    private void loadText() {
        // The default passed is "all"; a null config value or any exception makes the check return
        // false, which leads to the local-resource branch.
        if (isInWhitelist(this.mContext, "cloud_recommend_config", "add_space_mcc", "all")) {
            this.version = CallbackHolder.callback.getConfigInt("i18n", "606_version", 0);
            this.description = Html.fromHtml(CallbackHolder.callback.formatText(606, CmBackupSdkResourceIds.trimming_result_add_space_desc, "trimming_result_add_space_desc", new Object[0]));
            this.btnText = CallbackHolder.callback.formatText(606, CmBackupSdkResourceIds.phototrim_add_cloud_space, "phototrim_add_cloud_space", new Object[0]);
            this.config = CallbackHolder.callback.getConfigInt("cloud_recommend_config", "add_space_after_trim_pic_icon", 1);
            // Example: a config value of 2 selects photo_add_space_1000gb, while the default 1 or
            // any other value selects photo_add_space.
            switch (this.config) {
                case 2:
                    this.bgResId = DrawableIds.photo_add_space_1000gb;
                    return;
                default:
                    this.bgResId = DrawableIds.photo_add_space;
                    return;
            }
        }
        // This branch leaves version untouched, so the report sends 0 unless an earlier bind of
        // this item took the whitelisted branch.
        this.description = Html.fromHtml(this.mContext.getResources().getString(CmBackupSdkResourceIds.trimming_result_add_space_desc));
        this.btnText = this.mContext.getResources().getString(CmBackupSdkResourceIds.phototrim_add_cloud_space);
        this.bgResId = DrawableIds.photo_add_space;
    }

    private void reportShow() {
        this.mReport.setClick(2);
        this.mReport.setContentId(this.version);
        this.mReport.setPosition(1);
        // Uptime is whole seconds since the epoch, narrowed to int.
        this.mReport.setUptime2((int) (System.currentTimeMillis() / 1000));
        this.mReport.report();
        this.mReport.setContentId(this.version);
    }

    // True when the configured value is "all" or its comma-separated list contains the device's MCC.
    private boolean isInWhitelist(Context context, String section, String key, String defaultValue) {
        try {
            String whitelist = CallbackHolder.callback.getConfigString(section, key, defaultValue);
            if (whitelist == null) {
                return false;
            }
            if ("all".equals(whitelist)) {
                return true;
            }
            // Entries are compared exactly as split, so "111,222" matches a device MCC of 222, but
            // "111, 222" yields " 222", which does not match.
            String[] mccIds = whitelist.split(",");
            Set<String> mccSet = new HashSet<>();
            mccSet.addAll(Arrays.asList(mccIds));
            return mccSet.contains(DeviceUtils.getMcc(context));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
