/*
 * Button that loads the OPENSANS_REGULAR.TTF typeface from FontHolder when constructed. setState
 * restyles it with one of three presets covering text color, text size, height, margins and
 * background. Values other than 0, 1 and 2 change nothing.
 */
package com.drarivik.cleanmaster.ui.resultpage.item;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.cleanmaster.security.util.DimenUtils;
import com.drarivik.cmbackupsdk.DimenResources;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.font.FontHolder;

public class StateButton extends Button {

    public StateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public StateButton(Context context) {
        super(context);
        applyFont();
    }

    public void setState(int state) {
        switch (state) {
        // States 0 and 2 share text size, height and margins and differ only in text color and
        // background drawable.
        case 0: {
            setTextColor(-16669865);
            setTextSize(DimenUtils.scaleTextSize(16.0f));
            DimenUtils.setLayoutSize(this, DimenUtils.KEEP, DimenUtils.verticalPx(40));
            DimenUtils.setMargins(this, 1, 0, 1, 3);
            setBackgroundResource(DrawableIds.playcard_button_bg);
            break;
        }
        case 1: {
            // State 1 alone sets a top padding and takes its height from a dimension resource. It
            // uses margins scaled through DimenUtils.
            setPadding(0, DimenUtils.verticalPx(2.0f), 0, 0);
            setTextColor(-1);
            setTextSize(DimenUtils.scaleTextSize(16.0f));
            DimenUtils.setLayoutSize(this, DimenUtils.KEEP, getContext().getResources().getDimensionPixelSize(DimenResources.photo_trim_result_third_item_add_cloud_space_btn_height));
            DimenUtils.setMargins(this, DimenUtils.horizontalPx(10), DimenUtils.KEEP, DimenUtils.horizontalPx(10), DimenUtils.verticalPx(12));
            setBackgroundResource(DrawableIds.cmb_intl_scanresult_safe_item_ok_btn);
            break;
        }
        case 2: {
            setTextColor(-6447715);
            setTextSize(DimenUtils.scaleTextSize(16.0f));
            DimenUtils.setLayoutSize(this, DimenUtils.KEEP, DimenUtils.verticalPx(40));
            DimenUtils.setMargins(this, 1, 0, 1, 3);
            setBackgroundResource(DrawableIds.playcard_button_bg_disable);
            break;
        }
        }
    }

    private void applyFont() {
        // Any failure while loading the typeface is swallowed and a null typeface is skipped, so
        // the button keeps its default font.
        try {
            Typeface typeface = FontHolder.getTypeface(getContext(), "OPENSANS_REGULAR.TTF");
            if (typeface != null)
                setTypeface(typeface);
        } catch (Exception ex) {
        }
    }
}
