package com.drarivik.cyrero.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The loading overlay other screens put over themselves: it shows a message, blocks the
 * touches under it while shown, swaps the spinner for the warning icon, and goes away on hide.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void overlayShowsMessageBlocksTouchesAndHides() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadingView loading = new LoadingView(activity);
        assertFalse(loading.isLoading());
        assertEquals(View.INVISIBLE, loading.rootView.getVisibility());

        loading.showMessage(1, "Loading...");
        assertTrue(loading.isLoading());
        assertEquals(View.VISIBLE, loading.rootView.getVisibility());
        assertEquals("Loading...", ((TextView) loading.titleView).getText().toString());
        assertEquals(View.VISIBLE, loading.rotateIcon.getVisibility());
        // The screen draws the overlay: its spinner picture is decoded and shows.
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap drawn = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        int[] at = new int[2];
        loading.rotateIcon.getLocationInWindow(at);
        assertTrue(hasColour(drawn, at[0], at[1], loading.rotateIcon.getWidth(), loading.rotateIcon.getHeight()));
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(loading.rootView.dispatchTouchEvent(down));
        // hide() in the constructor cleared dismissable: back is not taken by the overlay
        assertFalse(loading.isVisibleAndBlocking());

        loading.showMessage(4, "Failed");
        assertEquals(View.GONE, loading.rotateIcon.getVisibility());
        assertEquals(View.VISIBLE, loading.iconView.getVisibility());

        loading.hide();
        assertFalse(loading.isLoading());
        assertEquals(View.INVISIBLE, loading.rootView.getVisibility());
    }

    private static boolean hasColour(Bitmap bitmap, int left, int top, int width, int height) {
        int first = bitmap.getPixel(left, top);
        for (int y = top; y < top + height; y++) {
            for (int x = left; x < left + width; x++) {
                if (bitmap.getPixel(x, y) != first) {
                    return true;
                }
            }
        }
        return false;
    }
}
