/*
 * Pairs an activity reference with public selectedIds and selectedSize fields that callers fill.
 */
package com.drarivik.cmbackupsdk.phototrims;

public class TrimParam {
    final PhotoTrimsActivity activity;
    public long[] selectedIds;
    public long selectedSize;

    public TrimParam(PhotoTrimsActivity activity) {
        this.activity = activity;
    }
}
