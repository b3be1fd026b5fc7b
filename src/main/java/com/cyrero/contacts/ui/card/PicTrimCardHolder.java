/*
 * Holder for PicTrimCard's layout. It looks up the four tile image views and the title, content
 * and button text views once, when the card inflates its view. PicTrimCard binds the tiles,
 * content and button, and onRecycle reads the tiles' tags; owner links back to the card.
 */
package com.cyrero.contacts.ui.card;

import android.view.View;
import android.widget.ImageView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.ui.TypefacedTextView;

class PicTrimCardHolder extends CardHolder {
    TypefacedTextView titleViewB;
    ImageView categoryView1, categoryView2, categoryView3, categoryView4;
    TypefacedTextView contentViewB;
    TypefacedTextView actionViewB;

    public PicTrimCardHolder(PicTrimCard card, View view) {
        super(view);
        this.owner = card;

        categoryView1 = (ImageView) view.findViewById(R.id.ivCardCategory1);
        categoryView2 = (ImageView) view.findViewById(R.id.ivCardCategory2);
        categoryView3 = (ImageView) view.findViewById(R.id.ivCardCategory3);
        categoryView4 = (ImageView) view.findViewById(R.id.ivCardCategory4);

        titleViewB = (TypefacedTextView) view.findViewById(R.id.tvCardTitleB);
        contentViewB = (TypefacedTextView) view.findViewById(R.id.tvCardContentB);
        actionViewB = (TypefacedTextView) view.findViewById(R.id.btnCardBtnB);
    }

    public final PicTrimCard owner;
}
