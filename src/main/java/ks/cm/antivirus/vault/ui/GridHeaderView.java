package ks.cm.antivirus.vault.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of the photo grid's header row (the backup hint). LockedPhotosViewController tells the
 * header row from photo cells by this type.
 */
public class GridHeaderView extends FrameLayout {
    public GridHeaderView(Context context) {
        super(context);
    }

    public GridHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
