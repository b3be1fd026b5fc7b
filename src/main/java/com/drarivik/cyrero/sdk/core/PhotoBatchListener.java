/*
 * Collects cloud folder entries from the TaskListener callbacks in SyncReporter's folderQueue. The
 * queue goes to uploadFolders each time it holds 100 entries, and once more at onFinish if any
 * remain.
 */
package com.drarivik.cyrero.sdk.core;

import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.TaskListener;

class PhotoBatchListener implements TaskListener<Attribute<FolderItem>> {

    final SyncReporter owner;

    PhotoBatchListener(SyncReporter owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onItem(Attribute<FolderItem> item) {
        owner.folderQueue.add(item);
        if (owner.folderQueue.size() >= 100) {
            owner.uploadFolders(owner.folderQueue);
        }
    }

    @Override
    public void onFinish() {
        if (owner.folderQueue.size() > 0) {
            owner.uploadFolders(owner.folderQueue);
        }
    }
}
