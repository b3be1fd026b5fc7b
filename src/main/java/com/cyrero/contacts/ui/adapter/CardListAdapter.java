/*
 * Adapter that shows a list of CardBase objects, where each card builds and binds its own view,
 * and that can slide each position's view up once when it first appears. Views stay invisible
 * until enableAnimation is called, which sets the flag and asks the list to rebuild its views.
 * disableNewAnimation stops further slide-ins but leaves cards visible. When this adapter is the
 * list's recycler listener, a view leaving the screen is handed back to the card stored in its
 * tag, so that card can redisplay its images.
 */
package com.cyrero.contacts.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cmbackupsdk.phototrims.ui.ObjectListAdapter;
import com.cyrero.contacts.ui.card.CardBase;

import java.util.List;

public class CardListAdapter extends ObjectListAdapter<CardBase> implements AbsListView.RecyclerListener {

    protected ListView listView;
    /**
     * Positions that have already slid in, so scrolling back to them never replays the animation.
     */
    private final SparseBooleanArray shownPositions = new SparseBooleanArray();
    private boolean animationEnabled = false;
    private boolean animationPending = true;

    public CardListAdapter(Context context, List<CardBase> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final View cardView = getCardView(position, view, parent);
        if (cardView != null) {
            ViewUtils.prepareView(cardView);
            if (animationEnabled) {
                if (!shownPositions.get(position) && animationPending) {
                    cardView.setVisibility(View.VISIBLE);
                    // slide the card in from below, later positions take a little longer
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT,
                            0,
                            Animation.RELATIVE_TO_PARENT,
                            1,
                            Animation.RELATIVE_TO_PARENT,
                            0);
                    // Duration grows by 20 ms per position up to 550 ms: position 0 gives 450,
                    // position 3 gives 510, position 5 reaches 550, and position 10 would give 650
                    // but is cut to 550.
                    int duration = (450 + 20 * position);
                    if (duration > 550) {
                        duration = 550;
                    }
                    animation.setDuration(duration);
                    animation.setInterpolator(new DecelerateInterpolator());
                    cardView.startAnimation(animation);
                    shownPositions.put(position, true);
                } else {
                    cardView.setVisibility(View.VISIBLE);
                }
            } else {
                // Until enableAnimation runs, cards are bound but kept invisible; its
                // notifyDataSetChanged makes getView run again and show them.
                cardView.setVisibility(View.INVISIBLE);
            }
        }
        return cardView;
    }

    /**
     * CardBase ignores the recycled view argument and returns the one view it inflated for itself,
     * rebinding that view on each call.
     */
    private View getCardView(final int position, View view, ViewGroup parent) {
        CardBase card = getItem(position);
        return card.getCardView(position, view, parent);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void enableAnimation() {
        animationEnabled = true;
        notifyDataSetChanged();
    }

    public void disableNewAnimation() {
        animationPending = false;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // The root view's tag is the CardBase set when the card inflated it; views with any other
        // tag are skipped.
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof CardBase) {
                CardBase card = (CardBase) tag;
                card.onRecycle();
            }
        }
    }
}
