/*
 * Reads one JSON object describing an MMS message from an Android JsonReader, token by token, into
 * a FolderItem wrapped in an Attribute. Known field names are copied onto FolderItem setters, with
 * numeric values turned into decimal strings, while "deleted" and "url" go onto the Attribute
 * itself. The "attachmeta" field holds a JSON array encoded as a string, which parseAttachments
 * turns into FileEntry children of the item. The reader must sit just before the object's opening
 * brace, and the call tries to leave it past the closing brace.
 */
package com.drarivik.cyrero.sdk.g.reader;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.FileEntry;
import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can read any number of items in turn.
 */
public class MmsItemReader implements ItemReader<FolderItem> {

    @Override
    public Attribute<FolderItem> read(JsonReader reader) {
        return readMmsItem(reader);
    }

    /**
     * Returns a fresh Attribute on every call; its value is the parsed item only when the whole
     * object was walked without an outer error.
     */
    private Attribute<FolderItem> readMmsItem(JsonReader reader) {
        FolderItem item = new FolderItem();
        Attribute<FolderItem> attr = new Attribute<FolderItem>();

        try {
            reader.beginObject();
            // Each pass consumes exactly one name and its value, which keeps the reader aligned
            // for the next name.
            while (reader.hasNext()) {
                try {
                    String name = reader.nextName();
                    // A JSON null is skipped, so the matching FolderItem field stays at its
                    // default.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        if (name.equals("key")) {
                            item.setKey(reader.nextString());
                        } else if (name.equals("msg_box")) {
                            // An integer such as 1 is stored as the string "1"; the numeric fields
                            // below follow the same pattern.
                            item.setName(String.valueOf(reader.nextInt()));
                        } else if (name.equals("read")) {
                            item.setRead(String.valueOf(reader.nextInt()));
                        } else if (name.equals("sub")) {
                            item.setType(reader.nextString());
                        } else if (name.equals("ct_l")) {
                            item.setMime(reader.nextString());
                        } else if (name.equals("ct_t")) {
                            item.setExt(reader.nextString());
                        } else if (name.equals("m_cls")) {
                            // Both "m_cls" and "ct_cls" write the owner, so whichever of the two
                            // comes later in the object is the one kept.
                            item.setOwner(reader.nextString());
                        } else if (name.equals("m_id")) {
                            item.setCreated(reader.nextString());
                        } else if (name.equals("retr_txt")) {
                            item.setParent(reader.nextString());
                        } else if (name.equals("tr_id")) {
                            item.setAccessed(reader.nextString());
                        } else if (name.equals("ct_cls")) {
                            item.setOwner(reader.nextString());
                        } else if (name.equals("d_rpt")) {
                            item.setGroup(reader.nextString());
                        } else if (name.equals("m_type")) {
                            item.setPerms(String.valueOf(reader.nextInt()));
                        } else if (name.equals("v")) {
                            item.setChecksum(String.valueOf(reader.nextInt()));
                        } else if (name.equals("pri")) {
                            item.setPriorityText(String.valueOf(reader.nextInt()));
                        } else if (name.equals("rr")) {
                            item.setReceiptRequest(String.valueOf(reader.nextInt()));
                        } else if (name.equals("read_status")) {
                            item.setDevice(String.valueOf(reader.nextInt()));
                        } else if (name.equals("rpt_a")) {
                            item.setInode(String.valueOf(reader.nextInt()));
                        } else if (name.equals("retr_st")) {
                            item.setRetrieveStatus(String.valueOf(reader.nextInt()));
                        } else if (name.equals("st")) {
                            item.setSource(String.valueOf(reader.nextInt()));
                        } else if (name.equals("date")) {
                            // Read with nextLong, so values beyond int range fit; nextInt would
                            // throw for them and the field would be skipped by the inner catch.
                            item.setTarget(String.valueOf(reader.nextLong()));
                        } else if (name.equals("d_tm")) {
                            item.setHash(String.valueOf(reader.nextInt()));
                        } else if (name.equals("exp")) {
                            item.setTag(String.valueOf(reader.nextLong()));
                        } else if (name.equals("m_size")) {
                            item.setNote(String.valueOf(reader.nextInt()));
                        } else if (name.equals("sub_cs")) {
                            item.setLabel(String.valueOf(reader.nextInt()));
                        } else if (name.equals("retr_txt_cs")) {
                            item.setKind(String.valueOf(reader.nextInt()));
                        } else if (name.equals("f_name")) {
                            item.setRegion(reader.nextString());
                        } else if (name.equals("f_address")) {
                            item.setZone(reader.nextString());
                        } else if (name.equals("f_type")) {
                            item.setCode(String.valueOf(reader.nextInt()));
                        } else if (name.equals("f_charset")) {
                            item.setFromCharset(String.valueOf(reader.nextInt()));
                        } else if (name.equals("t_name")) {
                            item.setValue(reader.nextString());
                        } else if (name.equals("t_address")) {
                            item.setPrefix(reader.nextString());
                        } else if (name.equals("t_type")) {
                            item.setDomain(String.valueOf(reader.nextInt()));
                        } else if (name.equals("t_charset")) {
                            item.setOrigin(String.valueOf(reader.nextInt()));
                        } else if (name.equals("attachsize")) {
                            // Stored as a number, unlike most fields here, which become strings.
                            item.setSize(reader.nextLong());
                        } else if (name.equals("stype")) {
                            item.setChildCount(reader.nextInt());
                        } else if (name.equals("deleted")) {
                            // Stored on the Attribute rather than on the item, so callers read it
                            // from the wrapper.
                            attr.setRank(reader.nextInt());
                        } else if (name.equals("attachmeta")) {
                            // The value is a JSON array serialized as a string, not a nested JSON
                            // structure, so it is read as text and parsed apart.
                            String meta = reader.nextString();
                            parseAttachments(meta, item);
                        } else if (name.equals("url")) {
                            attr.setKey(reader.nextString());
                        } else {
                            // Unknown names are skipped value and all, so new server fields do not
                            // break parsing.
                            reader.skipValue();
                        }
                    }
                } catch (Exception e) {
                    // When reading a value fails, for example nextInt on a string, the value is
                    // skipped so the loop can carry on with the next name and only that field is
                    // lost.
                    reader.skipValue();
                    Logger.error(LogModule.restore, "readMMSItemInfo internal: " + e);
                }
            }
            // Reached only after the loop ends normally; if nextName or beginObject throws, the
            // Attribute comes back with no value.
            attr.setValue(item);
        } catch (Exception e) {
            Logger.error(LogModule.restore, "readMMSItemInfo external: " + e);
        } finally {
            try {
                // Run in finally so the reader is moved past the closing brace even after an
                // error; a failure here is ignored.
                reader.endObject();
            } catch (Exception e) {
            }
        }

        // Never null, so callers check the Attribute's value rather than the return itself.
        return attr;
    }

    /**
     * Adds one FileEntry to the item for each object in the array string; a null, empty or
     * unparsable string adds none.
     */
    private void parseAttachments(String meta, FolderItem item) {
        if (meta != null && !meta.isEmpty()) {
            try {
                // For example, meta '[{"fn":"a.jpg"}]' gives one entry whose accessed field is
                // "a.jpg".
                JSONArray array = new JSONArray(meta);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // A bad element is dropped on its own, and the remaining elements are
                        // still added.
                        try {
                            FileEntry entry = new FileEntry();
                            JSONObject obj = array.getJSONObject(i);
                            // isNull is true both for a missing key and for a JSON null, so either
                            // case leaves the entry field unset.
                            if (!obj.isNull("chset")) {
                                int chset = obj.getInt("chset");
                                entry.setOwner(String.valueOf(chset));
                            }
                            if (!obj.isNull("cd")) {
                                String cd = obj.getString("cd");
                                entry.setGroup(cd);
                            }
                            if (!obj.isNull("cid")) {
                                String cid = obj.getString("cid");
                                entry.setPermissions(cid);
                            }
                            if (!obj.isNull("cl")) {
                                String cl = obj.getString("cl");
                                entry.setCreated(cl);
                            }
                            if (!obj.isNull("ct")) {
                                String ct = obj.getString("ct");
                                entry.setModified(ct);
                            }
                            if (!obj.isNull("fn")) {
                                String fn = obj.getString("fn");
                                entry.setAccessed(fn);
                            }
                            if (!obj.isNull("name")) {
                                String name = obj.getString("name");
                                entry.setChecksum(name);
                            }
                            if (!obj.isNull("text")) {
                                String text = obj.getString("text");
                                entry.setText(text);
                            }
                            // The entry is added even when none of the known keys were present.
                            item.addEntry(entry);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
