/*
 * Holds metadata for one file (size, path, name, hash, a flag, modified and creation times) and
 * moves it between Android components through Parcel. CREATOR sends unparcelling through the
 * Parcel constructor, which reads fields in exactly the order writeToParcel writes them. Sorting
 * goes through compareTo, which orders files by modified time, newest first.
 */
package com.drarivik.cyrero.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CMFile implements Parcelable, Comparable {

    private long size;
    private String path;
    private String name;
    private String hash;
    private int flag;
    private long modifiedTime;
    private long createTime;

    public static final Parcelable.Creator<CMFile> CREATOR = new Parcelable.Creator<CMFile>() {
        @Override
        public CMFile createFromParcel(Parcel in) {
            return new CMFile(in);
        }

        @Override
        public CMFile[] newArray(int size) {
            return new CMFile[size];
        }
    };

    public CMFile() {
    }

    /**
     * Must read the same types in the same order as writeToParcel; a mismatch shifts every later
     * field.
     */
    protected CMFile(Parcel in) {
        size = in.readLong();
        path = in.readString();
        name = in.readString();
        hash = in.readString();
        flag = in.readInt();
        modifiedTime = in.readLong();
        createTime = in.readLong();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The field order here is the wire format that the Parcel constructor reads back.
        parcel.writeLong(size);
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeString(hash);
        parcel.writeInt(flag);
        parcel.writeLong(modifiedTime);
        parcel.writeLong(createTime);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    
    public int compareWith(CMFile other) {
        // The arguments are swapped so larger modified times sort first. For example, this=100 and
        // other=200 gives compareLongs(200, 100) = 1, which places this after other. A null other
        // yields 1.
        return other == null ? 1 : compareLongs(other.modifiedTime, modifiedTime);
    }
    
    public static int compareLongs(long d1, long d2) {
        // Uses explicit comparisons rather than subtraction, which could overflow for far-apart
        // longs and flip the sign.
        return d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a CMFile makes the cast throw ClassCastException.
        return compareWith((CMFile) another);
    }
}
