package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

/**
 * Event type 2001, sent when a cloud delete starts. It carries only the base fields.
 */
public class EngineCloudDeleteBeginEvent extends EngineEventBase {

    public EngineCloudDeleteBeginEvent() {
        this.eventType = 2001;
    }

    public EngineCloudDeleteBeginEvent(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
