/*
 * Sorts contacts for display. In mode 0, entries with collected set come first, then entries that
 * have a name, then names starting with an ASCII letter. Ties between those go to Chinese-locale
 * collation, and any other mode leaves every pair equal.
 */
package com.drarivik.cyrero.picture.section;

import android.text.TextUtils;

import com.drarivik.cyrero.picture.ContactItem;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ContactNameComparator implements Comparator<ContactItem> {
	private static ContactNameComparator instance;
	Collator mCollator = Collator.getInstance(Locale.CHINESE);
	/**
	 * Static, so every getInstance call changes the mode for all users of the shared instance.
	 */
	private static int sortMode = 0; // 0-name, otherwise unsorted

	@Override
	public int compare(ContactItem lhs, ContactItem rhs) {
		return compareContacts(lhs, rhs);
	}

	public static ContactNameComparator getInstance(int mode) {
		sortMode = mode;
		if (instance == null) {
			instance = new ContactNameComparator();
		}
		return instance;
	}

	public int compareContacts(ContactItem lhs, ContactItem rhs) {
		int i = 0;
		switch (sortMode) {
		case 0:
			if (lhs.collected && !rhs.collected) {
				return -1;
			} else if (!lhs.collected && rhs.collected) {
				return 1;
			}

			String name1 = lhs.name;
			String name2 = rhs.name;

			final boolean empty1 = TextUtils.isEmpty(name1);
			final boolean empty2 = TextUtils.isEmpty(name2);
			if (empty1 && !empty2)
				return 1;
			else if (!empty1 && empty2)
				return -1;
			else if (empty1 && empty2) {
				// Two empty names compare equal; breaking here also avoids charAt(0) on an empty
				// or null name.
				break;
			}

			// Example: "Zoe" against a name starting with a Chinese character returns -1, so the
			// ASCII-initial name comes first.
			final boolean lhsLetter = ContactSectionBuilder.isLatinLetter(name1.charAt(0));
			final boolean rhsLetter = ContactSectionBuilder.isLatinLetter(name2.charAt(0));

			if (lhsLetter && !rhsLetter) {
				return -1;
			}

			if (!lhsLetter && rhsLetter) {
				return 1;
			}
			String left = name1;
			String right = name2;
			CollationKey key1 = mCollator.getCollationKey(left);
			CollationKey key2 = mCollator.getCollationKey(right);
			i = key1.compareTo(key2);
			break;
		// Mode 1, and any mode not listed, returns 0 for every pair; Collections.sort is stable,
		// so the input order is kept.
		case 1:
			break;
		}

		return i;
	}
}
