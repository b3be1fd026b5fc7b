/*
 * Keeps a picture selection without listing every picture. A check state gives the default, either
 * all selected or none. Two maps record the pictures that differ from that default. togglePicture
 * and excludePicture edit the maps according to the current state, and selectAll and deselectAll
 * reset the maps along with the state. isPictureChecked, getSelectedCount and getSelectedSize read
 * the state and maps back. The value stored for each picture is its getModifiedTime2() result, and
 * getSelectedSize sums those values.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

/**
 * Tracks selected pictures out of totalCount and totalSize. It uses a checkState plus two
 * exception maps, both keyed by the picture id cast to int.
 */
public class PictureSelection {
    private long totalCount;
    private long totalSize;
    public SelectionState selection = null;

    public PictureSelection(long count, long size) {
        totalCount = count;
        totalSize = size;
        selection = new SelectionState();
        // Passing 0 as the selected count means a new selection always starts in NOT_CHECK with
        // empty maps.
        updateCheckState(0, totalCount);
    }

    /**
     * Zero is tested first, so a total of 0 also yields NOT_CHECK rather than ALL_CHECK; only the
     * constructor calls this.
     */
    private void updateCheckState(long selectedCount, long totalCount) {
        CheckState state;
        if (selectedCount == 0) {
            state = CheckState.NOT_CHECK;
        } else if (selectedCount == totalCount) {
            state = CheckState.ALL_CHECK;
        } else {
            state = CheckState.NOT_ALL_CHECK;
        }

        selection.checkState = state;
    }

    public boolean isAllChecked() {
        return selection.checkState == CheckState.ALL_CHECK;
    }

    public SelectionState togglePicture(Picture picObj) {
        // selection is set in the constructor, so null comes back only if the public field was
        // cleared from outside.
        if (selection == null) {
            return selection;
        } else {
            // The id is truncated to int, so pictures whose ids map to the same int share one
            // map entry.
            int key = (int) picObj.getId();

            // The state itself is not changed here; within this class checkState changes only in
            // the constructor, selectAll and deselectAll.
            switch (selection.checkState) {
                case NOT_CHECK:
                    selection.selectedSizes.put(key, picObj.getModifiedTime2());
                    break;

                case ALL_CHECK:
                    // In ALL_CHECK a picture counts as selected unless excluded, so dropping its
                    // exclusion selects it.
                    selection.excludedSizes.delete(key);

                    break;
                case NOT_ALL_CHECK:
                    // The picture is recorded as selected and any exclusion is dropped;
                    // SparseArray.remove does the same as delete.
                    selection.selectedSizes.put(key, picObj.getModifiedTime2());
                    selection.excludedSizes.remove(key);
                    break;
            }
            return selection;
        }
    }

    public void excludePicture(Picture picObj) {
        // A null picture is ignored.
        if (picObj != null) {
            int key = (int) picObj.getId();

            // Mirror of togglePicture: in NOT_CHECK the picture is only unselected, in ALL_CHECK
            // it is added to the exclusions, and in NOT_ALL_CHECK both happen.
            switch (selection.checkState) {
                case NOT_CHECK:
                    selection.selectedSizes.remove(key);
                    break;

                case ALL_CHECK:
                    selection.excludedSizes.put(key, picObj.getModifiedTime2());
                    break;
                case NOT_ALL_CHECK:
                    selection.selectedSizes.remove(key);
                    selection.excludedSizes.put(key, picObj.getModifiedTime2());
                    break;
            }
        }
    }

    public void selectAll() {
        // Exceptions are cleared first so that no leftover entry contradicts the new default.
        clearExceptions();
        selection.checkState = CheckState.ALL_CHECK;
    }

    public void deselectAll() {
        clearExceptions();
        selection.checkState = CheckState.NOT_CHECK;
    }

    public void clearExceptions() {
        selection.selectedSizes.clear();
        selection.excludedSizes.clear();
    }

    /**
     * Returns a Boolean because in NOT_ALL_CHECK a picture in neither map gives null; a key found
     * in both maps counts as selected, since that map is checked first.
     */
    public Boolean isPictureChecked(Picture pic) {
        Boolean ret = null;
        int key = (int) pic.getId();

        switch (selection.checkState) {
            case NOT_CHECK:
                ret = selection.selectedSizes.get(key) != null;
                break;

            case ALL_CHECK:
                ret = selection.excludedSizes.get(key, null) == null;

                break;
            case NOT_ALL_CHECK:
                if (selection.selectedSizes.get(key) != null) {
                    ret = true;
                } else if (selection.excludedSizes.get(key) != null) {
                    ret = false;
                }
                break;
        }

        return ret;
    }

    public long getSelectedSize() {
        long selectedSize = 0;
        switch (selection.checkState) {
            case ALL_CHECK: // excluded items are the unselected ones
                // E.g. totalSize 1000 with excluded values 100 and 50 gives 850.
                selectedSize = totalSize;
                for (int i = 0, size = selection.excludedSizes.size(); i < size; ++i) {
                    Long value = selection.excludedSizes.valueAt(i);
                    selectedSize -= value;
                }
                break;
            case NOT_ALL_CHECK:
                // Adds the selected values, then subtracts the excluded ones.
                for (int i = 0, size = selection.selectedSizes.size(); i < size; ++i) {
                    Long value = selection.selectedSizes.valueAt(i);
                    selectedSize += value;
                }
                for (int i = 0, size = selection.excludedSizes.size(); i < size; ++i) {
                    Long value = selection.excludedSizes.valueAt(i);
                    selectedSize -= value;
                }
                break;
            case NOT_CHECK:
                for (int i = 0, size = selection.selectedSizes.size(); i < size; ++i) {
                    Long value = selection.selectedSizes.valueAt(i);
                    selectedSize += value;
                }
                break;
        }
        return selectedSize;
    }

    public long getSelectedCount() {
        long selectedCount = 0;
        switch (selection.checkState) {
            case ALL_CHECK: // excluded items are the unselected ones
                // E.g. totalCount 10 with 3 exclusions gives 7; in NOT_CHECK the count is just the
                // number of selected entries.
                selectedCount = totalCount - selection.excludedSizes.size();
                break;
            case NOT_ALL_CHECK:
                selectedCount += selection.selectedSizes.size();
                selectedCount -= selection.excludedSizes.size();
                break;
            case NOT_CHECK:
                selectedCount = selection.selectedSizes.size();
                break;
        }

        return selectedCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public SelectionState getSelection() {
        return selection;
    }
}
