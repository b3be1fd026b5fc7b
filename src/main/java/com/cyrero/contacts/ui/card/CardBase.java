package com.cyrero.contacts.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cleanmaster.security.util.ViewUtils;

/**
 * A single card in the contacts result list. Each card owns one view that it keeps for its whole
 * lifetime.
 */
public abstract class CardBase {

    protected Context context;
    protected CardHolder holder;
    private View cardView;

    public CardBase(Context context) {
        this.context = context;
    }

    /**
     * The recycled view passed in is ignored. The card inflates its own view once and reuses it
     * afterwards. bindHolder runs on every call, so the content is always refreshed.
     */
    public View getCardView(int position, View view, ViewGroup parent) {
        if (cardView == null) {
            cardView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            ViewUtils.prepareView(cardView);
            holder = createHolder(cardView);
            // The tag holds the card, so that the list's recycler listener can hand the view back
            // to it; later calls keep the holder made here without looking up the views again.
            cardView.setTag(this);
        }

        bindHolder(holder);
        return cardView;
    }

    protected abstract int getLayoutId();

    protected abstract CardHolder createHolder(View cardView);

    protected abstract void bindHolder(CardHolder holder);

    protected String getString(int resId) {
        return context.getString(resId);
    }

    public abstract void onRecycle();

    public abstract void onCardClick();
}
