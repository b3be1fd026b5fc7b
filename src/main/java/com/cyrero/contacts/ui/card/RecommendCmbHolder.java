/*
 * Holder for RecommendCmbCard's layout. It looks up the background, the icon font view and the
 * title, subtitle, content and action text views once, when the card inflates its view. bindHolder
 * only sets the action and icon views; owner links back to the card.
 */
package com.cyrero.contacts.ui.card;

import android.view.View;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.ui.IconFontTextView;

class RecommendCmbHolder extends CardHolder {
    public View backgroundView;
    public IconFontTextView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView contentView;
    public TextView actionView;

    public RecommendCmbHolder(RecommendCmbCard card, View view) {
        super(view);
        this.owner = card;
        backgroundView = view.findViewById(R.id.layout_hole_bg);
        iconView = (IconFontTextView) view.findViewById(R.id.ivCardCategory);
        titleView = (TextView) view.findViewById(R.id.tvCardTitle);
        subtitleView = (TextView) view.findViewById(R.id.tvCardSubTitle);
        contentView = (TextView) view.findViewById(R.id.tvCardContent);
        actionView = (TextView) view.findViewById(R.id.tvActionWeak);
    }

    public final RecommendCmbCard owner;
}
