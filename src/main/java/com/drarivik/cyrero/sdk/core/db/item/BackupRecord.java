package com.drarivik.cyrero.sdk.core.db.item;

import com.drarivik.cyrero.sdk.database.BackupEntry;

/**
 * One contact group (a row of the contacts_group table). title holds the group's _id and owner its title; the other fields hold the Groups columns named in ContactGroupTable.
 */
public class BackupRecord extends BackupEntry {

	private String title = "";
	private String owner = "";
	private String groupNotes = "";
	private String hash = "";
	private int groupVisible;
	private int count;
	private String url = "";
	private String md5 = "";
	private String time = "";
	private String tag = "";
	private String label = "";
	private String note = "";
	private String extra = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getGroupNotes() {
		return groupNotes;
	}

	public void setGroupNotes(String groupNotes) {
		this.groupNotes = groupNotes;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public int getGroupVisible() {
		return groupVisible;
	}

	public void setGroupVisible(int groupVisible) {
		this.groupVisible = groupVisible;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
