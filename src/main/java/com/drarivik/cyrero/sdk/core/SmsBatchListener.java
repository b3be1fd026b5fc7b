/*
 * Streams cloud contact entries into LocalContactSync's contactQueue, which goes to
 * uploadCloudContacts at 100 entries and again at finish. onStart must run first, because it loads
 * syncStateMap from contactDb using the flag from ContactRestorer.isBackupSupported(). onFinish
 * drops the map after the last upload, so the map exists only while the listing runs.
 */
package com.drarivik.cyrero.sdk.core;

import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.TaskListener;

class SmsBatchListener implements TaskListener<Attribute<ContactItem>> {
    final LocalContactSync owner;

    SmsBatchListener(LocalContactSync owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        if (ContactRestorer.isBackupSupported()) {
            owner.syncStateMap = owner.contactDb.loadLocations(true);
        } else {
            owner.syncStateMap = owner.contactDb.loadLocations(false);
        }
    }

    @Override
    public void onItem(Attribute<ContactItem> item) {
        owner.contactQueue.add(item);
        if (owner.contactQueue.size() >= 100) {
            owner.uploadCloudContacts(owner.contactQueue);
        }
    }

    @Override
    public void onFinish() {
        if (owner.contactQueue.size() > 0) {
            owner.uploadCloudContacts(owner.contactQueue);
        }

        if (owner.syncStateMap != null) {
            owner.syncStateMap = null;
        }
    }
}
