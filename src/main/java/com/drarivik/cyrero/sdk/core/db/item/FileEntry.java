package com.drarivik.cyrero.sdk.core.db.item;

import com.drarivik.cyrero.sdk.database.BackupEntry;

/**
 * One MMS part (a row of the mms_part table), keyed by its own key and linked to its message by pduKey.
 */
public class FileEntry extends BackupEntry {

	private String pduKey = "";
	private String owner = "";
	private String group = "";
	private String permissions = "";
	private String created = "";
	private String modified = "";
	private String accessed = "";
	private String checksum = "";
	private String text = "";
	private String partType = "";

	public String getPduKey() {
		return pduKey;
	}

	public void setPduKey(String pduKey) {
		this.pduKey = pduKey;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getPermissions() {
		return permissions;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getAccessed() {
		return accessed;
	}

	public void setAccessed(String accessed) {
		this.accessed = accessed;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPartType() {
		return partType;
	}

	public void setPartType(String partType) {
		this.partType = partType;
	}
}
