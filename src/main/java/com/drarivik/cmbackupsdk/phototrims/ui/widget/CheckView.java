/*
 * An image view that shows one of three check states, each with its own drawable. A click toggles
 * only between ALL_CHECK and NOT_CHECK and then reports the new state to the listener.
 * setCheckState can apply any state, including NOT_ALL_CHECK, and does not notify the listener.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.drarivik.cmbackupsdk.DrawableIds;

public class CheckView extends ImageView implements View.OnClickListener {

    /**
     * May be null; only state changes made by a click are reported to it.
     */
    private CheckStateListener listener;
    private CheckState state = CheckState.NOT_CHECK;

    public CheckView(Context context) {
        super(context);
        setup();
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Every constructor runs this, so the drawable matches the starting state and clicks are
     * handled.
     */
    private void setup() {
        applyState(CheckState.NOT_CHECK);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only ALL_CHECK clicks back to NOT_CHECK; a click from NOT_CHECK or NOT_ALL_CHECK goes to
        // ALL_CHECK.
        if(state == CheckState.ALL_CHECK){
            applyState(CheckState.NOT_CHECK);
        }else{
            applyState(CheckState.ALL_CHECK);
        }
        // Runs after applyState, so the listener receives the new state.
        if (listener != null) {
            listener.onCheckStateChanged(state);
        }
    }

    public void setCheckState(CheckState state) {
        applyState(state);
    }

    private void applyState(CheckState state){
        this.state = state;
        switch(state){
        case ALL_CHECK:
            this.setImageResource(DrawableIds.photo_all_check);
            break;
        case NOT_ALL_CHECK:
            this.setImageResource(DrawableIds.photo_not_all_check);
            break;
        // Covers NOT_CHECK and any other non-null value.
        default:
            this.setImageResource(DrawableIds.photo_not_check);
            break;
        }
    }

    public void setOnCheckChangeListener(CheckStateListener listener) {
        this.listener = listener;
    }
}
