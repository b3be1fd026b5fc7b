/*
 * Queues cloud group records streamed through TaskListener into LocalContactSync's groupQueue. The
 * queue goes to uploadCloudGroups each time it reaches 100 entries, and again at onFinish if
 * anything is left.
 */
package com.drarivik.cyrero.sdk.core;

import com.drarivik.cyrero.sdk.core.db.item.BackupRecord;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.TaskListener;

class ContactBatchListener implements TaskListener<Attribute<BackupRecord>> {
    final LocalContactSync owner;

    ContactBatchListener(LocalContactSync owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onItem(Attribute<BackupRecord> group) {
        owner.groupQueue.add(group);
        if (owner.groupQueue.size() >= 100) {
            owner.uploadCloudGroups(owner.groupQueue);
        }
    }

    @Override
    public void onFinish() {
        if (owner.groupQueue.size() > 0) {
            owner.uploadCloudGroups(owner.groupQueue);
        }
    }
}
