/*
 * Event with type code 5 that reports done and failed item counts for one backup category. In a
 * Parcel, doneCount and then failCount follow the base fields as ints.
 */
package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

public class EngineBackupCategoryItemEvent extends EngineEventBase {
    protected int doneCount;
    protected int failCount;

    public EngineBackupCategoryItemEvent(int category, int doneCount, int failCount) {
        this.doneCount = 0;
        this.failCount = 0;
        this.eventType = 5;
        this.category = category;
        this.doneCount = doneCount;
        this.failCount = failCount;
    }

    /**
     * The zero assignments are overwritten at once by the two reads. Those reads must keep the
     * order that writeToParcel uses.
     */
    public EngineBackupCategoryItemEvent(Parcel in) {
        super(in);
        this.doneCount = 0;
        this.failCount = 0;
        this.doneCount = in.readInt();
        this.failCount = in.readInt();
    }

    public int getDoneCount() {
        return this.doneCount;
    }

    public int getFailCount() {
        return this.failCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.doneCount);
        dest.writeInt(this.failCount);
    }
}
