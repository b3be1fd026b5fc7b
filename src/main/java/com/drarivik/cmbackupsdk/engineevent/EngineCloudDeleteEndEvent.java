package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

/**
 * Event type 2002, sent when a cloud delete ends. The parcel holds the result code after the base fields.
 */
public class EngineCloudDeleteEndEvent extends EngineEventBase {
    private int result;

    public EngineCloudDeleteEndEvent(int result) {
        this.eventType = 2002;
        this.result = result;
    }

    public EngineCloudDeleteEndEvent(Parcel in) {
        super(in);
        this.result = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.result);
    }

    public int getResult() {
        return this.result;
    }
}
