/*
 * Adds nothing to DetailViewHolder; only its package or subclasses construct it.
 */
package com.drarivik.cyrero.picture;

public class PictureChildHolder extends DetailViewHolder {
    protected PictureChildHolder() {
    }
}
