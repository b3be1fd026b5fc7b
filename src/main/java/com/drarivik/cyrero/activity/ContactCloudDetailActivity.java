package com.drarivik.cyrero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.picture.ContactAdapter;
import com.drarivik.cyrero.ui.widget.OnTouchingLetterChangedListener;
import com.drarivik.cyrero.ui.widget.SideBar;
import com.drarivik.cyrero.ui.widget.SidebarLayout;

/**
 * The cloud contacts (detail type 1): the cloud detail list with the letter side bar. Touching a
 * letter shows it in the hint and scrolls to the first contact under it; the star goes to the
 * collected contacts and "#" to names that start with no letter.
 */
public class ContactCloudDetailActivity extends CloudDetailActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(ViewIds.contact_sidebar_content).setVisibility(View.VISIBLE);
        SideBar sideBar = (SideBar) findViewById(ViewIds.sidebar);
        sideBar.setTextView((TextView) findViewById(ViewIds.dialog));
        SidebarLayout touchArea = (SidebarLayout) findViewById(ViewIds.sidebar_touch_area);
        touchArea.setOnInsteadTouchingListener(sideBar);
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                scrollToLetter(s.charAt(0));
            }
        });
    }

    void scrollToLetter(int key) {
        if (!(mAdapter instanceof ContactAdapter) || mAdapter.getChildLists() == null) {
            return;
        }
        ContactAdapter adapter = (ContactAdapter) mAdapter;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            if (adapter.getChildLists().get(group) == null) {
                continue;
            }
            int position = adapter.findPosition(group, key);
            if (position >= 0) {
                mListView.setSelectedChild(group, position, true);
                return;
            }
        }
    }
}
