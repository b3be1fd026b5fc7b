/*
 * Singleton lookup of rule items by package name and integer id. getRule answers from the
 * in-memory map when the package has an entry there. Otherwise it asks DefendProvider for a record
 * and converts it with RuleItem.fromRecord. The fallback result is returned without being put into
 * rulesByPackage, so each such miss queries again.
 */
package ks.cm.antivirus.adrule.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import ks.cm.antivirus.defend.DefendProvider;

public class RuleCache {
	private static RuleCache instance = null;

	private long lastUpdateTime = 0;

	/**
	 * Package name to id to item; a package present here is answered only from its inner map, so
	 * an id missing from it gives null with no DB lookup.
	 */
	private HashMap<String, HashMap<Integer, RuleItem>> rulesByPackage = new HashMap<String, HashMap<Integer, RuleItem>>();

	private HashMap<Integer, ArrayList<String>> packageNamesById = new HashMap<Integer, ArrayList<String>>();

	public synchronized static RuleCache getInstance() {
		if (instance == null) {
			instance = new RuleCache();
		}

		return instance;
	}

	public void clearPackageNames() {
		this.packageNamesById.clear();
	}

	public synchronized RuleItem getRule(final String packageName, final int id) {
		// A null or empty name returns null before any map or DB access.
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}

		HashMap<Integer, RuleItem> rules = this.rulesByPackage.get(packageName);
		if (null == rules) {
			// Load from DB if no cache
			RuleRecord record = DefendProvider.getInstance().findClient(packageName, id);

			return null == record ? null : RuleItem.fromRecord(record);
		}

		return rules.get(id);
	}
}
