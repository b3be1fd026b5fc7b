/*
 * Base for builders that turn a map of backup records into a checkable adapter; the two helpers
 * classify records by kind and return false for null.
 */
package com.drarivik.cyrero.picture.section;

import com.drarivik.cmbackupsdk.aidl.ItemDataBase;
import com.drarivik.cmbackupsdk.main.ui.CheckableExpandableAdapter;

import java.util.Map;

public abstract class ItemSectionBuilder {

	public abstract CheckableExpandableAdapter buildSections(Map<Long, ? extends ItemDataBase> items,
			boolean mergeGroups,
			boolean editMode);

	// 类型 2 表示已选中
	protected boolean isSelected(ItemDataBase item) {
		return item != null && 2 == item.getKind();
	}

	// 类型 3 表示未选中
	protected boolean isUnselected(ItemDataBase item) {
		return item != null && 3 == item.getKind();
	}

}
