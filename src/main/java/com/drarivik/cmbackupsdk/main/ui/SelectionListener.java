/*
 * Callbacks the adapter fires with a group's state code and each changed selection.
 */
package com.drarivik.cmbackupsdk.main.ui;

import java.util.List;

public interface SelectionListener {
    void onSelectStateChanged(int groupPos, int state);
    void onItemSelectChanged(List<String> paths, boolean selected);
    void onItemSelectChanged(SelectItem item);
}
