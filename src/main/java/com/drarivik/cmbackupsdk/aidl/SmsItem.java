/*
 * Carries one SMS record across a Parcel, extending ItemDataBase with recipients, address, body,
 * date and subject. The base class fields are serialized first, then this class's fields, with the
 * constructor reading them in the same order writeToParcel writes them. CREATOR rebuilds instances
 * from a Parcel.
 */
package com.drarivik.cmbackupsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SmsItem extends ItemDataBase {
	private List<String> recipients;
	private String address;
	private String body;
	private long date;
	private String subject;

	public SmsItem() {
		super();
	}
	public SmsItem(Parcel in) {
		super(in);
		recipients = new ArrayList<String>();
		// readArrayList yields null when a null list was written, so recipients can be null after
		// unparceling.
		recipients = in.readArrayList(String.class.getClassLoader());
		address = in.readString();
		body = in.readString();
		date = in.readLong();
		subject = in.readString();
	}
	
	public List<String> getRecipients() {
		return recipients;
	}

	public void setRecipients(List<String> recipients) {
		this.recipients = recipients;
	}
	/**
	 * recipients must be non-null first. The no-arg constructor leaves it null, so call
	 * setRecipients before adding.
	 */
	public void addRecipient(String recipient) {
		recipients.add(recipient);
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields are written first to match super(in) in the Parcel constructor. The
		// remaining order must stay in step with that constructor.
		super.writeToParcel(dest, flags);
		dest.writeList(recipients);
		dest.writeString(address);
		dest.writeString(body);
		dest.writeLong(date);
		dest.writeString(subject);
	}
	public static final Parcelable.Creator<SmsItem> CREATOR
		= new Parcelable.Creator<SmsItem>() {
		@Override
		public SmsItem createFromParcel(Parcel in) {
			return new SmsItem(in);
		}

		@Override
		public SmsItem[] newArray(int size) {
			return new SmsItem[size];
		}
	};

}
