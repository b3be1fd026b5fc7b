/*
 * Counts calendar days between two Calendars, ignoring the time of day. It takes the day-of-year
 * difference, adds the length of each year from the earlier year up to the later one, and negates
 * the result when c1 is the later date.
 */
package com.drarivik.common.util;

import java.util.Calendar;

public class DateUtils{

	public static int getDaysBetween(Calendar c1, Calendar c2) {
		int ret;
		boolean negative = false;
		Calendar less;
		Calendar greater;
		if (c1.after(c2)) {
			greater = c1;
			less = c2;
			negative = true;
		} else {
			greater = c2;
			less = c1;
			negative = false;
		}

		ret = greater.get(Calendar.DAY_OF_YEAR)
				- less.get(Calendar.DAY_OF_YEAR);

		int lastYear = greater.get(Calendar.YEAR);
		if (less.get(Calendar.YEAR) != lastYear) {
			// Example: from the last day of a 365-day year to the first day of the next, the
			// difference is 1 - 365 = -364, plus 365 for the earlier year, giving 1.
			Calendar yearCal = (Calendar) less.clone();
			do {
				// get maximum day in a year
				ret += yearCal.getActualMaximum(Calendar.DAY_OF_YEAR);
				// next year
				yearCal.add(Calendar.YEAR, 1);
			} while (yearCal.get(Calendar.YEAR) != lastYear);
		}
		if (negative)
			ret = -ret;
		return ret;
	}
}
