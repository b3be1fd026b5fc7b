/*
 * Holds counters and sizes for one category and moves them across a Parcel. All fields start at
 * zero. writeToParcel and readFromParcel share one field order, in which state comes before
 * lastUpdate, unlike the order the fields are declared in.
 */
package com.drarivik.cmbackupsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryInfo implements Parcelable {
	private int type = 0;
	private long totalSize = 0;
	private int itemCount = 0;
	private int errorCount = 0;
	private long usedSize = 0;
	private long freeSize = 0;
	private long lastUpdate = 0;
	private int state = 0;
	
	public CategoryInfo() {}
	public CategoryInfo(Parcel in) {
		readFromParcel(in);
	}
	/**
	 * Stores the value into type, which getType returns.
	 */
	public void setTotalCount(int value) {
		type = value;
	}
	public int getType() {
		return type;
	}
	public void setTotalSize(long value) {
		totalSize = value;
	}
	public long getTotalSize() {
		return totalSize;
	}
	
	/**
	 * Writes itemCount, which getItemCount returns.
	 */
	public void setSuccessCount(int value) {
		itemCount = value;
	}
	public int getItemCount() {
		return itemCount;
	}
	
	/**
	 * Writes errorCount. getErrorCount widens it to long.
	 */
	public void setFailCount(int value) {
		errorCount = value;
	}
	public long getErrorCount() {
		return errorCount;
	}
	
	/**
	 * Writes freeSize. Neither freeSize nor usedSize has a getter here, so both are read back only
	 * through the parcel.
	 */
	public void setSkippedSize(long value) {
		freeSize = value;
	}
	public void setSuccessSize(long value) {
		usedSize = value;
	}
	
	public void setStatus(int value) {
		state = value;
	}
	public int getState() {
		return state;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}
	/**
	 * Stores the value into lastUpdate, which getLastUpdate returns.
	 */
	public void setStartTime(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeLong(totalSize);
		dest.writeInt(itemCount);
		dest.writeInt(errorCount);
		dest.writeLong(usedSize);
		dest.writeLong(freeSize);
		// state is written before lastUpdate, and readFromParcel reads them in that same order.
		// Swapping either side alone would garble both values.
		dest.writeInt(state);
		dest.writeLong(lastUpdate);
	}
	
	/**
	 * Overwrites every field, so it can also refill an existing instance.
	 */
	public void readFromParcel(Parcel in) {
		type = in.readInt();
		totalSize = in.readLong();
		itemCount = in.readInt();
		errorCount = in.readInt();
		usedSize = in.readLong();
		freeSize = in.readLong();
		state = in.readInt();
		lastUpdate = in.readLong();
	}
	
	public static final Parcelable.Creator<CategoryInfo> CREATOR = new Parcelable.Creator<CategoryInfo>() {

		@Override
		public CategoryInfo createFromParcel(Parcel in) {
			return new CategoryInfo(in);
		}

		@Override
		public CategoryInfo[] newArray(int size) {
			return new CategoryInfo[size];
		}
	};
}
