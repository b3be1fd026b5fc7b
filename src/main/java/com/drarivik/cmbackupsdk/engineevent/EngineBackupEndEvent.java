package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

/**
 * Event type 2, sent once when a backup session ends. The parcel holds the result code after the base fields.
 */
public class EngineBackupEndEvent extends EngineEventBase {
    private int result;

    public EngineBackupEndEvent(int result) {
        this.eventType = 2;
        this.result = result;
    }

    public EngineBackupEndEvent(Parcel in) {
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
