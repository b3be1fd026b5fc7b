/*
 * Buffers cloud call-log entries streamed through the TaskListener callbacks into the owning
 * CallLogScanner's pendingCallLogs list. The list is handed to uploadPendingCallLogs once it holds
 * 100 entries, and once more at onFinish for any remainder.
 */
package com.drarivik.cyrero.sdk.core;

import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.TaskListener;

class CallLogBatchListener implements TaskListener<Attribute<CallLogItem>> {

    final CallLogScanner owner;

    CallLogBatchListener(CallLogScanner owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onItem(Attribute<CallLogItem> cloudItem) {
        owner.pendingCallLogs.add(cloudItem);
        // The size check restarts from zero after each flush because uploadPendingCallLogs clears
        // the same shared list it is given.
        if (owner.pendingCallLogs.size() >= 100) {
            owner.uploadPendingCallLogs(owner.pendingCallLogs);
        }
    }

    @Override
    public void onFinish() {
        if (owner.pendingCallLogs.size() > 0) {
            owner.uploadPendingCallLogs(owner.pendingCallLogs);
        }
    }
}
