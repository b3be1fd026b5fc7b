/*
 * TaskListLoader.showResult calls onDone and onCountChanged on the fragment's callback.
 */
package com.drarivik.cmbackupsdk.main.ui;

public interface TrimActionListener {
    public void onCountChanged(int count);

    public void onAllSelected();

    public void onDone();
}
