/*
 * Turns a map of message records into an SmsDetailAdapter with one group whose title is hidden.
 * collectEntries converts each record and, in edit mode only, keeps those of kind 2 or 3 while
 * counting recipients. The kept list is sorted newest first and passed to the adapter with the
 * group.
 */
package com.drarivik.cyrero.picture.section;

import android.util.SparseArray;

import com.drarivik.cmbackupsdk.aidl.ItemDataBase;
import com.drarivik.cmbackupsdk.aidl.SmsItem;
import com.drarivik.cmbackupsdk.main.ui.CheckableExpandableAdapter;
import com.drarivik.cyrero.picture.SmsDetailAdapter;
import com.drarivik.cyrero.picture.SmsGroup;
import com.drarivik.cyrero.picture.SmsDetailItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SmsSectionBuilder extends ItemSectionBuilder {

	@Override
	public CheckableExpandableAdapter buildSections(Map<Long, ? extends ItemDataBase> items,
			boolean mergeGroups,
			boolean editMode) {
		// Null or empty input yields a null adapter, so callers must handle a null result.
		if (items == null || items.size() == 0) {
			return null;
		}
		// Unchecked cast: the map values must be SmsItem, or later reads throw ClassCastException.
		return buildSmsSections((Map<Long, SmsItem>) items, mergeGroups, editMode);
	}

	/**
	 * 生成短信集合
	 */
	private SmsDetailAdapter buildSmsSections(Map<Long, SmsItem> smsItems, boolean mergeGroups, boolean editMode) {
		final List<SmsDetailItem> allSelItemList = new ArrayList<SmsDetailItem>();

		final SectionCounts sectCounts = collectEntries(smsItems, mergeGroups, editMode, allSelItemList);
		sortByDate(allSelItemList);

		// Timestamp 1 becomes the group id; selectable keeps the SectionCounts default of true,
		// since this builder never sets it.
		final SmsGroup group = createGroup(1, sectCounts.selectable,
				sectCounts.itemCount,
				sectCounts.selectedCount, 0);
		final SparseArray<SmsGroup> groups = new SparseArray<SmsGroup>();
		final SparseArray<List<SmsDetailItem>> details = new SparseArray<List<SmsDetailItem>>();
		if (group != null) {
			groups.put(0, group);
			details.put(0, allSelItemList);
		}
		return new SmsDetailAdapter(groups, details, editMode);
	}

	/**
	 * 按短信时间排序
	 * 
	 */
	private void sortByDate(List<SmsDetailItem> contacts) {
		final SmsDateComparator comparator = SmsDateComparator.getInstance();
		Collections.sort(contacts, comparator);
	}

	private SmsGroup createGroup(long timestamp, boolean selectable,
			int itemCount, int selectedCount, long selectedSize) {
		SmsGroup group = new SmsGroup();
		group.id = timestamp;
		group.selectable = selectable;
		group.childCount = itemCount;
		group.totalSize = selectedCount;
		group.selectedSize = selectedSize;
		group.hideTitle = true;
		return group;
	}

	private SectionCounts collectEntries(Map<Long, SmsItem> smsItems, boolean mergeGroups, boolean editMode,
			final List<SmsDetailItem> allSelItemList) {
		final List<SmsItem> list = new ArrayList<SmsItem>();
		list.addAll(smsItems.values());

		final SectionCounts counts = new SectionCounts();
		for (int i = 0; i < list.size(); i++) {
			SmsItem item = list.get(i);

			SmsDetailItem sms = new SmsDetailItem();
			sms.paths = item.getRecipients();
			sms.date = item.getDate();
			// As read here, name holds the address and imagePath holds the subject.
			sms.name = item.getAddress();
			sms.content = item.getBody();
			sms.imagePath = item.getSubject();
			sms.synced = item.getSyncState() != 0;
			sms.prioritized = item.getPriority() != 0;

			if (editMode && (isUnselected(item) || isSelected(item))) {
				switch (item.getKind()) {
				case 2:
					sms.selectable = true;
					// Counts are per recipient: a kind 2 message to 3 recipients and a kind 3
					// message to 1 recipient give selectedCount 3 and itemCount 4.
					counts.selectedCount += item.getRecipients().size();
					break;
				case 3:
				default:
					sms.selectable = false;
					break;
				}

				counts.itemCount += item.getRecipients().size();
				// Every kept entry starts out unselected.
				sms.selected = false;

				allSelItemList.add(sms);
			}
		}

		return counts;
	}

}
