/*
 * Event with type code 1001 that announces the start of a restore, carrying its total byte size
 * and item count. In a Parcel it is the base type and category, then totalBytes as a long, then
 * itemCount as an int, read back in the same order.
 */
package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

public class EngineRestoreBeginEvent extends EngineEventBase {
    protected int itemCount;
    protected long totalBytes;

    /**
     * totalBytes comes before itemCount, and category stays at the base default of 0.
     */
    public EngineRestoreBeginEvent(long totalBytes, int itemCount) {
        this.totalBytes = 0L;
        this.itemCount = 0;
        this.eventType = 1001;
        this.totalBytes = totalBytes;
        this.itemCount = itemCount;
    }

    public EngineRestoreBeginEvent(Parcel in) {
        super(in);
        this.totalBytes = 0L;
        this.itemCount = 0;
        this.totalBytes = in.readLong();
        this.itemCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.totalBytes);
        dest.writeInt(this.itemCount);
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public int getItemCount() {
        return this.itemCount;
    }
}
