/*
 * Restores contacts into the Android contacts provider from ContactItem records, copies contact
 * photos between the provider and files, and turns contacts into a JSON array for upload. Contacts
 * are inserted in one of two ways: insertContact makes a separate ContentResolver insert for each
 * row, while buildInsertOperations queues ContentProviderOperation inserts for a later batch. In
 * both, the raw contact row comes first and every data row refers to its id, so that order must
 * stay. The digest helpers join chosen fields and pass the text to HashUtil.hashString. Several
 * ContactItem getters are written to provider columns or mimetypes other than their names suggest,
 * so follow the column written, not the getter name.
 */
package com.drarivik.cyrero.sdk.core;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.drarivik.common.util.NumberUtils;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.core.db.item.AddressItem;
import com.drarivik.cyrero.sdk.core.db.item.BackupRecord;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.core.db.item.EmailItem;
import com.drarivik.cyrero.sdk.core.db.item.PathKey;
import com.drarivik.cyrero.sdk.core.db.item.TripleKey;
import com.drarivik.cyrero.sdk.core.db.item.WebsiteItem;
import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cyrero.sdk.user.CodecUtil;
import com.drarivik.cyrero.sdk.user.DeviceChecker;
import com.drarivik.cyrero.sdk.user.HexEncoder;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ks.cm.antivirus.common.utils.IoUtils;

/**
 * The class has no fields, and its instance methods keep no state between calls, so any instance
 * gives the same results.
 */
public class ContactRestorer {
    public static boolean isBackupSupported() {
        // True as soon as one of the four DeviceChecker tests passes. Java's || evaluates them in
        // this order and stops at the first true.
        return DeviceChecker.isSupportedModel() || DeviceChecker.isSupportedBrand() || DeviceChecker.isSupportedRom()
                || DeviceChecker.isSupportedSystem();
    }

    /**
     * Builds a hash of a contact's content fields. Addresses, emails and events are each joined
     * into one text, phones are reduced to a CRC32 sum, and everything is concatenated and hashed.
     * skipAccount leaves out the two values that insertContact writes as account columns.
     */
    public static String buildContactDigest(ContactItem contactItem, boolean skipAccount) {
        String text;
        String joined;
        // Appends each non-blank address's toString, with the two characters backslash and dollar
        // as separator. The separator is added after every item except the one at the last index,
        // even when later items are blank: [A, B, blank] gives "A\$B\$", while [A, blank, B] gives
        // "A\$B".
        String addressText = "";
        for (int i = 0; i < contactItem.getAddresses().size(); i++) {
            AddressItem addressItem = contactItem.getAddresses().get(i);
            if (!addressItem.isBlank()) {
                joined = new StringBuilder(String.valueOf(addressText)).append(addressItem).toString();
                if (i != contactItem.getAddresses().size() - 1) {
                    addressText = new StringBuilder(String.valueOf(joined)).append("\\$").toString();
                } else {
                    addressText = joined;
                }
            }
        }
        // Emails follow the same joining rule as addresses, using each EmailItem's toString.
        String emailText = "";
        for (int i = 0; i < contactItem.getEmails().size(); i++) {
            EmailItem emailItem = contactItem.getEmails().get(i);
            if (!emailItem.isBlank()) {
                joined = new StringBuilder(String.valueOf(emailText)).append(emailItem).toString();
                if (i != contactItem.getEmails().size() - 1) {
                    emailText = new StringBuilder(String.valueOf(joined)).append("\\$").toString();
                } else {
                    emailText = joined;
                }
            }
        }
        // The PathKey list from getEvents is joined the same way, and the result is the text later
        // cut to 512 characters.
        String imText = "";
        for (int i = 0; i < contactItem.getEvents().size(); i++) {
            PathKey pathKey = contactItem.getEvents().get(i);
            if (!pathKey.isEmpty()) {
                joined = new StringBuilder(String.valueOf(imText)).append(pathKey).toString();
                if (i != contactItem.getEvents().size() - 1) {
                    imText = new StringBuilder(String.valueOf(joined)).append("\\$").toString();
                } else {
                    imText = joined;
                }
            }
        }
        // Sum of the CRC32 values of all non-empty phone numbers
        long phoneChecksum = 0;
        // Example: two phone names whose CRC32 values are 100 and 200 give 300. Empty entries add
        // nothing. CRC32 runs over getBytes in the platform default charset, so the sum can differ
        // between charsets for non-ASCII numbers.
        int i = 0;
        while (i < contactItem.getPhones().size()) {
            long checksum;
            TripleKey tripleKey = contactItem.getPhones().get(i);
            if (tripleKey.isEmpty()) {
                checksum = phoneChecksum;
            } else {
                CRC32 crc32 = new CRC32();
                crc32.update(tripleKey.getName().getBytes());
                checksum = crc32.getValue() + phoneChecksum;
            }
            i++;
            phoneChecksum = checksum;
        }
        // A zero sum is left out of the hashed text rather than written as "0". This happens with
        // no phones or only empty ones.
        if (phoneChecksum != 0) {
            text = String.valueOf(phoneChecksum);
        } else {
            text = "";
        }
        String accountText = "";
        // With skipAccount, the getPhotoPath and getRingtone values, which insertContact stores as
        // account_name and account_type, are left out. Two contacts that differ only in those
        // values then hash the same.
        if (!skipAccount) {
            accountText = new StringBuilder(String.valueOf(accountText)).append(truncate(contactItem.getPhotoPath(), 255)).append(truncate(contactItem.getRingtone(), 255)).toString();
        }
        // The fields are joined in a fixed order with no separators, and each is cut by truncate
        // to 255 characters (512 for the email and event texts) before hashing. Changing the
        // order, a limit or a field changes every digest, so digests computed earlier would no
        // longer match. A null field is appended by StringBuilder as the text "null".
        text = HashUtil.hashString(new StringBuilder(String.valueOf(accountText)).append(truncate(contactItem.getPrefix(), 255))
                .append(text).append(truncate(emailText, 512)).append(truncate(addressText, 255))
                .append(truncate(contactItem.getNickname(), 255)).append(truncate(contactItem.getNote(), 255))
                .append(truncate(imText, 512)).append(truncate(contactItem.getSortKey(), 255))
                .append(truncate(contactItem.getGender(), 255)).toString());
        return text;
    }

    /**
     * Returns the first i characters, or str itself when it is null or already short enough.
     * Example: truncate("abcdef", 3) is "abc", and truncate(null, 3) is null.
     */
    private static String truncate(String str, int i) {
        if (str == null || str.length() <= i) {
            return str;
        }
        return str.substring(0, i);
    }

    /**
     * Joins title, group notes, time, md5 and owner with no separators and hashes the text. Null
     * values appear as the text "null", and a change to any of the five fields changes the digest.
     */
    public static String buildItemDigest(BackupRecord backupRecord) {
        return HashUtil.hashString(new StringBuilder(String.valueOf(backupRecord.getTitle())).append(backupRecord.getGroupNotes()).append(backupRecord.getTime()).append(backupRecord.getMd5()).append(backupRecord.getOwner()).toString());
    }

    /**
     * The key is prefix + first name + account name. Only when NumberUtils.parseInt of the account
     * name is non-zero is the contact id appended as well; otherwise the key ends after the
     * account name.
     */
    public static String buildContactKey(ContactItem contactItem) {
        String str = new StringBuilder(String.valueOf(contactItem.getPrefix())).append(contactItem.getFirstName()).append(contactItem.getAccountName()).toString();
        if (NumberUtils.parseInt(contactItem.getAccountName()) != 0) {
            return new StringBuilder(String.valueOf(str)).append(contactItem.getContactId()).toString();
        }
        return str;
    }

    /**
     * Creates one raw contact and then inserts its data rows one by one in a fixed order, each
     * tagged with the new raw contact id. Returns false if the raw contact cannot be made or if
     * any phone or email row fails; rows already inserted then stay in the provider. Failures of
     * the other rows are only logged, and the method still returns true. map turns the contact's
     * group title into the value stored as group membership.
     */
    public boolean insertContact(Context context, ContactItem contactItem, Map<String, String> map, boolean skipAccount) {
        long parseId;
        String type;
        // One ContentValues is reused and cleared before each row, so the values logged in each
        // catch are those of the row that failed.
        ContentValues contentValues = new ContentValues();
        try {
            // With skipAccount set, no account_type or account_name is written for the raw
            // contact.
            if (!skipAccount) {
                contentValues.put("account_type", contactItem.getRingtone());
                contentValues.put("account_name", contactItem.getPhotoPath());
            }
            contentValues.put("aggregation_mode", contactItem.getAccountName());
            contentValues.put("sourceid", contactItem.getSipAddress());
            contentValues.put("sync1", contactItem.getDepartment());
            contentValues.put("sync2", contactItem.getJobTitle());
            contentValues.put("sync3", contactItem.getCustomLabel());
            contentValues.put("sync4", contactItem.getSourceKey());
            // ContentUris.parseId returns -1 when the returned Uri has no id segment. Any
            // exception here, including a null Uri from insert, is also turned into -1.
            parseId = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contentValues));
        } catch (Exception e) {
            String[] info = Logger.getExceptionInfo(e);
            Logger.error(LogModule.restore, "\u8d26\u6237\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
            Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
            parseId = -1;
        }
        // Every data row needs a real raw contact id, so nothing more is inserted without one.
        if (parseId == -1) {
            Logger.error(LogModule.restore, "rawContactId = -1 \u5bfc\u81f4\u63d2\u5165\u5931\u8d25");
            return false;
        }
        String label;
        if (contactItem.getPhones().size() > 0) {
            for (int i = 0; i < contactItem.getPhones().size(); i++) {
                TripleKey tripleKey = contactItem.getPhones().get(i);
                // A label made only of backslashes, such as "\\", counts as empty. When a label
                // exists but the type is empty, the type becomes "0", which is the custom type in
                // ContactsContract, so the provider shows the label.
                label = tripleKey.getExtra();
                if (label.replace("\\", "").length() == 0) {
                    label = "";
                }
                type = tripleKey.getOwner();
                if (!TextUtils.isEmpty(label) && TextUtils.isEmpty(type)) {
                    type = String.valueOf(0);
                }
                try {
                    contentValues.clear();
                    contentValues.put("raw_contact_id", Long.valueOf(parseId));
                    contentValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
                    contentValues.put("data1", tripleKey.getName());
                    // With no type, data2 and data3 are both left unset and only the number in
                    // data1 is stored.
                    if (!TextUtils.isEmpty(type)) {
                        contentValues.put("data2", type);
                        contentValues.put("data3", label);
                    }
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                } catch (Exception e) {
                    String[] info = Logger.getExceptionInfo(e);
                    Logger.error(LogModule.restore, "phone\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
                    Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
                    // A failed phone row ends the restore with false, and the raw contact and any
                    // earlier rows remain.
                    return false;
                }
            }
        }
        if (contactItem.getEmails().size() > 0) {
            for (int i = 0; i < contactItem.getEmails().size(); i++) {
                EmailItem emailItem = contactItem.getEmails().get(i);
                // Email rows use getType as the label and getLabel as the type, with the same
                // backslash and "0" rules as phones. Unlike phones, data2 and data3 are always
                // written, even when empty or null.
                label = emailItem.getType();
                if (label.replace("\\", "").length() == 0) {
                    label = "";
                }
                type = emailItem.getLabel();
                if (!TextUtils.isEmpty(label) && TextUtils.isEmpty(type)) {
                    type = String.valueOf(0);
                }
                try {
                    contentValues.clear();
                    contentValues.put("raw_contact_id", Long.valueOf(parseId));
                    contentValues.put("mimetype", "vnd.android.cursor.item/email_v2");
                    contentValues.put("data1", emailItem.getAddress());
                    contentValues.put("data2", type);
                    contentValues.put("data3", label);
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                } catch (Exception e) {
                    String[] info = Logger.getExceptionInfo(e);
                    Logger.error(LogModule.restore, "email\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
                    Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
                    return false;
                }
            }
        }
        // The name row is always inserted, even when every part is empty, and a failure here is
        // only logged.
        try {
            contentValues.clear();
            contentValues.put("raw_contact_id", Long.valueOf(parseId));
            contentValues.put("mimetype", "vnd.android.cursor.item/name");
            // Per StructuredName, data1 is the display name, data2 the given name, data3 the
            // family name, data4 the prefix, data5 the middle name and data6 the suffix. So
            // getPrefix fills the display name, getFirstName the family name and getCompany the
            // suffix.
            contentValues.put("data1", contactItem.getPrefix());
            contentValues.put("data3", contactItem.getFirstName());
            contentValues.put("data2", contactItem.getMiddleName());
            contentValues.put("data5", contactItem.getLastName());
            contentValues.put("data4", contactItem.getSuffix());
            contentValues.put("data6", contactItem.getCompany());
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
        } catch (Exception e) {
            String[] info = Logger.getExceptionInfo(e);
            Logger.error(LogModule.restore, "\u59d3\u540d\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
            Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
        }
        try {
            // Group membership is added only for a non-empty title that map contains. A title
            // missing from map is skipped without a log entry.
            if (contactItem.getTitle().length() > 0 && map.containsKey(contactItem.getTitle())) {
                contentValues.clear();
                contentValues.put("raw_contact_id", Long.valueOf(parseId));
                contentValues.put("mimetype", "vnd.android.cursor.item/group_membership");
                contentValues.put("data1", map.get(contactItem.getTitle()));
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            }
        } catch (Exception e) {
            String[] info = Logger.getExceptionInfo(e);
            Logger.error(LogModule.restore, "\u5206\u7ec4\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
            Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
        }
        if (contactItem.getAddresses().size() > 0) {
            for (int i = 0; i < contactItem.getAddresses().size(); i++) {
                AddressItem addressItem = contactItem.getAddresses().get(i);
                // Address rows take getFormattedAddress as the label and getLabel as the type,
                // with the same backslash and "0" rules as emails.
                label = addressItem.getFormattedAddress();
                if (label.replace("\\", "").length() == 0) {
                    label = "";
                }
                type = addressItem.getLabel();
                if (!TextUtils.isEmpty(label) && TextUtils.isEmpty(type)) {
                    type = String.valueOf(0);
                }
                try {
                    contentValues.clear();
                    contentValues.put("raw_contact_id", Long.valueOf(parseId));
                    contentValues.put("mimetype", "vnd.android.cursor.item/postal-address_v2");
                    // Per StructuredPostal, data1 is the formatted address, data4 the street,
                    // data5 the PO box, data6 the neighborhood, data7 the city, data8 the region,
                    // data9 the postcode and data10 the country. The getters below fill these
                    // columns in the order written.
                    contentValues.put("data1", addressItem.getStreet());
                    contentValues.put("data4", addressItem.getCity());
                    contentValues.put("data5", addressItem.getRegion());
                    contentValues.put("data6", addressItem.getPostalCode());
                    contentValues.put("data7", addressItem.getCountry());
                    contentValues.put("data8", addressItem.getPoBox());
                    contentValues.put("data9", addressItem.getNeighborhood());
                    contentValues.put("data10", addressItem.getDistrict());
                    contentValues.put("data2", type);
                    contentValues.put("data3", label);
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                } catch (Exception e) {
                    String[] info = Logger.getExceptionInfo(e);
                    Logger.error(LogModule.restore, "address\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
                    Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
                }
            }
        }
        // The getBirthday value is written as the nickname in data1 of a nickname row.
        if (contactItem.getBirthday().length() > 0) {
            try {
                contentValues.clear();
                contentValues.put("raw_contact_id", Long.valueOf(parseId));
                contentValues.put("mimetype", "vnd.android.cursor.item/nickname");
                contentValues.put("data1", contactItem.getBirthday());
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            } catch (Exception e) {
                String[] info = Logger.getExceptionInfo(e);
                Logger.error(LogModule.restore, "nickname\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
                Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
            }
        }
        // getGender fills the organization company column (data1) and getRelationship its title
        // column (data4). No row is made when getGender is empty, even if getRelationship has a
        // value.
        if (contactItem.getGender().length() > 0) {
            try {
                contentValues.clear();
                contentValues.put("raw_contact_id", Long.valueOf(parseId));
                contentValues.put("mimetype", "vnd.android.cursor.item/organization");
                contentValues.put("data1", contactItem.getGender());
                contentValues.put("data4", contactItem.getRelationship());
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            } catch (Exception e) {
                String[] info = Logger.getExceptionInfo(e);
                Logger.error(LogModule.restore, "organization\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
                Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
            }
        }
        // The getNote value is stored as the URL of a website row.
        if (contactItem.getNote().length() > 0) {
            try {
                contentValues.clear();
                contentValues.put("raw_contact_id", Long.valueOf(parseId));
                contentValues.put("mimetype", "vnd.android.cursor.item/website");
                contentValues.put("data1", contactItem.getNote());
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            } catch (Exception e) {
                String[] info = Logger.getExceptionInfo(e);
                Logger.error(LogModule.restore, "website\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
                Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
            }
        }
        if (contactItem.getEvents().size() > 0) {
            for (int i = 0; i < contactItem.getEvents().size(); i++) {
                PathKey pathKey = contactItem.getEvents().get(i);
                // For IM rows, data1 is the address, data2 the type, data5 the protocol and data6
                // the custom protocol. A custom protocol with no protocol sets the protocol to
                // "-1", the custom protocol value in ContactsContract.
                String protocol = pathKey.getParent();
                String customProtocol = pathKey.getSuffix();
                if (!TextUtils.isEmpty(customProtocol) && TextUtils.isEmpty(protocol)) {
                    protocol = String.valueOf(-1);
                }
                try {
                    contentValues.clear();
                    contentValues.put("raw_contact_id", Long.valueOf(parseId));
                    contentValues.put("mimetype", "vnd.android.cursor.item/im");
                    contentValues.put("data1", pathKey.getSource());
                    contentValues.put("data2", pathKey.getTarget());
                    contentValues.put("data5", protocol);
                    contentValues.put("data6", customProtocol);
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                } catch (Exception e) {
                    String[] info = Logger.getExceptionInfo(e);
                    Logger.error(LogModule.restore, "IM\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
                    Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
                }
            }
        }
        // A photo blob row is added only below API 14, with bytes read from the file at
        // getPhoneticName. From API 14 on, this method adds no photo. A missing file makes
        // readFileBytes return null, and the row is still inserted with null data15.
        if (contactItem.getPhoneticName() != null && contactItem.getPhoneticName().length() > 0 && !isAtLeastApi14()) {
            try {
                contentValues.clear();
                contentValues.put("raw_contact_id", Long.valueOf(parseId));
                contentValues.put("mimetype", "vnd.android.cursor.item/photo");
                contentValues.put("data15", readFileBytes(contactItem.getPhoneticName()));
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            } catch (Exception e) {
                String[] info = Logger.getExceptionInfo(e);
                Logger.error(LogModule.restore, "photo\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
                Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
            }
        }
        // The getSortKey value becomes the text of a note row.
        if (contactItem.getSortKey().length() > 0) {
            try {
                contentValues.clear();
                contentValues.put("raw_contact_id", Long.valueOf(parseId));
                contentValues.put("mimetype", "vnd.android.cursor.item/note");
                contentValues.put("data1", contactItem.getSortKey());
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            } catch (Exception e) {
                String[] info = Logger.getExceptionInfo(e);
                Logger.error(LogModule.restore, "note\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
                Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
            }
        }
        // Each WebsiteItem becomes an event row: getUrl goes in data1, the start date column, and
        // getLabel in data2, the event type column.
        if (contactItem.getWebsites().size() > 0) {
            for (int i = 0; i < contactItem.getWebsites().size(); i++) {
                WebsiteItem websiteItem = contactItem.getWebsites().get(i);
                try {
                    contentValues.clear();
                    contentValues.put("raw_contact_id", Long.valueOf(parseId));
                    contentValues.put("mimetype", "vnd.android.cursor.item/contact_event");
                    contentValues.put("data1", websiteItem.getUrl());
                    contentValues.put("data2", websiteItem.getLabel());
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                } catch (Exception e) {
                    String[] info = Logger.getExceptionInfo(e);
                    Logger.error(LogModule.restore, "event\u4fe1\u606f\u63d2\u5165\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + info[0]);
                    Logger.error(LogModule.restore, "\u5b57\u6bb5\u4fe1\u606f:" + contentValues.toString());
                }
            }
        }
        // Reaching here means the raw contact and all phone and email rows were inserted. Failures
        // in other rows do not change the result.
        return true;
    }

    /**
     * Appends to list the operations for one contact: a raw contact insert, then data inserts
     * whose raw_contact_id is taken from the result at backReferenceIndex. The caller must pass
     * the list index where this raw contact insert lands, that is list.size() before the call;
     * with 12 operations already in the list, that is 12. Nothing runs here; the rows appear only
     * when the caller applies the list as a batch.
     */
    public void buildInsertOperations(ContactItem contactItem, List<ContentProviderOperation> list, Map<String, String> map, boolean skipAccount, int backReferenceIndex) {
        ContentProviderOperation.Builder rawContactOperation;
        ContentProviderOperation.Builder operation;
        // The starred column comes from getNickname, a value insertContact does not write.
        ContentProviderOperation.Builder rawContactInsert = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("starred", contactItem.getNickname());
        if (skipAccount) {
            // Every operation is built with withYieldAllowed(true), which lets the provider yield
            // its transaction between operations of a long batch. With skipAccount, account_name
            // is set to null and account_type is left out.
            rawContactOperation = rawContactInsert.withValue("account_name", null).withValue("aggregation_mode", contactItem.getAccountName()).withValue("sourceid", contactItem.getSipAddress()).withValue("sync1", contactItem.getDepartment()).withValue("sync2", contactItem.getJobTitle()).withValue("sync3", contactItem.getCustomLabel()).withValue("sync4", contactItem.getSourceKey()).withYieldAllowed(true);
        } else {
            rawContactOperation = rawContactInsert.withValue("account_name", contactItem.getPhotoPath()).withValue("account_type", contactItem.getRingtone()).withValue("aggregation_mode", contactItem.getAccountName()).withValue("sourceid", contactItem.getSipAddress()).withValue("sync1", contactItem.getDepartment()).withValue("sync2", contactItem.getJobTitle()).withValue("sync3", contactItem.getCustomLabel()).withValue("sync4", contactItem.getSourceKey()).withYieldAllowed(true);
        }
        list.add(rawContactOperation.build());
        // Data rows go through a Uri with caller_is_syncadapter=true, so the provider treats these
        // writes as coming from a sync adapter. The raw contact insert above uses the plain Uri.
        Uri dataUri = ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
        String type;
        // Unlike insertContact, the name row is added only when getPrefix, the display name
        // column, is non-empty. The column mapping is the same.
        if (contactItem.getPrefix().length() > 0) {
            operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/name").withValue("data1", contactItem.getPrefix()).withValue("data3", contactItem.getFirstName()).withValue("data2", contactItem.getMiddleName()).withValue("data5", contactItem.getLastName()).withValue("data4", contactItem.getSuffix()).withValue("data6", contactItem.getCompany()).withYieldAllowed(true);
            list.add(operation.build());
        }
        if (contactItem.getTitle().length() > 0 && map.containsKey(contactItem.getTitle())) {
            operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/group_membership").withValue("data1", map.get(contactItem.getTitle())).withYieldAllowed(true);
            list.add(operation.build());
        }
        if (contactItem.getEmails().size() > 0) {
            for (int i = 0; i < contactItem.getEmails().size(); i++) {
                EmailItem emailItem = contactItem.getEmails().get(i);
                // There is no backslash check here: a label made only of backslashes is kept and,
                // with an empty type, still turns the type into "0".
                String label = emailItem.getType();
                type = emailItem.getLabel();
                if (!TextUtils.isEmpty(label) && TextUtils.isEmpty(type)) {
                    type = String.valueOf(0);
                }
                operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", emailItem.getAddress()).withValue("data2", type).withValue("data3", label).withYieldAllowed(true);
                list.add(operation.build());
            }
        }
        if (contactItem.getAddresses().size() > 0) {
            for (int i = 0; i < contactItem.getAddresses().size(); i++) {
                AddressItem addressItem = contactItem.getAddresses().get(i);
                String label = addressItem.getFormattedAddress();
                type = addressItem.getLabel();
                if (!TextUtils.isEmpty(label) && TextUtils.isEmpty(type)) {
                    type = String.valueOf(0);
                }
                // The address columns follow the same StructuredPostal layout as insertContact,
                // and the label and type rules match the email rows above.
                operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/postal-address_v2").withValue("data1", addressItem.getStreet()).withValue("data4", addressItem.getCity()).withValue("data5", addressItem.getRegion()).withValue("data6", addressItem.getPostalCode()).withValue("data7", addressItem.getCountry()).withValue("data8", addressItem.getPoBox()).withValue("data9", addressItem.getNeighborhood()).withValue("data10", addressItem.getDistrict()).withValue("data2", type).withValue("data3", label).withYieldAllowed(true);
                list.add(operation.build());
            }
        }
        if (contactItem.getBirthday().length() > 0) {
            operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/nickname").withValue("data1", contactItem.getBirthday()).withYieldAllowed(true);
            list.add(operation.build());
        }
        if (contactItem.getGender().length() > 0) {
            operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/organization").withValue("data1", contactItem.getGender()).withValue("data4", contactItem.getRelationship()).withYieldAllowed(true);
            list.add(operation.build());
        }
        if (contactItem.getNote().length() > 0) {
            operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/website").withValue("data1", contactItem.getNote()).withYieldAllowed(true);
            list.add(operation.build());
        }
        if (contactItem.getEvents().size() > 0) {
            for (int i = 0; i < contactItem.getEvents().size(); i++) {
                String customProtocol;
                PathKey pathKey = contactItem.getEvents().get(i);
                String protocol = pathKey.getParent();
                customProtocol = pathKey.getSuffix();
                if (!TextUtils.isEmpty(customProtocol) && TextUtils.isEmpty(protocol)) {
                    protocol = String.valueOf(-1);
                }
                // Same IM rule as insertContact: a custom protocol without a protocol is stored
                // with protocol "-1".
                operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/im").withValue("data1", pathKey.getSource()).withValue("data2", pathKey.getTarget()).withValue("data5", protocol).withValue("data6", customProtocol).withYieldAllowed(true);
                list.add(operation.build());
            }
        }
        if (!(contactItem.getPhoneticName() == null || contactItem.getPhoneticName().length() <= 0 || isAtLeastApi14())) {
            // As in insertContact, the photo blob is queued only below API 14. The file is read
            // now, so its bytes are carried inside the operation until the batch runs.
            operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/photo").withValue("data15", readFileBytes(contactItem.getPhoneticName())).withYieldAllowed(true);
            list.add(operation.build());
        }
        if (contactItem.getSortKey().length() > 0) {
            operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/note").withValue("data1", contactItem.getSortKey()).withYieldAllowed(true);
            list.add(operation.build());
        }
        // Phone rows come after the other data here, and data2 and data3 are always set, even when
        // the type is empty, which insertContact avoids.
        if (contactItem.getPhones().size() > 0) {
            for (int i = 0; i < contactItem.getPhones().size(); i++) {
                TripleKey tripleKey = contactItem.getPhones().get(i);
                String label = tripleKey.getExtra();
                type = tripleKey.getOwner();
                if (!TextUtils.isEmpty(label) && TextUtils.isEmpty(type)) {
                    type = String.valueOf(0);
                }
                operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", tripleKey.getName()).withValue("data2", type).withValue("data3", label).withYieldAllowed(true);
                list.add(operation.build());
            }
        }
        int i = 0;
        while (i < contactItem.getWebsites().size()) {
            WebsiteItem websiteItem = contactItem.getWebsites().get(i);
            // Each WebsiteItem is queued as an event row with the same columns as in
            // insertContact.
            operation = ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", backReferenceIndex).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data1", websiteItem.getUrl()).withValue("data2", websiteItem.getLabel()).withYieldAllowed(true);
            list.add(operation.build());
            i++;
        }
    }

    /**
     * Copies inputStream into the display_photo of the given raw contact in 1024-byte chunks. With
     * rawContactId 0 nothing is written. The result is true in every case: failures are only
     * logged, and the descriptor and output stream opened here are closed. inputStream is never
     * closed here, so the caller still owns it.
     */
    @SuppressLint({"NewApi"})
    public static boolean writeContactPhoto(long rawContactId, InputStream inputStream, Context context) {
        if (rawContactId != 0) {
            Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId), "display_photo");
            AssetFileDescriptor descriptor = null;
            OutputStream outputStream = null;
            try {
                // Mode "rw" opens the provider's photo file for writing.
                descriptor = context.getContentResolver().openAssetFileDescriptor(photoUri, "rw");
                outputStream = descriptor.createOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at the end of the stream and 0 only for an empty buffer, so
                    // <= 0 ends the copy.
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                outputStream.close();
                descriptor.close();
            } catch (Exception e) {
                Logger.error(LogModule.restore, "\u5199\u5165\u5934\u50cf\u6570\u636e\u65f6\u5f02\u5e38: \u5f02\u5e38\u4fe1\u606f:" + (e != null ? e.getMessage() : "") + "uri:" + photoUri.toString());
                IoUtils.closeQuietly(outputStream);
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds one JSONObject per map entry, stored at consecutive array positions starting at 0. A
     * null or empty map gives an empty array. The map key is written as "key", and the contact's
     * getContactKey as "gkey".
     */
    public JSONArray toJsonArray(Map<String, ContactItem> map) {
        JSONArray jsonArray = new JSONArray();
        if (map == null || map.size() == 0) {
            return jsonArray;
        }
        int index = 0;
        for (Map.Entry<String, ContactItem> entry : map.entrySet()) {
            String key = entry.getKey();
            ContactItem contactItem = entry.getValue();
            JSONObject object = new JSONObject();
            int current = index;
            try {
                object.put("key", key);
                object.put("gkey", contactItem.getContactKey());
                // The name keys follow the StructuredName columns used on insert: "name" is the
                // display name, "familyname" is getFirstName, and so on down to "suffix" from
                // getCompany.
                object.put("name", contactItem.getPrefix());
                object.put("familyname", contactItem.getFirstName());
                object.put("givenname", contactItem.getMiddleName());
                object.put("middlename", contactItem.getLastName());
                object.put("prefix", contactItem.getSuffix());
                object.put("suffix", contactItem.getCompany());
                // Phones are joined with commas using TripleKey.toString. A null list gives JSON
                // null, and an empty list gives "".
                if (contactItem.getPhones() != null) {
                    StringBuilder builder = new StringBuilder();
                    Iterator it = contactItem.getPhones().iterator();
                    while (it.hasNext()) {
                        builder.append(((TripleKey) it.next()).toString());
                        if (it.hasNext()) {
                            builder.append(",");
                        }
                    }
                    object.put("phone", builder.toString());
                } else {
                    object.put("phone", JSONObject.NULL);
                }
                object.put("groups", contactItem.getTitle());
                object.put("web", contactItem.getNote());
                if (contactItem.getAddresses() != null) {
                    StringBuilder builder = new StringBuilder();
                    Iterator it = contactItem.getAddresses().iterator();
                    while (it.hasNext()) {
                        builder.append(((AddressItem) it.next()).toString());
                        if (it.hasNext()) {
                            // Addresses, IM entries, emails and events use three backslashes and a
                            // dollar sign as separator. This is not the one-backslash separator in
                            // buildContactDigest.
                            builder.append("\\\\\\$");
                        }
                    }
                    object.put("addr", builder.toString());
                } else {
                    object.put("addr", JSONObject.NULL);
                }
                if (contactItem.getEvents() != null) {
                    StringBuilder builder = new StringBuilder();
                    Iterator it = contactItem.getEvents().iterator();
                    while (it.hasNext()) {
                        builder.append(((PathKey) it.next()).toString());
                        if (it.hasNext()) {
                            builder.append("\\\\\\$");
                        }
                    }
                    object.put("imlist", builder.toString());
                } else {
                    object.put("imlist", JSONObject.NULL);
                }
                if (contactItem.getEmails() != null) {
                    StringBuilder builder = new StringBuilder();
                    Iterator it = contactItem.getEmails().iterator();
                    while (it.hasNext()) {
                        builder.append(((EmailItem) it.next()).toString());
                        if (it.hasNext()) {
                            builder.append("\\\\\\$");
                        }
                    }
                    object.put("email", builder.toString());
                } else {
                    object.put("email", JSONObject.NULL);
                }
                object.put("nickname", contactItem.getBirthday());
                // If getAnniversary is non-empty and not "0" and getLastUpdated is above 0, both
                // "photo" and "stype" are 1. With an anniversary but getLastUpdated at 0 or below,
                // neither key is written. Without an anniversary, "photo" is 0. "photosize" is
                // always getLastUpdated.
                if (contactItem.getAnniversary() != null && !TextUtils.isEmpty(contactItem.getAnniversary()) && !contactItem.getAnniversary().equals("0")) {
                    if (contactItem.getLastUpdated() > 0) {
                        object.put("photo", 1);
                        object.put("stype", 1);
                    }
                } else {
                    object.put("photo", 0);
                }
                object.put("photosize", contactItem.getLastUpdated());
                object.put("organ", contactItem.getGender());
                object.put("title", contactItem.getRelationship());
                object.put("note", contactItem.getSortKey());
                if (contactItem.getWebsites() != null) {
                    StringBuilder builder = new StringBuilder();
                    Iterator it = contactItem.getWebsites().iterator();
                    while (it.hasNext()) {
                        builder.append(((WebsiteItem) it.next()).toString());
                        if (it.hasNext()) {
                            builder.append("\\\\\\$");
                        }
                    }
                    object.put("event", builder.toString());
                } else {
                    object.put("event", JSONObject.NULL);
                }
                try {
                    object.put("starred", HexEncoder.toNumber(contactItem.getNickname()));
                } catch (Exception e) {
                    // org.json removes a key when put is given null, so "starred" is simply absent
                    // when HexEncoder.toNumber throws. The same holds for "aggmode" below.
                    object.put("starred", null);
                }
                object.put("accountname", contactItem.getPhotoPath());
                object.put("accounttype", contactItem.getRingtone());
                try {
                    object.put("aggmode", HexEncoder.toNumber(contactItem.getAccountName()));
                } catch (Exception e) {
                    object.put("aggmode", null);
                }
                object.put("sourceid", contactItem.getSipAddress());
                object.put("sync1", contactItem.getDepartment());
                object.put("sync2", contactItem.getJobTitle());
                object.put("sync3", contactItem.getCustomLabel());
                object.put("sync4", contactItem.getSourceKey());
                // The index advances even if storing the object fails
                index = current + 1;
                try {
                    jsonArray.put(current, object);
                } catch (JSONException e) {
                }
            } catch (JSONException e) {
                // On a JSONException while filling the object, the entry is dropped and the next
                // entry reuses the same array position.
                index = current;
            }
        }
        return jsonArray;
    }

    /**
     * Returns null rather than an empty list when there is nothing to send, so callers must check
     * for null. CodecUtil.buildParams pairs the two arrays by position: list is the JSON text,
     * user the platform name, token the platform id, uuid the device uuid, and cv the app version
     * code.
     */
    public List<BasicNameValuePair> buildUploadParams(Context context, Map<String, ContactItem> map) {
        JSONArray jsonArray = toJsonArray(map);
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        return CodecUtil.buildParams(new String[]{"list", "user", "token", "uuid", "cv"}, new String[]{jsonArray.toString(), SdkRegistry.getPlatformInfo().getPlatformName(), SdkRegistry.getPlatformInfo().getPlatformId(), DeviceUtils.getUuid(context), String.valueOf(AppPaths.getVersionCode())});
    }

    /**
     * ICE_CREAM_SANDWICH is API 14. The display_photo path and savePhotoFile need it, while the
     * photo blob rows are used only below it.
     */
    public static boolean isAtLeastApi14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Final photo files are named by item key. Temporary ones below use "temp_" plus the contact id
     * in the same directory. Both calls create the directory when it is missing.
     */
    public static String getPhotoFilePath(Context context, ContactItem contactItem) {
        // Example: for item key k, the path is <files path>/contactsPhotos/k.
        return new StringBuilder(String.valueOf(getPhotoDirectory(context))).append("/").append(contactItem.getKey()).toString();
    }

    public static String getTempPhotoPath(Context context, ContactItem contactItem) {
        return new StringBuilder(String.valueOf(getPhotoDirectory(context))).append("/temp_").append(contactItem.getContactId()).toString();
    }

    public static String getPhotoDirectory(Context context) {
        // mkdir creates only the last directory level, and its result is not checked, so the path
        // is returned even if creation failed.
        File file = new File(new StringBuilder(String.valueOf(AppPaths.getFilesPath(context))).append("/contactsPhotos").toString());
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves the raw contact's photo, preferring the high-resolution one, to the file at path.
     * Returns false below API 14, when photoId does not parse as a long (the NumberFormatException
     * is caught), or when the id is at most 0 or equals Long.MAX_VALUE. The output file is opened
     * before the photo stream, so after a failure an empty or partial file can be left at path.
     */
    @SuppressLint({"NewApi"})
    public static boolean savePhotoFile(Context context, String path, String photoId, long rawContactId) {
        boolean z = true;
        if (!isAtLeastApi14()) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            long parsedId = Long.parseLong(photoId);
            // Such ids are treated as no photo, and no file is created.
            if (parsedId <= 0 || parsedId == Long.MAX_VALUE) {
                return false;
            }
            fileOutputStream = new FileOutputStream(path);
            InputStream photoInputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId), true);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = photoInputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
            photoInputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            Logger.error(LogModule.scan, "\u4fdd\u5b58\u8054\u7cfb\u4eba\u5934\u50cf\u6587\u4ef6\u5f02\u5e38, \u5f02\u5e38\u4fe1\u606f:" + (e != null ? e.getMessage() : ""));
            IoUtils.closeQuietly(fileOutputStream);
            z = false;
        }
        return z;
    }

    /**
     * Reads a whole file into a byte array sized from the channel size. Returns null when the file
     * does not exist or an IOException occurs. The read loop ends when the buffer is full (read
     * returns 0) or at end of file (-1), and both the channel and the stream are closed in
     * finally.
     */
    private byte[] readFileBytes(String path) {
        byte[] bytes = null;
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            FileChannel fileChannel = null;
            try {
                fileInputStream = new FileInputStream(file);
                fileChannel = fileInputStream.getChannel();
                ByteBuffer allocate = ByteBuffer.allocate((int) fileChannel.size());
                while (fileChannel.read(allocate) > 0) {
                }
                bytes = allocate.array();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileChannel != null) {
                    try {
                        fileChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * Linear search that returns false for a null array or a null str. Null elements are safe
     * because equals is called on str, not on the element.
     */
    public static boolean containsString(String[] strArr, String str) {
        if (strArr == null || str == null) {
            return false;
        }
        for (String item : strArr) {
            if (str.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
