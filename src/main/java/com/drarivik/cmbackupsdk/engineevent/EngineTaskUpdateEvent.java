/*
 * Event with type code 5001 that carries a task id and its progress value. Both fields start at -1
 * and are then overwritten by the constructor arguments or the Parcel reads, so -1 appears only if
 * it is passed in. In a Parcel, after the base fields, come taskId as a long, then progress as an
 * int.
 */
package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

public class EngineTaskUpdateEvent extends EngineEventBase {
    protected int progress;
    protected long taskId;

    public EngineTaskUpdateEvent(long taskId, int progress) {
        this.taskId = -1L;
        this.progress = -1;
        this.eventType = 5001;
        this.taskId = taskId;
        this.progress = progress;
    }

    public EngineTaskUpdateEvent(Parcel in) {
        super(in);
        this.taskId = -1L;
        this.progress = -1;
        this.taskId = in.readLong();
        this.progress = in.readInt();
    }

    public long getTaskId() {
        return this.taskId;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.taskId);
        dest.writeInt(this.progress);
    }
}
