/*
 * Mutable tallies that a builder fills while collecting entries.
 */
package com.drarivik.cyrero.picture.section;

public class SectionCounts {

	public int selectedCount = 0;
	public int itemCount = 0;
	public boolean selectable = true;	// 是否支持可选中的组

	protected SectionCounts() {
	}
}
