package com.drarivik.cmbackupsdk.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Counts of the queued tasks by state, as TaskManager.countTaskStatus sorts them. Passed through
 * the backup services, so the parcel order below is the wire format.
 */
public class TaskListStatus implements Parcelable {
    private int waitingCount = 0;
    private int pausedCount = 0;
    private int stoppedCount = 0;
    private int failedCount = 0;

    public TaskListStatus() {}

    public TaskListStatus(Parcel in) {
        this.waitingCount = in.readInt();
        this.pausedCount = in.readInt();
        this.stoppedCount = in.readInt();
        this.failedCount = in.readInt();
    }

    public static final Parcelable.Creator<TaskListStatus> CREATOR = new Parcelable.Creator<TaskListStatus>() {
        public TaskListStatus createFromParcel(Parcel in) {
            return new TaskListStatus(in);
        }

        public TaskListStatus[] newArray(int size) {
            return new TaskListStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.waitingCount);
        out.writeInt(this.pausedCount);
        out.writeInt(this.stoppedCount);
        out.writeInt(this.failedCount);
    }

    public int getWaitingCount() {
        return this.waitingCount;
    }

    public void setWaitingCount(int waitingCount) {
        this.waitingCount = waitingCount;
    }

    public int getPausedCount() {
        return this.pausedCount;
    }

    public void setPausedCount(int pausedCount) {
        this.pausedCount = pausedCount;
    }

    public int getStoppedCount() {
        return this.stoppedCount;
    }

    public void setStoppedCount(int stoppedCount) {
        this.stoppedCount = stoppedCount;
    }

    public int getFailedCount() {
        return this.failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    /** Every task still in the queue, whatever its state (skipped ones are never counted). */
    public int getTaskCount() {
        return this.waitingCount + this.pausedCount + this.stoppedCount + this.failedCount;
    }
}
