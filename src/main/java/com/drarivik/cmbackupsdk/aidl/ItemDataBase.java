/*
 * Base class for parceled backup items, holding timestamp, kind, title, sync state, priority,
 * schema version and a visibility int. The Parcel constructor and writeToParcel use one field
 * order, and subclasses serialize their own fields after these.
 */
package com.drarivik.cmbackupsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ItemDataBase implements Parcelable {
	protected long timestamp = 0;
	protected int kind = 0;
	/**
	 * Defaults to an empty string, but setTitle or a parceled null can make it null.
	 */
	protected String title = "";
	private int syncState = 0;
	private int priority = 0;
	/**
	 * schemaVersion and visible default to 1, have no accessors here, and are carried only through
	 * the parcel.
	 */
	private int schemaVersion = 1;
	private int visible = 1;
	
	public ItemDataBase() {
		
	}
	/**
	 * Reads fields in writeToParcel's order. Subclass constructors call this before reading their
	 * own fields.
	 */
	public ItemDataBase(Parcel in) {
		timestamp = in.readLong();
		kind = in.readInt();
		title = in.readString();
		syncState = in.readInt();
		priority = in.readInt();
		schemaVersion = in.readInt();
		visible = in.readInt();
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * Returns title, the same field that setTitle writes.
	 */
	public String getId() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSyncState() {
		return syncState;
	}

	public void setSyncState(int syncState) {
		this.syncState = syncState;
	}
	
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(timestamp);
		dest.writeInt(kind);
		dest.writeString(title);
		dest.writeInt(syncState);
		dest.writeInt(priority);
		dest.writeInt(schemaVersion);
		dest.writeInt(visible);
	}
}
