/*
 * FrameLayout that, when translucency is enabled at construction, takes the top system-window
 * inset itself. It adds the inset to the top padding of chosen descendant views. setPaddingViews
 * records those view ids and extra offsets, then asks for the insets to be reapplied, and
 * fitSystemWindows applies them.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cleanmaster.security.util.TranslucentHelper;

public class TranslucentLayout extends FrameLayout
{
    private int viewIds[];
    private int paddingOffsets[];
    private boolean translucent = false;
    
    public TranslucentLayout(Context context)
    {
        super(context);
        initTranslucent();
    }

    public TranslucentLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initTranslucent();
    }

    public TranslucentLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initTranslucent();
    }
    
    private void initTranslucent()
    {
        translucent = TranslucentHelper.isTranslucentEnabled();
    }

    @Override
    protected boolean fitSystemWindows(Rect insets)
    {
        // When translucency is off or no ids are set, the insets go to the base class unchanged.
        if (translucent && viewIds != null)
        {
            for (int i = 0; i < viewIds.length; i++)
            {
                int viewId = viewIds[i];
                if (viewId != 0)
                {
                    View view = findViewById(viewId);
                    if (view != null)
                    {
                        int offset = 0;
                        // Offsets pair with ids by index, and a missing offset counts as 0.
                        if (paddingOffsets != null && i < paddingOffsets.length)
                        {
                            offset = paddingOffsets[i];
                        }
                        // Top padding is replaced rather than added to, so repeated inset passes
                        // do not build up: with an inset of 48 and an offset of 10 it is always
                        // 58.
                        view.setPadding(view.getPaddingLeft(), offset + insets.top, view.getPaddingRight(), view.getPaddingBottom());
                    }
                }
            }
            // Zeroing the top inset keeps the base class from applying it to this layout a second
            // time.
            insets.top = 0;
        }
        return super.fitSystemWindows(insets);
    }
    
    public void setPaddingViews(int viewIds[], int paddingOffsets[])
    {
        // When translucency is off the call is ignored and nothing is stored.
        if (translucent)
        {
            this.viewIds = viewIds;
            this.paddingOffsets = paddingOffsets;
            requestFitSystemWindows();
        }
    }
}
