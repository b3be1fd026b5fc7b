/*
 * Describes one photo tracked for backup: where it lies on the device and in backup storage, its
 * media attributes, and state such as flags, status and a checked mark. It extends CMFile and
 * supports both Java serialization and the Android Parcel protocol through writeToParcel and
 * CREATOR. The Parcel constructor and writeToParcel must move the same fields in the same order,
 * after the base class's own data. Full backup paths are formed by prefixing a relative thumb,
 * cache or file name with BackupStorage.backupDir. The transfer layer reads the picture through
 * getPath and getSize.
 */
package com.drarivik.cyrero.sdk.core.db.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarivik.cyrero.sdk.model.CMFile;
import com.drarivik.cyrero.sdk.storage.BackupStorage;
import com.drarivik.cyrero.sdk.callback.TransferItem;

import java.io.File;
import java.io.Serializable;

/**
 * 照片表字段信息,资源照片
 */
public class Picture extends CMFile implements TransferItem,Serializable{

    /**
     * Java serialization compares this value on reading, so streams written under one value fail
     * to load under another.
     */
    private static final long serialVersionUID = 5409009125558309532L;
    
    private String fileName ;
    
    private String filePath ;

    private String dateTaken ;

    private String thumbPath ;

    private String dataPath ;
    
    private int state = 0;

    private String cachePath ;

    private String hashValue ;
    
    private long modifiedTime2 ;
    
    private String mimeType ;

    private boolean hidden ;
    
    private boolean favorite ;
    
    /**
     * Bit field: value 1 is managed by setDeletedFlag and value 2 by setCorruptedFlag, while
     * setFlags replaces every bit at once.
     */
    private int flags ;
    
    private String extraData ;
    
    private String folder ;
    
    private int orientation ;
    
    private long timestamp ;
    
    private int width ;
    
    private int status ;
    
    private int height ;

    private long fileSize = 0;

    private String albumName ;

    //已选中
    private boolean checked ;
    
    private String md5 ;
    
    private String tag;
    
    private boolean modified = false;//图片被改动

    private int version = 1;
    
    // position holds the is_deleted column.
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position= 0;

    // Row id in the pictures table (_id).
    private long id;

    // Directory the picture lies in on the device (parent_path).
    private String parentPath;

    // Name of the device the picture was backed up from, as the cloud lists it.
    private String device;
    
    public Picture() {}
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public String getFileName() {
        return fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
    
    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getDataPath() {
        return dataPath;
    }
    
    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public String getHashValue() {
        return hashValue;
    }
    
    public void setModifiedTime2(long modifiedTime2) {
        this.modifiedTime2 = modifiedTime2;
    }
    
    public long getModifiedTime2() {
        return modifiedTime2;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public int getState() {
        return state;
    }
    
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
    
    public String getMimeType() {
        return mimeType;
    }
    
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public boolean getHidden() {
        return hidden;
    }
    
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
    
    public boolean getFavorite() {
        return favorite;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    public void setFlags(int flags) {
        this.flags = flags;
    }
    
    public int getFlags() {
        return flags;
    }
    
    public void setDeletedFlag(boolean deleted)
    {
        if (deleted)
        {
            // OR sets only the low bit and keeps the others, so flags 2 becomes 3.
            flags |= 1;
        }
        else
        {
            // AND with ~1 clears only the low bit, so flags 3 becomes 2.
            flags &= (~1);
        }
    }
    
    /**
     * Same scheme on the bit of value 2: flags 1 becomes 3 when set, and 3 becomes 1 when cleared.
     */
    public void setCorruptedFlag(boolean corrupted)
    {
        if (corrupted)
        {
            flags |= 2;
        }
        else
        {
            flags &= (~2);
        }
    }
    
    public boolean isDeletedFlag()
    {
        // flags & 1 is always 0 or 1, so the test holds exactly when the low bit is set, even if
        // flags is negative.
        int bits = (flags & 1);
        return (bits > 0);
    }
    
    public boolean isCorruptedFlag()
    {
        int bits = (flags & 2);
        return (bits > 0);
    }
    
    public String getThumbFullPath()
    {
        // Joins the backup directory and the relative thumbPath with the platform separator; an
        // unset thumbPath yields a path ending in null.
        return BackupStorage.backupDir + File.separator + getThumbPath();
    }
    
    public String getCacheFullPath()
    {
        return BackupStorage.backupDir + File.separator + getCachePath();
    }

    public String getFileFullPath()
    {
        // Built from fileName, not filePath, so it follows the stored name under backupDir rather
        // than the device path.
        return BackupStorage.backupDir + File.separator + getFileName();
    }
    
    public void setExtraData(String extraData)
    {
        this.extraData = extraData;
    }
    
    public String getExtraData()
    {
        return this.extraData;
    }
    
    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
    
    public int getOrientation() {
        return orientation;
    }
    
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public int getWidth() {
        return width;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    public String getMd5() {
        return md5;
    }
    
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    
    public boolean getModified() {
        return modified;
    }
    
    public void setModified(boolean modified) {
        this.modified = modified;
    }
    
    /**
     * The path reported here is the row id as text, not filePath: the key the task list keeps for
     * the picture and hands back to PictureBackup.countBackup (queryByIds) on a resume or retry;
     * BackupDataManager.getPaths lists the same ids.
     */
    @Override
    public String getPath() {
        return String.valueOf(getId());
    }

    @Override
    public long getSize() {
        // Reports modifiedTime2, the same value getLocalSignature turns into text; the separate
        // fileSize field is not used here.
        return this.modifiedTime2;
    }
    
    protected Picture(Parcel in) {
        // super(in) comes first because writeToParcel writes the base class's data before these
        // fields. Each read below matches the write at the same position in writeToParcel, and
        // booleans travel as 1 or 0.
        super(in);
        albumName = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        dateTaken = in.readString();
        thumbPath = in.readString();
        dataPath = in.readString();
        cachePath = in.readString();
        hashValue = in.readString();
        modifiedTime2 = in.readLong();
        state = in.readInt();
        mimeType = in.readString();
        hidden = in.readInt() == 1;
        favorite = in.readInt() == 1;
        flags = in.readInt();
        extraData = in.readString();
        folder = in.readString();
        orientation = in.readInt();
        timestamp = in.readLong();
        width = in.readInt();
        status = in.readInt();
        height = in.readInt();
        fileSize = in.readLong();
        md5 = in.readString();
        tag = in.readString();
        modified = in.readInt() == 0 ? false : true;
        version = in.readInt();
        position = in.readInt();
        id = in.readLong();
        parentPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // checked and device are not written, so a picture rebuilt from a Parcel comes back with
        // checked false and device null.
        super.writeToParcel(dest, flags);
        dest.writeString(albumName);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(dateTaken);
        dest.writeString(thumbPath);
        dest.writeString(dataPath);
        dest.writeString(cachePath);
        dest.writeString(hashValue);
        dest.writeLong(modifiedTime2);
        dest.writeInt(state);
        dest.writeString(mimeType);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(favorite ? 1 : 0);
        // this.flags is needed because the parameter named flags shadows the field; without it the
        // Parcel write flags would be stored instead of the picture's bits.
        dest.writeInt(this.flags);
        dest.writeString(extraData);
        dest.writeString(folder);
        dest.writeInt(orientation);
        dest.writeLong(timestamp);
        dest.writeInt(width);
        dest.writeInt(status);
        dest.writeInt(height);
        dest.writeLong(fileSize);
        dest.writeString(md5);
        dest.writeString(tag);
        dest.writeInt(modified ? 1 : 0);
        dest.writeInt(version);
        dest.writeInt(position);
        dest.writeLong(id);
        dest.writeString(parentPath);
    }

    /**
     * Android looks up this static field by name to rebuild pictures and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<Picture> CREATOR =
    new Parcelable.Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
    
    @Override
    public String toString() {
        // Uses the name inherited from CMFile rather than fileName.
        return getName();
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public boolean isStatusReady() {
        // Only status 1 counts as ready; the default 0 and every other value do not.
        return status == 1;
    }

    /**
     * @return the fileSize of picture
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * @param fileSize to set for picture
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * @return the height of picture
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height to set for picture
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return the albumName
     */
    public String getAlbumName() {
        return albumName;
    }

    /**
     * @param albumName the albumName to set
     */
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
    

    /**
     * Stays 0 until set, in which case getPath reports the text 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    /**
     * A local path can be worked out only for a picture on the device: bit 1 of the status flags,
     * the bit PictureDao's status conditions read as "on the client".
     */
    public boolean isPathResolvable() {
        return isDeletedFlag();
    }

    /**
     * The signature of the picture's local copy, which PhotoScanner puts in its keys and matches
     * with: its size (the size column) as text.
     */
    public String getLocalSignature() {
        // A picture with modifiedTime2 2048 gets the signature 2048, so any two pictures with
        // equal values share a signature.
        return String.valueOf(getModifiedTime2());
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
