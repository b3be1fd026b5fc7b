package com.drarivik.cyrero.ui.dialog2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose recycleOnMeasure follows recycleEnabled, which starts true.
 */
public class MyAlertController$RecycleListView extends ListView
{
  boolean recycleEnabled = true;

  public MyAlertController$RecycleListView(Context context)
  {
    super(context);
  }

  public MyAlertController$RecycleListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MyAlertController$RecycleListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Returns recycleEnabled, true unless changed.
   */
  protected boolean recycleOnMeasure()
  {
    return this.recycleEnabled;
  }
}
