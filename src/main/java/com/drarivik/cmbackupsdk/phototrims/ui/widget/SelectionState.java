/*
 * Plain holder shared with PictureSelection: a check state and two maps from int picture key to
 * Long value.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.util.SparseArray;

public class SelectionState {
    public CheckState checkState;

    public SparseArray<Long> selectedSizes = new SparseArray<Long>();
    public SparseArray<Long> excludedSizes = new SparseArray<Long>();
}
