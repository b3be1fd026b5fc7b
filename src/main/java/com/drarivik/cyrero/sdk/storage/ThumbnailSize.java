/*
 * Defines three thumbnail sizes, each with a numeric code, a side limit and a flag for keeping the
 * original. fromCode maps a code back by scanning values() and returns null when nothing matches:
 * fromCode(2) gives middle, and fromCode(3) gives null.
 */
package com.drarivik.cyrero.sdk.storage;

public enum ThumbnailSize {
    
    /**
     * original pairs a side limit of 0 with keepsOriginal true.
     */
    original(0, 0, true),
    small(1, 160, false),
    middle(2, 1024, false);
    
    private final int code;
    private final int maxSide;
    private final boolean keepsOriginal;
    
    private ThumbnailSize(int code, int maxSide, boolean keepsOriginal) {
        this.code = code;
        this.maxSide = maxSide;
        this.keepsOriginal = keepsOriginal;
    }
    
    public int getCode() {
        return this.code;
    }
    
    public int getMaxSide() {
        return this.maxSide;
    }
    
    public boolean isKeepsOriginal() {
        return this.keepsOriginal;
    }
    
    public static ThumbnailSize fromCode(int code) {
        ThumbnailSize thumbnailSize = null;
        
        for (ThumbnailSize size : ThumbnailSize.values()) {
            if (size.getCode() == code) {
                thumbnailSize = size;
                break;
            }
        }
        
        return thumbnailSize;
    }
}
