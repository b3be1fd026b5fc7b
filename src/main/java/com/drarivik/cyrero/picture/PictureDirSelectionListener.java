/*
 * Receives the selected picture count and total size after each folder selection change.
 */
package com.drarivik.cyrero.picture;

public interface PictureDirSelectionListener {

    public void onSelectionChanged(long count, long size);

}
