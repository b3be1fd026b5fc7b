package com.drarivik.cmbackupsdk.main.ui;

/**
 * The number of selected items and of all items, after a selection changed
 * 
 */
public interface SelectionCountListener {
    /**
     * selectedCount and totalCount are summed over all groups.
     */
    public void onSelectedChanged(int selectedCount, int totalCount);
}
