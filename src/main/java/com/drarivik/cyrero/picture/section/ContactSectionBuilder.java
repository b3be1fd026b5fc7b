/*
 * Turns a map of contact records into a ContactAdapter with one titled group. collectEntries
 * converts each record and, in edit mode only, keeps those of kind 2 or 3 while counting them. The
 * kept list is sorted by ContactNameComparator in mode 0 and handed to the adapter with the group.
 * The group title comes from a string resource when BackupSdk.appContext is set.
 */
package com.drarivik.cyrero.picture.section;

import android.text.TextUtils;
import android.util.SparseArray;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.aidl.ContactsItem;
import com.drarivik.cmbackupsdk.aidl.ItemDataBase;
import com.drarivik.cmbackupsdk.main.ui.CheckableExpandableAdapter;
import com.drarivik.cyrero.picture.ContactAdapter;
import com.drarivik.cyrero.picture.ContactGroup;
import com.drarivik.cyrero.picture.ContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ContactSectionBuilder extends ItemSectionBuilder {

	@Override
	public CheckableExpandableAdapter buildSections(Map<Long, ? extends ItemDataBase> items, boolean mergeGroups,
			boolean editMode) {
		if (items == null || items.size() == 0) {
			return null;
		}
		// Unchecked cast: the map values must be ContactsItem, or later reads throw
		// ClassCastException.
		return buildContactSections((Map<Long, ContactsItem>) items, mergeGroups, editMode);
	}

	private ContactAdapter buildContactSections(Map<Long, ContactsItem> items, boolean mergeGroups, boolean editMode) {
		// Mode 0 selects the name ordering in ContactNameComparator.
		int sortMode = 0;
		final List<ContactItem> allSelItemList = new ArrayList<ContactItem>();
		final SectionCounts sectCounts = collectEntries(items, mergeGroups, editMode, allSelItemList);
		sortContacts(allSelItemList, sortMode);

		final ContactGroup group = createGroup(1, CmBackupSdkResourceIds.photostrim_tag_detail_group_contact_all,
				sectCounts.selectable,
				sectCounts.itemCount, sectCounts.selectedCount, 0);
		final SparseArray<ContactGroup> groups = new SparseArray<ContactGroup>();
		final SparseArray<List<ContactItem>> details = new SparseArray<List<ContactItem>>();
		if (group != null) {
			groups.put(0, group);
			details.put(0, allSelItemList);
		}

		return new ContactAdapter(groups, details, editMode);
	}

	/*
	 * sort contact list
	 */
	public static void sortContacts(List<ContactItem> contacts, int sortMode) {
		// Sets the comparator's shared static mode before sorting, so the mode also applies to
		// later uses of the same instance.
		final ContactNameComparator comparator = ContactNameComparator.getInstance(sortMode);
		Collections.sort(contacts, comparator);
	}

	/*
	 * 创建分组（联系人）
	 */
	private ContactGroup createGroup(long timestamp, int format, boolean selectable,
			int itemCount, int selectedCount, long selectedSize) {
		ContactGroup group = new ContactGroup();
		group.id = timestamp;
		// Without an application context, the group title falls back to an empty string.
		if (BackupSdk.appContext != null) {
			group.name = BackupSdk.appContext.getString(format);
		} else {
			group.name = "";
		}
		group.selectable = selectable;
		group.childCount = itemCount;
		group.selectedSize = selectedSize;
		// totalSize receives the count of kind 2 contacts.
		group.totalSize = selectedCount;
		group.hideTitle = false;

		return group;
	}

	private SectionCounts collectEntries(Map<Long, ContactsItem> contactItems, boolean mergeGroups, boolean editMode,
			final List<ContactItem> allSelItemList) {
		final List<ContactsItem> list = new ArrayList<ContactsItem>();
		list.addAll(contactItems.values());

		final SectionCounts counts = new SectionCounts();
		for (int i = 0; i < list.size(); i++) {
			ContactsItem item = list.get(i);
			ContactItem mContact = new ContactItem();

			mContact.paths = item.getPhoneNumbers();

			mContact.name = item.getName();
			int syncState = item.getSyncState();
			// Only the exact value 1 marks a contact as synced, and likewise as prioritized below.
			mContact.synced = syncState == 1;
			final int priority = item.getPriority();
			mContact.prioritized = priority == 1;
			mContact.photoUrl = item.getCompany();
			List<String> emails = item.getEmails();
			// The first non-empty email becomes number; if there is none, number keeps its
			// default.
			for (String email : emails) {
				if (!TextUtils.isEmpty(email)) {
					mContact.number = email;
					break;
				}
			}
			List<String> groups = item.getGroups();
			// Likewise, the first non-empty group name becomes label.
			for (String group : groups) {
				if (!TextUtils.isEmpty(group)) {
					mContact.label = group;
					break;
				}
			}
			// Flag value 1 sets collected, and the name comparator sorts those contacts first.
			mContact.collected = item.getFlags() == 1;
			if (editMode && (isUnselected(item) || isSelected(item))) {
				switch (item.getKind()) {
				case 2:
					mContact.selectable = true;
					// Counts are per contact: two kind 2 contacts and one kind 3 contact give
					// selectedCount 2 and itemCount 3.
					counts.selectedCount++;
					break;
				case 3:
				default:
					mContact.selectable = false;
					break;
				}
				counts.itemCount++;
				mContact.selected = false;
				allSelItemList.add(mContact);
			}
		}

		if (editMode) {
			counts.selectable = true;
		}
		return counts;
	}

	/**
	 * Accepts ASCII letters only; accented letters such as 'é' return false.
	 */
	static boolean isLatinLetter(char ch) {
		return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
	}
}
