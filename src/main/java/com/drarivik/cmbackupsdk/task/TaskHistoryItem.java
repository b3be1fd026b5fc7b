/*
 * Holds one entry of task run history as a Parcelable, so lists of past tasks can cross process
 * boundaries. The Parcel constructor and writeToParcel share one order: taskId, taskType,
 * startTime, status, endTime, fileCount, then errorMessage. That order differs from the field
 * declarations, so both methods must change together whenever a field is added.
 */
package com.drarivik.cmbackupsdk.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务执行历史(运行时各task的操作列表)每一项信息，对应一个task
 */
public class TaskHistoryItem implements Parcelable {

    private long startTime; // 任务开始时间
    private int status; // 任务整体状态
    private long endTime; // 任务结束时间
    private long taskId; // 任务编号
    private int taskType;
    private int fileCount;
    /**
     * May stay null, because Parcel writes and restores a null string unchanged.
     */
    private String errorMessage;
    
    public TaskHistoryItem() {}
    
    public TaskHistoryItem( Parcel in ) {  
        taskId = in.readLong();
        taskType = in.readInt();
        startTime = in.readLong();
        status = in.readInt();
        endTime = in.readLong();
        fileCount = in.readInt();
        errorMessage = in.readString();
    } 
    
    /**
     * The required public static CREATOR, used to rebuild items and to size typed arrays during
     * unmarshalling.
     */
    public static final Parcelable.Creator<TaskHistoryItem> CREATOR = new Parcelable.Creator<TaskHistoryItem>() {  
        public TaskHistoryItem createFromParcel(Parcel in) {  
            return new TaskHistoryItem(in);
        }  
  
        public TaskHistoryItem[] newArray(int size) {  
            return new TaskHistoryItem[size];  
        }
    };
  
    /**
     * No field is a file descriptor, so no content flags are reported.
     */
    public int describeContents() {  
        return 0;  
    }  
  
    /**
     * The flags are ignored, so the item is flattened the same way whether it is a return value or
     * an argument.
     */
    public void writeToParcel(Parcel out, int arg1) {  
        out.writeLong( taskId );
        out.writeInt( taskType );
        out.writeLong( startTime );
        out.writeInt( status );
        out.writeLong( endTime );
        out.writeInt( fileCount );
        out.writeString( errorMessage );
    }
    
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
