/*
 * Describes one item handled within a task, such as a file with its path, size and bytes
 * transferred, and moves it across processes as a Parcelable. writeToParcel and the Parcel
 * constructor use the same sequence, which here matches the field declaration order. CREATOR
 * reaches the constructor through two small helper methods.
 */
package com.drarivik.cmbackupsdk.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务处理的各个项目详细信息
 *
 */
public class TaskSubItemDetail implements Parcelable{
    private long itemId;//项目ID
    private int itemType;//项目类型
    private int itemStatus; // 任务状态
    private String itemPath; // 文件路径
    private long itemSize; // 文件大小
    private long transferredBytes; // 当时任务传输的文件大小
    
    /**
     * Must read in the order writeToParcel writes: id, type, status, path, size, then transferred
     * bytes.
     */
    public TaskSubItemDetail(Parcel in) {
        itemId = in.readLong();
        itemType = in.readInt();
        itemStatus = in.readInt();
        itemPath = in.readString();
        itemSize = in.readLong();
        transferredBytes = in.readLong();
    }
    
    /**
     * Creates an empty item for callers that fill its fields through setters before writing it.
     */
    public TaskSubItemDetail() { }

    public static final Parcelable.Creator<TaskSubItemDetail> CREATOR = new Parcelable.Creator<TaskSubItemDetail>() {
        @Override
        public TaskSubItemDetail createFromParcel(Parcel in) {
            return newTaskSubItemDetail(in);
        }

        @Override
        public TaskSubItemDetail[] newArray(int size) {
            return newTaskSubItemDetailArray(size);
        }

        // The two interface methods delegate to these helpers, which add no logic of their own.
        public TaskSubItemDetail newTaskSubItemDetail(Parcel in) {
            return new TaskSubItemDetail(in);
        }

        public TaskSubItemDetail[] newTaskSubItemDetailArray(int size) {
            return new TaskSubItemDetail[size];
        }
    };

    @Override
    public int describeContents() {  
        return 0;  
    }  
  
    @Override
    public void writeToParcel(Parcel out, int flags) {  
        out.writeLong( itemId );
        out.writeInt( itemType );
        out.writeInt( itemStatus );
        out.writeString( itemPath );
        out.writeLong( itemSize );
        out.writeLong( transferredBytes );
    }
    
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getItemPath() {
        return itemPath;
    }

    public void setItemPath(String itemPath) {
        this.itemPath = itemPath;
    }

    public long getItemSize() {
        return itemSize;
    }

    public void setItemSize(long itemSize) {
        this.itemSize = itemSize;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        this.transferredBytes = transferredBytes;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

}
