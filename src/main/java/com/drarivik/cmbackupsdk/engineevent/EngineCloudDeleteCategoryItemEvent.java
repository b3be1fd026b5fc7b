/*
 * Event with type code 2005 that reports the result of deleting one category's items from the
 * cloud. It carries deleted, failed and skipped counts, plus lists of deleted and failed item
 * strings. The counts are set apart from the lists, so nothing here keeps a count equal to its
 * list's size. In a Parcel, after the base fields, come the three counts, then the deleted list,
 * then the failed list.
 */
package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class EngineCloudDeleteCategoryItemEvent extends EngineEventBase {
    protected int deletedCount;
    protected List<String> deletedItems;
    protected int failedCount;
    protected List<String> failedItems;
    protected int skippedCount;

    public EngineCloudDeleteCategoryItemEvent(int category) {
        this.deletedCount = 0;
        this.failedCount = 0;
        this.skippedCount = 0;
        this.deletedItems = new ArrayList<>();
        this.failedItems = new ArrayList<>();
        this.eventType = 2005;
        this.category = category;
    }

    public EngineCloudDeleteCategoryItemEvent(Parcel in) {
        super(in);
        this.deletedCount = 0;
        this.failedCount = 0;
        this.skippedCount = 0;
        this.deletedItems = new ArrayList<>();
        this.failedItems = new ArrayList<>();
        this.deletedCount = in.readInt();
        this.failedCount = in.readInt();
        this.skippedCount = in.readInt();
        // readList appends to the empty lists created just above. The two reads must follow the
        // order of writeList in writeToParcel.
        in.readList(this.deletedItems, getClass().getClassLoader());
        in.readList(this.failedItems, getClass().getClassLoader());
    }

    public void setDeletedCount(int deletedCount) {
        this.deletedCount = deletedCount;
    }

    public int getFailedCount() {
        return this.failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public int getSkippedCount() {
        return this.skippedCount;
    }

    public void setSkippedCount(int skippedCount) {
        this.skippedCount = skippedCount;
    }

    /**
     * Returns the internal list itself, so a caller's changes show up in this event and in what it
     * later writes to a Parcel.
     */
    public List<String> getDeletedItems() {
        return this.deletedItems;
    }

    /**
     * Clears the list, then copies the given items into it, so later changes to the argument do
     * not reach this event. A null argument throws when the loop starts.
     */
    public void setDeletedItems(List<String> list) {
        this.deletedItems.clear();
        for (String item : list) {
            this.deletedItems.add(item);
        }
    }

    public List<String> getFailedItems() {
        return this.failedItems;
    }

    public void setFailedItems(List<String> list) {
        this.failedItems.clear();
        for (String item : list) {
            this.failedItems.add(item);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.deletedCount);
        dest.writeInt(this.failedCount);
        dest.writeInt(this.skippedCount);
        dest.writeList(this.deletedItems);
        dest.writeList(this.failedItems);
    }
}
