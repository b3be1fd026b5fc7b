/*
 * Parses one JSON contact object into a ContactItem wrapped in an Attribute. Scalar fields are
 * copied through setters. "phone", "addr", "imlist", "email" and "event" are packed strings, split
 * into lists of TripleKey, AddressItem, PathKey, EmailItem and WebsiteItem entries. "url" and
 * "deleted" set the attribute's key and rank instead of contact fields. Null and unknown fields
 * are skipped, and a field that fails to read is logged and skipped so parsing continues with the
 * next name.
 */
package com.drarivik.cyrero.sdk.g.reader;

import android.text.TextUtils;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.AddressItem;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.core.db.item.EmailItem;
import com.drarivik.cyrero.sdk.core.db.item.PathKey;
import com.drarivik.cyrero.sdk.core.db.item.TripleKey;
import com.drarivik.cyrero.sdk.core.db.item.WebsiteItem;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class ContactReader implements ItemReader<ContactItem> {

    @Override
    public Attribute<ContactItem> read(JsonReader r) {
        return readContact(r);
    }

    private Attribute<ContactItem> readContact(JsonReader r) {
        ContactItem c = new ContactItem();
        Attribute<ContactItem> ac = new Attribute<ContactItem>();
        try {
            r.beginObject();
            while (r.hasNext()) {
                try {
                    String name = r.nextName();
                    // A JSON null is consumed and the contact field keeps its default, because
                    // nextString or nextInt on a null token would throw.
                    if (r.peek() == JsonToken.NULL) {
                        r.skipValue();
                        continue;
                    }
                    // Each JSON name is stored through the setter beside it, and the two do not
                    // always share a name. For example, "familyname" goes to setFirstName and
                    // "suffix" goes to setCompany.
                    if (name.equals("gkey")) {
                        c.setContactKey(r.nextString());
                    }
                    else if (name.equals("key")) {
                        c.setKey(r.nextString());
                    }
                    else if (name.equals("name")) {
                        c.setPrefix(r.nextString());
                    } else if (name.equals("familyname")) {
                        c.setFirstName(r.nextString());
                    } else if (name.equals("givenname")) {
                        c.setMiddleName(r.nextString());
                    } else if (name.equals("middlename")) {
                        c.setLastName(r.nextString());
                    } else if (name.equals("prefix")) {
                        c.setSuffix(r.nextString());
                    } else if (name.equals("suffix")) {
                        c.setCompany(r.nextString());
                    } else if (name.equals("phone")) {
                        // "phone" holds comma-separated entries, each with up to three
                        // '&'-separated parts (name, owner, extra). Spaces are removed from the
                        // whole string first, so "555 01&home, 556&work&x" becomes two TripleKeys:
                        // (55501, home) and (556, work, x).
                        String value = r.nextString();
                        if (value != null && !TextUtils.isEmpty(value)) {
                            value = value.replace(" ", "");
                            String[] arr = value.split(",");
                            for (String s : arr) {
                                TripleKey phone = new TripleKey();
                                // The limit of 3 keeps any further '&' inside the extra part, so
                                // "a&b&c&d" gives extra "c&d".
                                String[] temp = s.split("&", 3);
                                if (temp.length > 0) {
                                    phone.setName(temp[0]);
                                    if (temp.length > 1) {
                                        phone.setOwner(temp[1]);
                                    }
                                    if (temp.length > 2) {
                                        phone.setExtra(temp[2]);
                                    }
                                }
                                // An empty entry, such as the middle of ",,", gives a TripleKey
                                // whose name is "". It is added only if isEmpty() returns false.
                                if(!phone.isEmpty()){
                                    c.addPhone(phone);
                                }

                            }
                        }
                    } else if (name.equals("addr")) {
                        String value = r.nextString();
                        if (value != null && !TextUtils.isEmpty(value)) {
                            // Entries are separated by a backslash followed by '$', and fields by
                            // a backslash followed by '#'. The regex escapes both characters so
                            // they match literally.
                            String[] arr = value.split("\\\\\\$");
                            for (String s : arr) {
                                AddressItem address = new AddressItem();
                                String[] temp = s.split("\\\\#", 10);
                                // Address fields are applied only when all ten parts are present.
                                // With fewer, the AddressItem keeps its defaults and is added only
                                // if isBlank() returns false. The limit of 10 keeps any further
                                // separators inside the tenth part.
                                if (temp.length > 9) {
                                    address.setStreet(temp[0]);
                                    address.setCity(temp[1]);
                                    address.setRegion(temp[2]);
                                    address.setPostalCode(temp[3]);
                                    address.setCountry(temp[4]);
                                    address.setPoBox(temp[5]);
                                    address.setNeighborhood(temp[6]);
                                    address.setDistrict(temp[7]);
                                    address.setLabel(temp[8]);
                                    address.setFormattedAddress(temp[9]);
                                }
                                if(!address.isBlank()){
                                    c.addAddress(address);
                                }

                            }
                        }
                    } else if (name.equals("imlist")) {
                        String value = r.nextString();
                        if (value != null && !TextUtils.isEmpty(value)) {
                            String[] arr = value.split("\\\\\\$");
                            for (String s : arr) {
                                PathKey event = new PathKey();
                                // "imlist" entries become PathKey objects added through addEvent.
                                // Fields are set only when four parts are present: source, target,
                                // parent and suffix.
                                String[] temp = s.split("\\\\#", 4);
                                if (temp.length > 3) {
                                    event.setSource(temp[0]);
                                    event.setTarget(temp[1]);
                                    event.setParent(temp[2]);
                                    event.setSuffix(temp[3]);
                                }
                                if(!event.isEmpty()){
                                    c.addEvent(event);
                                }
                            }
                        }
                    } else if (name.equals("email")) {
                        String value = r.nextString();
                        if (value != null && !TextUtils.isEmpty(value)) {
                            String[] arr = value.split("\\\\\\$");
                            for (String s : arr) {
                                EmailItem email = new EmailItem();
                                // "email" entries need three parts: address, label and type. For
                                // example, "a\#home\#1" gives address a, label home and type 1.
                                // Any extra separators stay in the type.
                                String[] temp = s.split("\\\\#", 3);
                                if (temp.length > 2) {
                                    email.setAddress(temp[0]);
                                    email.setLabel(temp[1]);
                                    email.setType(temp[2]);
                                }
                                if(!email.isBlank()){
                                    c.addEmail(email);
                                }
                            }
                        }
                    } else if (name.equals("event")) {
                        String value = r.nextString();
                        if (value != null && !TextUtils.isEmpty(value)) {
                            String[] arr = value.split("\\\\\\$");
                            for (String s : arr) {
                                WebsiteItem event = new WebsiteItem();
                                // "event" entries become WebsiteItem objects added through
                                // addWebsite, with a url and a label. The limit of 2 keeps any
                                // later backslash-hash inside the label.
                                String[] temp = s.split("\\\\#", 2);
                                if (temp.length > 1) {
                                    event.setUrl(temp[0]);
                                    event.setLabel(temp[1]);
                                }
                                if(!event.isBlank()){
                                    c.addWebsite(event);
                                }
                            }
                        }
                    } else if (name.equals("groups")) {
                        c.setTitle(r.nextString());
                    } else if (name.equals("web")) {
                        c.setNote(r.nextString());
                    } else if (name.equals("nickname")) {
                        c.setBirthday(r.nextString());
                    } else if (name.equals("organ")) {
                        c.setGender(r.nextString());
                    } else if (name.equals("title")) {
                        c.setRelationship(r.nextString());
                    } else if (name.equals("note")) {
                        c.setSortKey(r.nextString());
                    } else if (name.equals("starred")) {
                        // "starred" and "aggmode" are JSON ints stored as decimal strings.
                        // "photosize" is read as a long and "stype" as an int, and both are passed
                        // to the setters unchanged.
                        c.setNickname(String.valueOf(r.nextInt()));
                    } else if (name.equals("accountname")) {
                        c.setPhotoPath(r.nextString());
                    } else if (name.equals("accounttype")) {
                        c.setRingtone(r.nextString());
                    } else if (name.equals("aggmode")) {
                        c.setAccountName(String.valueOf(r.nextInt()));
                    } else if (name.equals("photosize")) {
                        c.setLastUpdated(r.nextLong());
                    } else if (name.equals("stype")) {
                        c.setStatus2(r.nextInt());
                    } else if (name.equals("sourceid")) {
                        c.setSipAddress(r.nextString());
                    } else if (name.equals("sync1")) {
                        c.setDepartment(r.nextString());
                    } else if (name.equals("sync2")) {
                        c.setJobTitle(r.nextString());
                    } else if (name.equals("sync3")) {
                        c.setCustomLabel(r.nextString());
                    } else if (name.equals("sync4")) {
                        c.setSourceKey(r.nextString());
                    } else if (name.equals("url")) {
                        // "url" and "deleted" fill the attribute rather than the contact: "url"
                        // sets its key and "deleted" sets its rank.
                        ac.setKey(r.nextString());
                    } else if (name.equals("deleted")) {
                        ac.setRank(r.nextInt());
                    } else {
                        r.skipValue();
                    }
                } catch (Exception e) {
                    // Skipping the value that failed to parse keeps the reader aligned with the
                    // next name. If skipValue throws, the outer catch logs it and the finally
                    // block still tries to close the object.
                    r.skipValue();
                    Logger.log(LogModule.restore, "readContactItemInfo internal: " + e);
                }
            }
            // Set only after every field was read. After an outer failure, the returned attribute
            // has no contact from this call.
            ac.setValue(c);
        } catch (Exception e) {
            Logger.log(LogModule.restore, "readContactItemInfo external: " + e);
        } finally {
            try {
                // Closes the object even after an error. An exception here is ignored.
                r.endObject();
            } catch (IOException | RuntimeException e) {
            }
        }
        return ac;
    }
}
