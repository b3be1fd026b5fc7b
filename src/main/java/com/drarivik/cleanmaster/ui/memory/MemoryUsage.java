/*
 * Plain pair of an amount and its total for one memory category.
 */
package com.drarivik.cleanmaster.ui.memory;

public class MemoryUsage {
	public long used;
	public long total;

	public MemoryUsage(long used, long total) {
	    this.used = used;
	    this.total = total;
    }
}
