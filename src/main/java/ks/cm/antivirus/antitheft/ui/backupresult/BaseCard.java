package ks.cm.antivirus.antitheft.ui.backupresult;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import ks.cm.antivirus.antitheft.ui.AntitheftMode;
import ks.cm.antivirus.antitheft.ui.SimpleCallback;

/**
 * A card of the anti-theft results list. The view is built once and redrawn for the current mode.
 */
public abstract class BaseCard {
    protected final Context context;
    protected final Handler handler;
    protected final boolean needPromot;
    protected final int id;
    protected OnItemChangedListener itemListener;
    protected SimpleCallback callback;
    protected View view;

    protected BaseCard(int id, Context context, Handler handler, boolean needPromot) {
        this.id = id;
        this.context = context;
        this.handler = handler;
        this.needPromot = needPromot;
    }

    public void setItemListener(OnItemChangedListener listener) {
        this.itemListener = listener;
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    /** The card's view, built on first use, drawn for the mode. */
    public View getView(AntitheftMode mode) {
        if (view == null) {
            view = createView();
        }
        refresh(mode);
        return view;
    }

    /** Redraws the card for the mode; tells the listener when its content changed. */
    public View getViewAndRefresh(AntitheftMode mode) {
        if (view == null) {
            return getView(mode);
        }
        if (refresh(mode)) {
            if (itemListener != null) {
                itemListener.onItemChanged(id);
            }
            if (callback != null) {
                callback.onRun();
            }
        }
        return view;
    }

    protected abstract View createView();

    /** Draws the card; returns true when its content changed. */
    protected abstract boolean refresh(AntitheftMode mode);
}
