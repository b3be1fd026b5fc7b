/*
 * Gathers everything about one contact for backup. It holds name parts, work data, notes and dates
 * as strings, plus lists of phones, addresses, events, emails and websites. Scalar fields start as
 * empty strings or zero, so a new contact holds no null unless a setter passes one. Each list
 * starts empty, grows one item at a time through its add method, and is returned by its getter as
 * the same list object. The size reported to BackupEntry is derived from lastUpdated alone.
 */
package com.drarivik.cyrero.sdk.core.db.item;

import com.drarivik.cyrero.sdk.database.BackupEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录表字段信息
 */
public class ContactItem extends BackupEntry {

    private String contactKey = "";

    private long contactId = 0;

    private String nickname = "";

    private String prefix = "";

    private String firstName = "";

    private String middleName = "";

    private String lastName = "";

    private String suffix = "";

    private String company = "";

    /**
     * None of the five lists has a setter; items enter only through the add methods, and ArrayList
     * keeps duplicates and nulls as given, in insertion order.
     */
    private List<TripleKey> phones = new ArrayList<TripleKey>();

    private String title = "";

    private String note = "";

    private List<AddressItem> addresses = new ArrayList<AddressItem>();

    private List<PathKey> events = new ArrayList<PathKey>();

    private List<EmailItem> emails = new ArrayList<EmailItem>();

    private String birthday = "";

    private String anniversary = "";

    private String gender = "";

    private String relationship = "";

    private String sortKey = "";

    private List<WebsiteItem> websites = new ArrayList<WebsiteItem>();

    private String accountName = "";

    /**
     * Besides its getter and setter, this value is added into getSize.
     */
    private long lastUpdated = 0;

    private int status2 = 0;

    private String ringtone = "";

    private String photoPath = "";

    private String sipAddress = "";

    private String department = "";

    private String jobTitle = "";

    private String customLabel = "";

    private String sourceKey = "";

    private String phoneticName = "";

    private String displayName = "";
    
    private long extraSize = 0;
    
    public ContactItem() {}
    
    
    /**
     * @return the contactKey
     */
    public String getContactKey() {
        return contactKey;
    }


    /**
     * @param contactKey the contactKey to set
     */
    public void setContactKey(String contactKey) {
        this.contactKey = contactKey;
    }


    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }


    /**
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    /**
     * @return the phoneticName
     */
    public String getPhoneticName() {
        return phoneticName;
    }


    /**
     * @param phoneticName the phoneticName to set
     */
    public void setPhoneticName(String phoneticName) {
        this.phoneticName = phoneticName;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that clears or edits this list
     * changes the contact's phones; the other list getters behave the same way.
     */
    public List<TripleKey> getPhones() {
        return phones;
    }

    /**
     * Appends at the end; no check for null or for a phone already present.
     */
    public void addPhone(TripleKey phone) {
        phones.add(phone);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<AddressItem> getAddresses() {
        return addresses;
    }

    /**
     * Appends at the end with no blank check; an address for which isBlank is true is stored as
     * well.
     */
    public void addAddress(AddressItem address) {
        addresses.add(address);
    }

    public List<PathKey> getEvents() {
        return events;
    }

    public void addEvent(PathKey event) {
        events.add(event);
    }

    public List<EmailItem> getEmails() {
        return emails;
    }

    /**
     * Appends at the end with no blank check, in the same way as addAddress.
     */
    public void addEmail(EmailItem email) {
        emails.add(email);
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public List<WebsiteItem> getWebsites() {
        return websites;
    }

    /**
     * Appends at the end with no blank check, in the same way as addAddress.
     */
    public void addWebsite(WebsiteItem website) {
        websites.add(website);
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public int getStatus2() {
        return status2;
    }

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public String getPhotoPath() {
        return photoPath;
    }
    
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
    
    public String getSipAddress() {
        return sipAddress;
    }
    
    public void setSipAddress(String sipAddress) {
        this.sipAddress = sipAddress;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCustomLabel() {
        return customLabel;
    }
    
    public void setCustomLabel(String customLabel) {
        this.customLabel = customLabel;
    }
    
    public String getSourceKey() {
        return sourceKey;
    }
    
    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }
    
    public long getExtraSize() {
        return extraSize;
    }

    public void setExtraSize(long extraSize) {
        this.extraSize = extraSize;
    }


    @Override
    public long getSize() {
        return 1024 + lastUpdated;
    }

}
