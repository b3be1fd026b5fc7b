/*
 * Recommendation card that fills its content text from an HTML-formatted string resource. A button
 * click, or a click on the whole card, opens a referrer link on channel 2 with the constructor's
 * variant and then reports the card's own action code. Its holder is a CardViewHolder, and
 * onRecycle has nothing to release.
 */
package com.cyrero.contacts.ui.card;

import android.content.Context;
import android.view.View;

import com.cmsecurity.cloudspace.R;
import android.text.Html;
import com.cyrero.contacts.report.ContactsActionReport;

public class RecommendLockerCard extends CardBase {
    private ReferrerLauncher referrerLauncher;

    public RecommendLockerCard(Context context, int referrerVariant) {
        super(context);
        referrerLauncher = new ReferrerLauncher(context, referrerVariant, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.intl_phototrim_contacts_result_page_card_recommend_cm_locker;
    }

    @Override
    protected void bindHolder(CardHolder holder) {
        if (holder != null) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            // Html.fromHtml turns the resource's markup into styled text, and the resource is read
            // again on every bind.
            cardViewHolder.contentMain.setText(Html.fromHtml(getString(R.string.cmlocker_recommend_cml_card_content_r1)));
            cardViewHolder.action.setOnClickListener(actionListener);
        }
    }

    @Override
    protected CardHolder createHolder(View view) {
        return new CardViewHolder(this, view);
    }

    final void performAction() {
        if (referrerLauncher != null) {
            referrerLauncher.openReferrerLink();
        }
        ContactsActionReport.getInstance().setPageSource((byte) 6);
        ContactsActionReport.getInstance().setUserAction((byte) 14);
        ContactsActionReport.getInstance().report();
    }

    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performAction();
        }
    };

    @Override
    public void onRecycle() {
    }

    @Override
    public void onCardClick() {
        performAction();
    }
}
