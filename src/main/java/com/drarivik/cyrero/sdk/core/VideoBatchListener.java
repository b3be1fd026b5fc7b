/*
 * Gathers cloud media entries from the TaskListener callbacks in SyncReporter's mediaQueue. The
 * queue goes to uploadMedia each time it holds 100 entries, and once more at onFinish for any
 * remainder.
 */
package com.drarivik.cyrero.sdk.core;

import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.TaskListener;

class VideoBatchListener implements TaskListener<Attribute<MediaEntry>> {
    final SyncReporter owner;

    VideoBatchListener(SyncReporter owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onItem(Attribute<MediaEntry> media) {
        owner.mediaQueue.add(media);
        if (owner.mediaQueue.size() >= 100) {
            owner.uploadMedia(owner.mediaQueue);
        }
    }

    @Override
    public void onFinish() {
        if (owner.mediaQueue.size() > 0) {
            owner.uploadMedia(owner.mediaQueue);
        }
    }
}
