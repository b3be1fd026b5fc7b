/*
 * Abstract base joining Android's expandable-list adapter with ExpandableGroupAdapter, adding no
 * members.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.widget.BaseExpandableListAdapter;

import com.drarivik.cyrero.ui.widget.ExpandableGroupAdapter;

public abstract class SelectableAdapterBase extends BaseExpandableListAdapter implements ExpandableGroupAdapter {
}
