/*
 * Adds nothing to HeaderViewHolder; only its package or subclasses construct it.
 */
package com.drarivik.cyrero.picture;

public class PictureGroupHolder extends HeaderViewHolder {
    protected PictureGroupHolder() {
    }
}
