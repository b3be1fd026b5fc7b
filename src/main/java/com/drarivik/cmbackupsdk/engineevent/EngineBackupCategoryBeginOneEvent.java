/*
 * Event with type code 7 that marks the start of one backup category, carrying the category number
 * and its name. In a Parcel the name comes after the base type and category, and the Parcel
 * constructor reads it back from that position.
 */
package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

public class EngineBackupCategoryBeginOneEvent extends EngineEventBase {
    private String categoryName;

    @Override
    public int describeContents() {
        return 0;
    }

    public EngineBackupCategoryBeginOneEvent(int category, String categoryName) {
        this.eventType = 7;
        this.category = category;
        this.categoryName = categoryName;
    }

    public EngineBackupCategoryBeginOneEvent(Parcel in) {
        super(in);
        this.categoryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.categoryName);
    }

    public String getCategoryName() {
        return this.categoryName;
    }
}
