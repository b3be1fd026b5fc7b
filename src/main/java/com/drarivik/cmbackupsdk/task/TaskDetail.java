/*
 * Carries one task's state across process boundaries as a Parcelable. Callers fill an instance
 * through setters on the no-arg constructor. writeToParcel flattens it, and CREATOR rebuilds it
 * through the Parcel constructor, which must read exactly the sequence that was written. That wire
 * order differs from the field declaration order, so adding or moving a field means changing both
 * methods together.
 */
package com.drarivik.cmbackupsdk.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务详细信息
 *
 */
public class TaskDetail implements Parcelable {

    private long taskId; // 任务ID
    private int categoryId; // 任务分类
    private int status; // 任务状态
    private int taskType; // 任务类型
    private String title; // 任务描述
    private boolean finished; // 该任务是否完成，如果finished为false表示正在运行
    private float progress; // 任务运行进度
    private long totalBytes; // 总任务的大小
    private long doneBytes; // 已完成的大小
    private int fileCount; // 文件数量
    private int occasion;
    
    public TaskDetail() {}
    
    /**
     * Reads in write order, not declaration order: fileCount follows title, and finished, though
     * declared sixth, comes last. A single mismatch shifts every value read after it.
     */
    public TaskDetail( Parcel in ) {  
        taskId = in.readLong();
        categoryId = in.readInt();
        status = in.readInt();
        taskType = in.readInt();
        title = in.readString();
        fileCount = in.readInt();
        progress = in.readFloat();
        totalBytes = in.readLong();
        doneBytes = in.readLong();
        occasion = in.readInt();
        // Any nonzero int counts as true, which matches the 1 or 0 that writeToParcel emits.
        finished = in.readInt() != 0;
    }  

    /**
     * Parcelable requires this public static field named CREATOR. The system uses it to unmarshal
     * instances and to allocate typed arrays.
     */
    public static final Parcelable.Creator<TaskDetail> CREATOR = new Parcelable.Creator<TaskDetail>() {  
        public TaskDetail createFromParcel(Parcel in) {  
            return new TaskDetail(in);
        }  
  
        public TaskDetail[] newArray(int size) {  
            return new TaskDetail[size];  
        }
    };
  
    public int describeContents() {  
        // Zero because no field holds a file descriptor.
        return 0;  
    }  
  
    /**
     * Flags are ignored. The order here is the wire format: taskId as a long, three ints, title,
     * fileCount, progress as a float, two longs, occasion, then finished as an int.
     */
    public void writeToParcel(Parcel out, int arg1) {  
        out.writeLong( taskId );
        out.writeInt( categoryId );
        out.writeInt( status );
        out.writeInt( taskType );
        // A null title is allowed, since writeString accepts null and readString returns it as
        // null.
        out.writeString( title );
        out.writeInt( fileCount );
        out.writeFloat( progress );
        out.writeLong( totalBytes );
        out.writeLong( doneBytes );
        out.writeInt( occasion );
        out.writeInt( finished ? 1 : 0 );
    }
    
    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDoneBytes() {
        return doneBytes;
    }

    public void setDoneBytes(long doneBytes) {
        this.doneBytes = doneBytes;
    }
    
    public int getOccasion() {
        return occasion;
    }
    
    public void setOccasion(int occasion) {
        this.occasion = occasion;
    }
}
