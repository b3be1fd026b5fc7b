/*
 * Holder for ResultCard's layout. It looks up the icon and four text views once, when the card
 * inflates its view, so bindHolder can set the icon, content, sub-content and button label on each
 * bind without searching again. owner links back to the card.
 */
package com.cyrero.contacts.ui.card;

import android.view.View;
import android.widget.ImageView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.ui.TypefacedTextView;

class ResultCardHolder extends CardHolder {
    ImageView iconView;
    TypefacedTextView titleView;
    TypefacedTextView contentView;
    TypefacedTextView subContentView;
    TypefacedTextView actionView;

    public ResultCardHolder(ResultCard card, View view) {
        super(view);
        this.owner = card;
        iconView = (ImageView) view.findViewById(R.id.ivCardIcon);
        titleView = (TypefacedTextView) view.findViewById(R.id.tvCardTitle);
        contentView = (TypefacedTextView) view.findViewById(R.id.tvCardContent1);
        subContentView = (TypefacedTextView) view.findViewById(R.id.tvCardContent2);
        actionView = (TypefacedTextView) view.findViewById(R.id.tvAction);
    }

    final ResultCard owner;
}
