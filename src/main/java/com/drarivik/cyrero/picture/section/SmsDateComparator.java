/*
 * Orders message entries newest first by date, through one lazily created shared instance.
 */
package com.drarivik.cyrero.picture.section;

import com.drarivik.cyrero.picture.SmsDetailItem;

import java.util.Comparator;

public class SmsDateComparator implements Comparator<SmsDetailItem> {

	private static SmsDateComparator instance;

	@Override
	public int compare(SmsDetailItem lhs, SmsDetailItem rhs) {
		return compareTime(lhs, rhs);
	}

	public static SmsDateComparator getInstance() {
		if (instance == null) {
			instance = new SmsDateComparator();
		}
		return instance;
	}

	/**
	 * A date of 900 against 100 returns -1, so the later message sorts first.
	 */
	public int compareTime(SmsDetailItem lhs, SmsDetailItem rhs) {
		int i = 0;
		if (lhs.date < rhs.date)
			i = 1;
		else if (lhs.date > rhs.date)
			i = -1;
		else
			i = 0;
		return i;
	}
}
