/*
 * Turns a map of call log records into a CallLogAdapter with a single group whose title is hidden.
 * collectEntries converts each record and, in edit mode only, keeps those of kind 2 or 3 while
 * tallying counts. The kept list is then sorted newest first and handed to the adapter together
 * with the group. Outside edit mode the list stays empty, so the adapter gets a group with zero
 * counts.
 */
package com.drarivik.cyrero.picture.section;

import android.util.SparseArray;

import com.drarivik.cmbackupsdk.aidl.CalllogItem;
import com.drarivik.cmbackupsdk.aidl.ItemDataBase;
import com.drarivik.cmbackupsdk.main.ui.CheckableExpandableAdapter;
import com.drarivik.cyrero.picture.CallLogAdapter;
import com.drarivik.cyrero.picture.CallLogGroup;
import com.drarivik.cyrero.picture.CallLogItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CallLogSectionBuilder extends ItemSectionBuilder {

	@Override
	public CheckableExpandableAdapter buildSections(Map<Long, ? extends ItemDataBase> items,
			boolean mergeGroups,
			boolean editMode) {
		// Null or empty input yields no adapter, so callers must handle a null result.
		if (items == null || items.size() == 0) {
			return null;
		}
		// Unchecked cast: the map values must be CalllogItem, or later reads throw
		// ClassCastException.
		return buildCallLogSections((Map<Long, CalllogItem>) items, mergeGroups, editMode);
	}

	/**
	 * 生成通话记录集合
	 */
	private CallLogAdapter buildCallLogSections(Map<Long, CalllogItem> callLogItems,
			boolean mergeGroups,
			boolean editMode) {
		final List<CallLogItem> allSelItemList = new ArrayList<CallLogItem>();
		final SectionCounts sectCounts = collectEntries(callLogItems, mergeGroups, editMode, allSelItemList);
		sortByDate(allSelItemList);

		// The counts from collectEntries fill the group, and the timestamp 1 becomes the group id.
		final CallLogGroup group = createGroup(1, sectCounts.selectable,
				sectCounts.itemCount,
				sectCounts.selectedCount, 0);
		final SparseArray<CallLogGroup> groups = new SparseArray<CallLogGroup>();
		final SparseArray<List<CallLogItem>> details = new SparseArray<List<CallLogItem>>();
		if (group != null) {
			groups.put(0, group);
			details.put(0, allSelItemList);
		}
		return new CallLogAdapter(groups, details, editMode);
	}

	@SuppressWarnings("unchecked")
	private SectionCounts collectEntries(Map<Long, CalllogItem> callLogItems, boolean mergeGroups, boolean editMode,
			final List<CallLogItem> allSelItemList) {
		final List<CalllogItem> list = new ArrayList<CalllogItem>();
		list.addAll(callLogItems.values());

		final SectionCounts counts = new SectionCounts();
		for (int i = 0; i < list.size(); i++) {
			CalllogItem item = list.get(i);

			CallLogItem call = createEntry(item, mergeGroups);
			// Only records of kind 2 or 3 are kept; any other kind is skipped, and nothing is kept
			// outside edit mode.
			if (editMode && (isUnselected(item) || isSelected(item))) {
				switch (item.getKind()) {
				case 2:
					call.selectable = true;
					// Counts are per number, not per record: a kind 2 record with 2 numbers and a
					// kind 3 record with 1 number give selectedCount 2 and itemCount 3.
					counts.selectedCount += item.getNumbers().size();
					break;
				case 3:
				default:
					call.selectable = false;
					break;
				}

				counts.itemCount += item.getNumbers().size();
				// Replaces the value set from mergeGroups in createEntry for every kept entry.
				call.selected = false;
				allSelItemList.add(call);
			}
		}

		if (editMode) {
			counts.selectable = true;
		}
		return counts;
	}

	/**
	 * 按电话时间排序
	 * 
	 */
	public void sortByDate(List<CallLogItem> contacts) {
		final CallLogDateComparator comparator = CallLogDateComparator.getInstance();
		Collections.sort(contacts, comparator);
	}
	
	/**
	 * 创建分组（通话记录）
	 * 
	 */
	private CallLogGroup createGroup(long timestamp, boolean selectable,
			int itemCount, int selectedCount, long selectedSize) {
		CallLogGroup group = new CallLogGroup();
		group.id = timestamp;
		group.selectable = selectable;
		group.childCount = itemCount;
		// totalSize receives the kind 2 number count, not a size in bytes.
		group.totalSize = selectedCount;
		group.selectedSize = selectedSize;
		group.hideTitle = true;
		return group;
	}

	/**
	 * 填充通话记录条目
	 */
	private CallLogItem createEntry(CalllogItem item, boolean mergeGroups) {
		CallLogItem call = new CallLogItem();
		call.paths.addAll(item.getNumbers());
		call.title = item.getContactName();
		// callTimeMillis holds getDuration(), and this is the value the date comparator sorts by.
		call.callTimeMillis = item.getDuration();
		// Call type 1 marks an incoming call; any other type counts as not incoming.
		call.incoming = item.getCallType() == 1;
		call.photoUrl = item.getNote();
		call.synced = item.getSyncState() != 0;
		call.prioritized = item.getPriority() != 0;
		call.selected = mergeGroups;
		return call;
	}

}
