/*
 * Builds two cards once: the find-phone card under id 2 and the backup card under id 3. It then
 * places their views into a ListView as headers or footers and refreshes them for a given
 * anti-theft mode. The constructor fills the map, so every later method can rely on both ids being
 * present. Listeners and callbacks are pushed to both cards, and each view is detached from any
 * earlier parent before a ListView receives it.
 */
package ks.cm.antivirus.antitheft.ui.card.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import ks.cm.antivirus.antitheft.ui.AntitheftMode;
import ks.cm.antivirus.antitheft.ui.SimpleCallback;
import ks.cm.antivirus.antitheft.ui.backupresult.BackupCard;
import ks.cm.antivirus.antitheft.ui.backupresult.BackupResultPanel;
import ks.cm.antivirus.antitheft.ui.backupresult.BaseCard;
import ks.cm.antivirus.antitheft.ui.backupresult.FindPhoneCard;
import ks.cm.antivirus.antitheft.ui.backupresult.OnItemChangedListener;

public class CardViewManager {

    /**
     * needPromot is passed on to both card constructors; addHeaders takes the flag again
     * separately when the headers are placed.
     */
    public CardViewManager(Context context, OnItemChangedListener itemChangedListener, Handler handler, boolean needPromot, BackupResultPanel mBackupResultPanel) {
        initCards(context, itemChangedListener, handler, needPromot, mBackupResultPanel);
    }

    // cardID <-> card 映射表, 这个表决定了每个card的class和id对应关系
    // 2: find phone card, 3: backup card
    private final Map<Integer, BaseCard> cards = new HashMap<Integer, BaseCard>();

    /**
     * Returns null for any id other than 2 or 3.
     */
    public BaseCard getCard(int id) {
        return cards == null ? null : cards.get(id);
    }

    private Context context;

    /**
     * Throws before anything is stored when context is null, so no card is ever built without one.
     */
    private void initCards(Context context, OnItemChangedListener itemChangedListener, Handler handler, boolean needPromot, BackupResultPanel mBackupResultPanel) {
        if (null == context) {
            throw new NullPointerException("creat card view fail, reason: context = null");
        }
        this.context = context;

        cards.put(2, new FindPhoneCard(context, handler, needPromot));
        cards.put(3, new BackupCard(context, handler, needPromot, mBackupResultPanel));
        bindCards(itemChangedListener);
    }

    /**
     * Runs only after both cards are in the map, so the size check always passes and both cards
     * get the same item listener.
     */
    private void bindCards(OnItemChangedListener itemChangedListener) {
        if (cards != null && cards.size() > 0) {
            cards.get(2).setItemListener(itemChangedListener);
            cards.get(3).setItemListener(itemChangedListener);
        }
    }

    /**
     * Order matters here: the mediator view, when given, becomes the first header, and the
     * find-phone card follows only when needPromot is true.
     */
    public void addHeaders(ListView listView, AntitheftMode mode, boolean needPromot, View mBackupUIMediator) {
        if (listView != null) {
            if (mBackupUIMediator != null) {
                listView.addHeaderView(mBackupUIMediator);
            }
            if (needPromot) {
                listView.addHeaderView(createCardView(mode, 2));
            }
        }
    }

    /**
     * The find-phone card is added as a footer only while nothing is backed up; the backup card is
     * always added last.
     */
    public void addFooters(ListView listView, AntitheftMode mode, boolean isBackedUp) {
        if (listView != null) {
            if (!isBackedUp) {
                listView.addFooterView(createCardView(mode, 2));
            }
            listView.addFooterView(createCardView(mode, 3));
        }
    }

    /**
     * Both cards receive the same callback instance.
     */
    public void bindListener(SimpleCallback simpleCallback) {
        if (cards != null && cards.size() > 0) {
            cards.get(2).setCallback(simpleCallback);
            cards.get(3).setCallback(simpleCallback);
        }
    }

    /**
     * If the card's view is still attached somewhere, it is removed from that parent first,
     * because an Android ViewGroup throws when it is given a child that already has a parent.
     */
    private View createCardView(AntitheftMode mode, int id) {
        View view = cards.get(id).getView(mode);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Refreshes every card in the map; HashMap gives no fixed order between the two cards.
     */
    public void refreshCards(AntitheftMode mode) {
        if (cards != null && cards.size() > 0) {
            for (Integer cardId : cards.keySet()) {
                BaseCard card = cards.get(cardId);
                if (card != null) {
                    card.getViewAndRefresh(mode);
                }
            }
        }
    }

    /**
     * An id that is not in the map is ignored without error.
     */
    public void refreshCard(AntitheftMode mode, int id) {
        if (cards != null && cards.size() > 0) {
            BaseCard card = cards.get(id);
            if (card != null) {
                card.getViewAndRefresh(mode);
            }
        }
    }
}
