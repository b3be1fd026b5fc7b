package com.drarivik.cmbackupsdk.main.ui;

class RefreshRunnable implements Runnable {
    final PhotoTrimTaskListFragment owner;

    RefreshRunnable(PhotoTrimTaskListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A reload happens only when the owner is active, has pending updates and has no load
        // running. Both flags are cleared before loadData.
        if (owner.active && owner.hasUpdates && (owner.loadTask == null)) {
            owner.active = false;
            owner.hasUpdates = false;
            owner.loadData(false);
        }
    }
}
