/*
 * Holds direct references to the child views of one RecommendLockerCard item view: the hole
 * background, icon, title, two content lines and action text.
 */
package com.cyrero.contacts.ui.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

class CardViewHolder extends CardHolder {

    final RecommendLockerCard owner;

    /**
     * Looks up each child view once, when the holder is built, so later binding can reuse the
     * references; findViewById returns null for any id the inflated layout lacks.
     */
    public CardViewHolder(RecommendLockerCard cards, View itemView) {
        super(itemView);
        owner = cards;
        holeBg = itemView.findViewById(R.id.layout_hole_bg);
        icon = (ImageView) itemView.findViewById(R.id.ivCardIcon);
        title = (TextView) itemView.findViewById(R.id.tvCardTitle);
        contentMain = (TextView) itemView.findViewById(R.id.tvCardContentMain);
        contentSub = (TextView) itemView.findViewById(R.id.tvCardContentSub);
        action = (TextView) itemView.findViewById(R.id.tvAction);
    }

    public View holeBg;
    public ImageView icon;
    public TextView title;
    public TextView contentMain;
    public TextView contentSub;
    public TextView action;

}
