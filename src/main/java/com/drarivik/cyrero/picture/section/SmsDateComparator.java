package com.drarivik.cyrero.picture.section;

import com.drarivik.cyrero.picture.SmsItem2;

import java.util.Comparator;

public class SmsDateComparator implements Comparator<SmsItem2> {

	private static SmsDateComparator instance;

	@Override
	public int compare(SmsItem2 lhs, SmsItem2 rhs) {
		return compareTime(lhs, rhs);
	}

	public static SmsDateComparator getInstance() {
		if (instance == null) {
			instance = new SmsDateComparator();
		}
		return instance;
	}

	/**
	 * Orders by date descending, so 500 sorts before 200. Equal dates compare 0 and keep their
	 * input order under the stable sort.
	 */
	public int compareTime(SmsItem2 lhs, SmsItem2 rhs) {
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
