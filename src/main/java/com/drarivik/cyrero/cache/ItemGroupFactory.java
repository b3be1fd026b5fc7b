/*
 * Turns an item data map into a CheckableExpandableAdapter through a section builder chosen by
 * item type, and reads back a built group's file paths split by selection state. The constructor
 * registers builders for types 1, 2 and 3; both create methods return null for any other type.
 * ItemCache calls createSelectedGroup for status 2, createGroup for other statuses, and
 * collectNames when flattening a group.
 */
package com.drarivik.cyrero.cache;

import android.util.SparseArray;

import com.drarivik.cmbackupsdk.aidl.ItemDataBase;
import com.drarivik.cmbackupsdk.main.ui.CheckableExpandableAdapter;
import com.drarivik.cmbackupsdk.main.ui.SelectItem;
import com.drarivik.cyrero.picture.section.CallLogSectionBuilder;
import com.drarivik.cyrero.picture.section.ContactSectionBuilder;
import com.drarivik.cyrero.picture.section.ItemSectionBuilder;
import com.drarivik.cyrero.picture.section.SmsSectionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Build group from datas.
 */
public class ItemGroupFactory {


    /**
     * Keyed by item type; the same keys appear in PhotoTagMap and among the ids
     * TrimSwitches.getCategoryId returns.
     */
    private SparseArray<ItemSectionBuilder> builders = new SparseArray<ItemSectionBuilder>();

    public ItemGroupFactory() {
        builders.put(1, new ContactSectionBuilder());//联系人
        builders.put(2, new SmsSectionBuilder());//短信
        builders.put(3, new CallLogSectionBuilder());//呼叫记录
    }

    public CheckableExpandableAdapter createGroup(
            final int itemType, final Map<Long, ? extends ItemDataBase> items, final boolean primary) {
        
        CheckableExpandableAdapter ret = null;
        final ItemSectionBuilder builder = builders.get(itemType);
        if (builder != null) {
        	// Builds with the flag pair true, false; createSelectedGroup passes the reverse pair.
        	ret = builder.buildSections(items, true, false);
        }

        return ret;
    }

    public CheckableExpandableAdapter createSelectedGroup(
            final int itemType, final Map<Long, ? extends ItemDataBase> items) {
        CheckableExpandableAdapter ret = null;
        final ItemSectionBuilder builder = builders.get(itemType);
        if (builder != null) {
        	ret = builder.buildSections(items, false, true);
        }
        
        return ret;
    }

    public void collectNames(final CheckableExpandableAdapter group,
            SparseArray<List<String>> stringArrays) {
        if (group == null) {
            return;
        }
        
        if (stringArrays == null) {
            stringArrays = new SparseArray<List<String>>();
        }

        fillNameLists(group, stringArrays);
    }

    /**
     * Walks every child list of the group in order. Each SelectItem adds all its paths to the
     * selected or the deselected list according to its selected flag.
     */
    protected void fillNameLists(final CheckableExpandableAdapter group, 
            final SparseArray<List<String>> stringArrays) {
        if (group == null || stringArrays == null) {
            return;
        }

        // Every value must be a List of SelectItem; any other element type fails the casts with
        // ClassCastException.
        final SparseArray adapterChildLists = group
                .getChildLists();
        final List<String> selectedList = new ArrayList<String>();
        final List<String> deselectedList = new ArrayList<String>();

        for (int i = 0; i < adapterChildLists.size(); i++) {
            final List childList = (List) adapterChildLists
                    .valueAt(i);
            for (int j = 0; j < childList.size(); j++) {
            	final SelectItem itemGroup = (SelectItem) childList.get(j);
                if (itemGroup.selected) {
                	selectedList.addAll(itemGroup.paths);
                } else {
                	deselectedList.addAll(itemGroup.paths);
                }
            }
        }

        // The lists land at keys 0 and 1, which ItemCache.toNameArrays reads as rows 0 and 1; an
        // item with no paths adds nothing to either list.
        stringArrays.append(0, selectedList);
        stringArrays.append(1, deselectedList);
    }
}
