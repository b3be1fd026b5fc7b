/*
 * Selectable row model: the ids and paths it covers, plus flags the adapter reads and flips.
 */
package com.drarivik.cmbackupsdk.main.ui;

import java.util.ArrayList;
import java.util.List;

public class SelectItem {
    public List<Long> ids = new ArrayList<Long>();
    public List<String> paths = new ArrayList<String>();
    public boolean selected;
    public boolean partial;
    public boolean selectable;
    public boolean locked;
}
