/*
 * Collects photo vault counters and flags into a report table, with setters that chain by
 * returning the same object. The source value is static and shared by every instance. fillValues,
 * not a setter, writes it into the table, so it must be set through setSource before reporting,
 * and it survives reset.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.table.ReportTable;

/**
 * 
 *  照片保险箱
 *
 */
public class CloudVaultPhotoStat extends ReportTable {
    /**
     * Stays 0 until setSource is called with a value from 1 to 4; every instance reports whatever
     * value was last set process-wide.
     */
    private static int source = 0;

    public CloudVaultPhotoStat() {
        super("cmsecurity_cloudvault_photo");
    }
    
    /**
     * Zeroes every key, including source1, but fillValues writes the static source back over it;
     * click is stored as a byte, the same type its setter takes.
     */
    @Override
    public void reset() {
        set("source1", 0);
        set("backedup_num", 0);
        set("restorable_num", 0);
        set("restored_num", 0);
        set("delete_num", 0);
        set("viewphoto", 0);
        set("is_backup", 0);
        set("click", (byte)0);
        set("conflict_type1", 0);
        set("conflict_type2", 0);
        set("conflict_type3", 0);
        set("conflict_type4", 0);
        set("delete_button", 0);
    }
    
    @Override
    protected void fillValues() {
        // The base values are filled first so that the static source overrides any source1 entry
        // already in the table.
        super.fillValues();
        this.set("source1", source);
    }
    
    /**
     * 来源，取值 1 至 4
     */
    public static void setSource(int source) {
        // Anything outside 1 to 4 throws and leaves the previous source unchanged; for example
        // setSource(5) throws while setSource(4) is accepted.
        if (source <= 0 || source > 4) {
            throw new IllegalArgumentException("invalid source : " + source); 
        }
        CloudVaultPhotoStat.source = source;
    }
   
    
    /**
     * 已备份照片数量
     * @param backedupNum
     * @return
     */
    public CloudVaultPhotoStat setBackedupNum(int backedupNum) {
        this.set("backedup_num", backedupNum);
        return this;
    }
    
    /**
     * 可恢复照片数量
     * @param restorableNum
     * @return
     */
    public CloudVaultPhotoStat setRestorableNum(int restorableNum) {
        this.set("restorable_num", restorableNum);
        return this;
    }
    
    /**
     * 已恢复照片数量
     * @param restoredNum
     * @return
     */
    public CloudVaultPhotoStat setRestoredNum(int restoredNum) {
        this.set("restored_num", restoredNum);
        return this;
    }
    
    /**
     * 已删除照片数量
     * @param deleteNum
     * @return
     */
    public CloudVaultPhotoStat setDeleteNum(int deleteNum) {
        this.set("delete_num", deleteNum);
        return this;
    }
    
    /**
     * 是否进入预览页
     * @param viewPhoto
     * @return
     */
    public CloudVaultPhotoStat setViewPhoto(boolean viewPhoto) {
        // The boolean is stored as 1 or 0 rather than true or false, matching the 0 written by
        // reset.
        if (viewPhoto) {
            set("viewphoto", 1);
        } else {
            set("viewphoto", 0);
        }
        return this;
    }
    
    /**
     * 是否开始备份
     * @param isBackup
     * @return
     */
    public CloudVaultPhotoStat setIsBackup(boolean isBackup) {
        this.set("is_backup", isBackup ? 1 : 0);
        return this;
    }
    
    public CloudVaultPhotoStat setClick(byte click) {
        this.set("click", click);
        return this;
    }
    
    public CloudVaultPhotoStat setConflictType1(int conflictType) {
        this.set("conflict_type1", conflictType);
        return this;
    }
    
    public CloudVaultPhotoStat setConflictType2(int conflictType) {
        this.set("conflict_type2", conflictType);
        return this;
    }
    
    public CloudVaultPhotoStat setConflictType3(int conflictType) {
        this.set("conflict_type3", conflictType);
        return this;
    }
    
    public CloudVaultPhotoStat setConflictType4(int conflictType) {
        this.set("conflict_type4", conflictType);
        return this;
    }
    
    public CloudVaultPhotoStat setDeleteButton(int deleteButton) {
        this.set("delete_button", deleteButton);
        return this;
    }
    

}
