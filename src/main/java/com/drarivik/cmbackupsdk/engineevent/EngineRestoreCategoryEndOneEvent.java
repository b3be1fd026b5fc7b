/*
 * Event with type code 1007 that marks the end of restoring one category, carrying its name and
 * item count. Unlike the backup end event, it carries no byte total. In a Parcel, after the base
 * fields, come the name and then count as an int.
 */
package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

public class EngineRestoreCategoryEndOneEvent extends EngineEventBase {
    private String categoryName;
    private int count;

    @Override
    public int describeContents() {
        return 0;
    }

    public EngineRestoreCategoryEndOneEvent(int category, String categoryName, int count) {
        this.eventType = 1007;
        this.category = category;
        this.categoryName = categoryName;
        this.count = count;
    }

    public EngineRestoreCategoryEndOneEvent(Parcel in) {
        super(in);
        this.categoryName = in.readString();
        this.count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.categoryName);
        dest.writeInt(this.count);
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public int getCount() {
        return this.count;
    }
}
