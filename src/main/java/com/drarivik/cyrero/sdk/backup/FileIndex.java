/*
 * Pairs a version number with a list of FileEntry objects; the list stays null until setEntries
 * stores the reference it is given.
 */
package com.drarivik.cyrero.sdk.backup;

import java.util.List;

public class FileIndex {
	private long version;
	private List<FileEntry> entries;
	public long getVersion() {
		return version;
	}
	public void setVersion(long version) {
		this.version = version;
	}
	public List<FileEntry> getEntries() {
		return entries;
	}
	public void setEntries(List<FileEntry> entries) {
		this.entries = entries;
	}
}
