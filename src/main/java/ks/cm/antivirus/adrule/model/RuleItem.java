/*
 * Holds a rule type and two all-or-nothing flags derived from a RuleRecord's counters, and
 * flattens them into a positional string list.
 */
package ks.cm.antivirus.adrule.model;

import java.util.ArrayList;

public class RuleItem {

	private int ruleType = 0;
	private boolean allowAll = false;
	private boolean blockAll = false;

	private String name = null;
	private String value = null;
	private String note = null;

	/**
	 * Positions are type, allowAll, name, value, note, blockAll. Items built by fromRecord put
	 * null in the name, value and note slots.
	 */
	public ArrayList<String> toStringList() {
		ArrayList<String> retList = new ArrayList<String>();

		retList.add(String.valueOf(this.ruleType));
		retList.add(String.valueOf(this.allowAll));
		retList.add(this.name);
		retList.add(this.value);
		retList.add(this.note);
		retList.add(String.valueOf(this.blockAll));

		return retList;
	}

	static RuleItem fromRecord(final RuleRecord r) {
		if (null == r) {
			return null;
		}

		RuleItem retItem = new RuleItem();

		retItem.ruleType = r.ruleType;

		// allowAll is true only when every counted entry was allowed: total 5 with 5 allowed gives
		// true, 5 with 4 gives false; a total of zero or below gives false.
		if (r.totalCount > 0) {
			retItem.allowAll = (r.totalCount - r.allowedCount == 0);
		} else {
			retItem.allowAll = false;
		}

		// Same rule for blocking: total 3 with 3 blocked gives blockAll true.
		if (r.totalCount > 0) {
			retItem.blockAll = (r.totalCount - r.blockedCount == 0);
		} else {
			retItem.blockAll = false;
		}

		retItem.name = null;
		retItem.value = null;
		retItem.note = null;

		return retItem;
	}

}
