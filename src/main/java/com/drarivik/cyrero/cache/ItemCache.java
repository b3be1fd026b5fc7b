/*
 * Builds and caches groups of type CheckableExpandableAdapter, one per item type, from the item
 * data maps of PhotoBackupManager, and flattens a group into arrays of selected and deselected
 * paths. getInstance creates the single instance on its first call. getGroup checks the mode-2
 * cache and, on a miss, builds through buildGroup and ItemGroupFactory, then stores the result.
 * clearAll, reached from CacheManager, empties the caches so the next getGroup rebuilds from fresh
 * data.
 */
package com.drarivik.cyrero.cache;

import android.util.SparseArray;

import com.drarivik.cmbackupsdk.aidl.ItemDataBase;
import com.drarivik.cmbackupsdk.main.ui.CheckableExpandableAdapter;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemCache {
    private static ItemCache instance;

    private ItemGroupFactory builders = new ItemGroupFactory();
    
    private PhotoBackupManager trimHelper;
    private SparseArray<CheckableExpandableAdapter> primaryCache = new SparseArray<CheckableExpandableAdapter>();
    private SparseArray<CheckableExpandableAdapter> secondaryCache = new SparseArray<CheckableExpandableAdapter>();

    private ItemCache() {
        trimHelper = PhotoBackupManager.getInstance();
    }

    public synchronized static ItemCache getInstance() {
        if (instance == null) {
            instance = new ItemCache();
        }

        return instance;
    }

    /**
     * If the service is not bound, the error goes to the helper and an empty map is used, so a
     * group is still built. Status 2 builds the selected-style group; any other status goes
     * through createGroup.
     */
    private CheckableExpandableAdapter buildGroup(final int itemType, final int status) {
        Map<Long, ? extends ItemDataBase> items;
        try {
            items = trimHelper.getItemDataMap(itemType, status);
        } catch (final ServiceNotBoundException e) {
            trimHelper.handleTaskError(e);
            items = new HashMap<Long, ItemDataBase>();
        }
        
        return status == 2
                ? builders.createSelectedGroup(itemType, items)
                : builders.createGroup(itemType, items, status == 0);
    }

    public CheckableExpandableAdapter getGroup(
            final int itemType, final int mode) {
        CheckableExpandableAdapter ret = null;
        // Any mode other than 2 returns null.
        switch (mode) {
            // only mode 2 is cached here
            case 2:
                ret = secondaryCache.get(itemType);
                // A null build result, for a type with no builder, is stored too, so the next call
                // misses again and rebuilds.
                if (ret == null) {
                    ret = buildGroup(itemType, mode);
                    secondaryCache.put(itemType, ret);
                }

                break;
        }

        return ret;
    }

    public void clearAll() {
        primaryCache.clear();
        secondaryCache.clear();
    }

    public String[][] toNameArrays(
            final CheckableExpandableAdapter group) {
        String[][] ret = null;

        if (group == null) {
            ret = null;
        } else {
            SparseArray<List<String>> arrays = null;

            if (group != null) {
                arrays = new SparseArray<List<String>>();
                builders.collectNames(group, arrays);
            }

            if (arrays != null) {
                // collectNames puts selected paths at key 0 and deselected paths at key 1, which
                // become rows 0 and 1. For example, one selected item with paths a and b plus one
                // unselected item with path c give {{a, b}, {c}}.
                ret = new String[2][];
                for (int i = 0; i < arrays.size(); i++) {
                    ret[i] = new String[arrays.get(i).size()];
                    for (int j = 0; j < arrays.get(i).size(); j++) {
                        ret[i][j] = arrays.get(i).get(j);
                    }
                }
            }
        }

        return ret;
    }
}
