package com.drarivik.cyrero.picture;

public interface SelectionListener2 {

    /**
     * Receives the summed picture count and size of the selected folders after each change.
     */
    public void onSelectionChanged(long count, long size);

}
