package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

/**
 * Event type 1002, sent once when a restore session ends. The parcel holds the result code after the base fields.
 */
public class EngineRestoreEndEvent extends EngineEventBase {
    private int result;

    public EngineRestoreEndEvent(int result) {
        this.eventType = 1002;
        this.result = result;
    }

    public EngineRestoreEndEvent(Parcel in) {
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
