/*
 * Carries one contact record across a Parcel, extending ItemDataBase with phone numbers, name,
 * company, emails, groups and a flags int. The base class fields are serialized first, then this
 * class's own fields, with the Parcel constructor reading them in exactly the order writeToParcel
 * writes them. CREATOR rebuilds instances from a Parcel.
 */
package com.drarivik.cmbackupsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContactsItem extends ItemDataBase {
	private List<String> phoneNumbers;
	private String name;
	private String company;
	private List<String> emails;
	private List<String> groups;
	private int flags;

	public ContactsItem() {
		super();
	}
	public ContactsItem(Parcel in) {
		super(in);
		phoneNumbers = new ArrayList<String>();
		// Each readArrayList yields null when a null list was written, so phoneNumbers, emails and
		// groups can each be null after unparceling.
		phoneNumbers = in.readArrayList(String.class.getClassLoader());
		name = in.readString();
		company = in.readString();
		emails = in.readArrayList(String.class.getClassLoader());
		groups = in.readArrayList(String.class.getClassLoader());
		flags = in.readInt();
	}
	
	public List<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(List<String> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
	
	/**
	 * phoneNumbers must be non-null first. The no-arg constructor leaves it null, so set the list
	 * before adding to it.
	 */
	public void addPhoneNumber(String phoneNumber) {
		phoneNumbers.add(phoneNumber);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public List<String> getEmails() {
		return emails;
	}

	public void setEmails(List<String> emails) {
		this.emails = emails;
	}
	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public List<String> getGroups() {
		return groups;
	}
	public void setGroups(List<String> groups) {
		this.groups = groups;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields go first because the Parcel constructor calls super(in) before reading this
		// class's fields.
		super.writeToParcel(dest, flags);
		dest.writeList(phoneNumbers);
		dest.writeString(name);
		dest.writeString(company);
		dest.writeList(emails);
		dest.writeList(groups);
		// this.flags is needed because the method parameter flags shadows the field. Without the
		// qualifier, the Parcelable write flags would be serialized instead of the contact's
		// flags.
		dest.writeInt(this.flags);
	}
	public static final Parcelable.Creator<ContactsItem> CREATOR
		= new Parcelable.Creator<ContactsItem>() {
		@Override
		public ContactsItem createFromParcel(Parcel in) {
			return new ContactsItem(in);
		}

		@Override
		public ContactsItem[] newArray(int size) {
			return new ContactsItem[size];
		}
	};

}
