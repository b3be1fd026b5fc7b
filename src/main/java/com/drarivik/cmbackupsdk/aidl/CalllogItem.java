/*
 * Carries one call-log record across a Parcel, extending ItemDataBase with numbers, contact name,
 * duration, call type and note. The base class fields are written and read first, then this
 * class's own fields in one fixed order. CREATOR rebuilds an instance through the Parcel
 * constructor.
 */
package com.drarivik.cmbackupsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CalllogItem extends ItemDataBase {
	private List<String> numbers;
	private String contactName;
	private long duration;
	private int callType;
	private String note;

	public CalllogItem() {
		super();
	}
	public CalllogItem(Parcel in) {
		super(in);
		numbers = new ArrayList<String>();
		// readArrayList returns null when a null list was written, so numbers can be null after
		// unparceling.
		numbers = in.readArrayList(String.class.getClassLoader());
		contactName = in.readString();
		duration = in.readLong();
		callType = in.readInt();
		note = in.readString();
	}
	public List<String> getNumbers() {
		return numbers;
	}
	public void setNumbers(List<String> numbers) {
		this.numbers = numbers;
	}
	/**
	 * numbers must be non-null first. The no-arg constructor leaves it null, so calling this
	 * before setNumbers throws NullPointerException.
	 */
	public void addNumber(String number) {
		numbers.add(number);
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public int getCallType() {
		return callType;
	}
	public void setCallType(int callType) {
		this.callType = callType;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(numbers);
		dest.writeString(contactName);
		dest.writeLong(duration);
		dest.writeInt(callType);
		dest.writeString(note);
	}
	/**
	 * Required by Parcelable so that readParcelable and typed-list reads can rebuild instances of
	 * this class.
	 */
	public static final Parcelable.Creator<CalllogItem> CREATOR
		= new Parcelable.Creator<CalllogItem>() {
		@Override
		public CalllogItem createFromParcel(Parcel in) {
			return new CalllogItem(in);
		}

		@Override
		public CalllogItem[] newArray(int size) {
			return new CalllogItem[size];
		}
	};

}
