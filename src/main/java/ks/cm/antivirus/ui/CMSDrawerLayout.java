/*
 * A drawer view whose overridden passes each catch a narrow set of exceptions from the base class.
 * While drawing it catches array-index errors and prints the stack trace. During layout it drops
 * null-pointer errors silently, and during touch dispatch it drops either kind.
 */
package ks.cm.antivirus.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * DrawerLayout that swallows exceptions thrown by the base class while drawing,
 * laying out and dispatching touch events.
 */
public class CMSDrawerLayout extends DrawerLayout {
  public CMSDrawerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CMSDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onDraw(Canvas c) {
    try {
      super.onDraw(c);
    } catch (ArrayIndexOutOfBoundsException aioobe) {
      aioobe.printStackTrace();
    }
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    try {
      super.onLayout(changed, l, t, r, b);
    } catch (NullPointerException npe) {
      //ignore.
    }
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean result = false;
    try {
      result = super.dispatchTouchEvent(ev);
    } catch (ArrayIndexOutOfBoundsException | NullPointerException aioobe) {
      //ignore.
    }
    // When the base dispatch throws, result keeps its initial false, so the event is reported as
    // not consumed.
    return result;
  }
}
