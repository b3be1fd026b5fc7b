package com.drarivik.cyrero.sdk.core.db.item;

import com.drarivik.cyrero.sdk.database.BackupEntry;

/**
 * A row of the phone_number table: the number key with the contact name (label) and the stored value.
 */
public class SimpleRecord extends BackupEntry {

	private String label = "";
	private String value = "";

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
