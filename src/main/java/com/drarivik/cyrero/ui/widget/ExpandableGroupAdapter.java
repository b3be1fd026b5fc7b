package com.drarivik.cyrero.ui.widget;

import android.view.View;

/**
 * Lets a grouped list bind and count groups, map positions, and react when a header scrolls.
 */
public interface ExpandableGroupAdapter
{
	/**
	 * Binds the given group header view to the group at the given position.
	 */
	void bindGroupView(View view, int groupPosition);

	/**
	 * The number of groups.
	 */
	int getGroupCount();

	/**
	 * Maps a group and child position to a flat list position.
	 */
	int getFlatPosition(int groupPosition, int childPosition);

	void onGroupScroll(View header, float headerTopLimit, float maxHeadY, int groupPosition);
}
