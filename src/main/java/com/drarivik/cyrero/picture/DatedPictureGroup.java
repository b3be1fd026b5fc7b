/*
 * Adds a public long timestamp to the picture list that the base group holds.
 */
package com.drarivik.cyrero.picture;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.List;

public class DatedPictureGroup extends PictureGroup {
    public long timestamp;

    public DatedPictureGroup(long timestamp, List<Picture> pictures) {
        super(pictures);
        this.timestamp = timestamp;
    }
}
