package com.drarivik.cmbackupsdk.main.ui;

/**
 * The item at groupPos,chlidPos had selected or not selected
 * 
 */
public interface SelectionCountListener {
    /**
     * groupPos is the group index and chlidPos the child index inside that group.
     */
    public void onSelectedChanged(int groupPos, int chlidPos);
}
