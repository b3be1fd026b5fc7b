/*
 * Receives the checked picture count and total size after a grid selection change.
 */
package com.drarivik.cyrero.picture;

public interface SelectionChangeListener {

    public void onCountChanged(long count, long size);
    
}
