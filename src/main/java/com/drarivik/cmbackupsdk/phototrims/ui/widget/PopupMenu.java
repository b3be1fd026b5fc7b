/*
 * Shows a dropdown menu of MenuItem rows in a PopupWindow placed near the top-right of the window.
 * showMenu must be called first. Its first call builds the window, list and adapter and sizes the
 * list to the widest item. Later calls only swap in the new list and refresh the adapter. showAt
 * then toggles the window open or closed, and a tap on a row closes it and reports the position to
 * the listener set with setItemClickListener.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.ViewStyleResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Read directly by MenuAdapter; showMenu replaces it on each call.
     */
    List<MenuItem> items;
    private ListView listView;
    MenuItemClickListener itemClickListener;

    public PopupMenu(Context context) {
        this.context = context;
    }

    public void showMenu(ArrayList<MenuItem> menuItems) {
        this.items = menuItems;
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(LayoutResourceIds.photostrim_tag_photo_trim_menu, null);
            contentView.setBackgroundResource(DrawableIds.menuicon_bkg);
            listView = (ListView) contentView.findViewById(ViewIds.photo_trim_menu_list);
            // The last argument makes the window focusable, so its content can receive the key
            // events handled below.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable together with outside touchability lets a tap outside the
            // popup close it.
            ColorDrawable dw = new ColorDrawable();
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(ViewStyleResourceIds.PhotosTrimMenuShow);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // Lets the content view hold focus so the key listener below gets key events.
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

                private long lastMenuPressTime = 0;

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    long pressTime = System.currentTimeMillis();
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                        // Menu key releases less than 200 ms apart close the menu only once:
                        // releases at 1000 and 1150 ms dismiss on the first and ignore the second.
                        // The event is always consumed.
                        if (lastMenuPressTime == 0 || pressTime - lastMenuPressTime > 200) {
                            dismiss();
                        }
                        lastMenuPressTime = pressTime;
                        return true;
                    }
                    // Back on key-down closes the menu, but the event is not consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    return false;
                }
            });
            MenuAdapter adapter = new MenuAdapter(this);
            // The width is measured only on this first call; later item lists keep it.
            listView.getLayoutParams().width = measureMaxWidth(listView, items);
            listView.setAdapter(adapter);
        } else {
            BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Measures every title in one throwaway row view that has a fixed icon, so the width includes
     * room for the icon; an empty list gives 0.
     */
    public static int measureMaxWidth(ViewGroup parent, List<MenuItem> items) {
        int maxWidth = 0;
        TextView measureView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(LayoutResourceIds.photostrim_tag_photo_trim_menu_item, parent, false);
        measureView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.photostrim_tag_menuicon_about, 0, 0, 0);
        for (MenuItem item : items) {
            measureView.setText(item.title);
            // A spec of 0 is UNSPECIFIED with no size, so the view reports its natural width.
            measureView.measure(0, 0);
            int width = measureView.getMeasuredWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    public void showAt(View button) {
        if (popupWindow != null) {
            // Works as a toggle, and does nothing until showMenu has built the window.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                // Integer math: a 120 px wide button gives an x offset of 120/50*8 = 16, and a 100
                // px height gives a y offset of 130; the button also supplies the window token.
                popupWindow.showAtLocation(button,
                        Gravity.TOP | Gravity.RIGHT,
                        button.getWidth() / 50 * 8, button.getHeight() * 13 / 10);
            }
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
