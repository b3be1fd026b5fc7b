/*
 * Opens a referrer link for a channel and variant. getChannelTag maps channels 1 and 2 to a target
 * constant from ReferrerTargets. getReferrer maps each of those channels with variant 1 or 2 to a
 * fixed referrer query fragment. openReferrerLink passes both strings to
 * NetworkUtils.openWithReferrer only when neither is empty.
 */
package com.cyrero.contacts.ui.card;

import android.content.Context;
import android.text.TextUtils;

import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.market.ReferrerTargets;

public class ReferrerLauncher {
    private Context context;
    private int variant;
    private int channel;

    public ReferrerLauncher(Context context, int variant, int channel) {
        this.context = context;
        this.variant = variant;
        this.channel = channel;
    }

    private String getChannelTag() {
        String tag = "";
        if (channel == 1) {
            tag = ReferrerTargets.MEDIUM_TARGET;
        } else if (channel == 2) {
            tag = ReferrerTargets.SOURCE_TARGET;
        }
        return tag;
    }

    /**
     * Returns "" for any unmatched pair; for example, channel 2 with variant 1 gives the
     * utm_source fragment ending in 200023.
     */
    public String getReferrer() {
        String ref = "";
        if (channel == 1) {
            if (variant == 1) {
                ref = "&referrer=utm_medium%3D35";
            } else if (variant == 2) {
                ref = "&referrer=utm_medium%3D38";
            }
        } else if (channel == 2) {
            if (variant == 1) {
                ref = "&referrer=utm_source%3D200023";
            } else if (variant == 2) {
                ref = "&referrer=utm_source%3D200026";
            }
        }
        return ref;
    }

    public void openReferrerLink() {
        String tag = getChannelTag();
        String ref = getReferrer();
        // Any other channel or variant leaves one string empty, so channel 2 with variant 3, for
        // example, opens nothing.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(ref)) {
            NetworkUtils.openWithReferrer(context, tag, ref);
        }
    }

}
