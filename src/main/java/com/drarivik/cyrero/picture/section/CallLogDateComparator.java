/*
 * Orders call log entries newest first by callTimeMillis, through one lazily created shared
 * instance.
 */
package com.drarivik.cyrero.picture.section;

import com.drarivik.cyrero.picture.CallLogItem;

import java.util.Comparator;

public class CallLogDateComparator implements Comparator<CallLogItem> {
	private static CallLogDateComparator instance;

	@Override
	public int compare(CallLogItem lhs, CallLogItem rhs) {
		return compareTime(lhs, rhs);
	}

	public static CallLogDateComparator getInstance() {
		if (instance == null) {
			instance = new CallLogDateComparator();
		}
		return instance;
	}

	/**
	 * Larger values sort first: 500 against 200 returns -1, and equal values return 0.
	 */
	public int compareTime(CallLogItem lhs, CallLogItem rhs) {
		int i = 0;
		if (lhs.callTimeMillis < rhs.callTimeMillis)
			i = 1;
		else if (lhs.callTimeMillis > rhs.callTimeMillis)
			i = -1;
		else
			i = 0;
		return i;
	}
}
