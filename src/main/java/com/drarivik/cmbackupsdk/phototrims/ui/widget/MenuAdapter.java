/*
 * Feeds a PopupMenu's item list into its ListView. It reads the menu's items field on every call,
 * so a replaced list shows up after notifyDataSetChanged. Each row is a TextView with the item's
 * title and its icon on the left. A tap closes the menu and then reports the position to the
 * menu's click listener, if one is set.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.LayoutResourceIds;

class MenuAdapter extends BaseAdapter {
    final PopupMenu menu;

    MenuAdapter(PopupMenu popupMenu) {
        super();
        menu = popupMenu;
    }

    @Override
    public int getCount() {
        return menu.items.size();
    }

    @Override
    public Object getItem(int i) {
        return menu.items.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        TextView button;
        // A recycled row is reused as it is; a new one is inflated only when none is passed in.
        if (view == null) {
            button =  (TextView) LayoutInflater.from(viewGroup.getContext())
                    .inflate(LayoutResourceIds.photostrim_tag_photo_trim_menu_item, null);
        } else {
            button = (TextView) view;
        }
        final MenuItem it = menu.items.get(pos);
        button.setText(it.title);
        button.setCompoundDrawablesWithIntrinsicBounds(it.iconRes, 0, 0, 0);
        // The listener is replaced on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.dismiss();
                if (menu.itemClickListener != null)
                    menu.itemClickListener.onItemClick(view, pos);
            }
        });
        return button;
    }

}
