/*
 * Contract for one data category's sync work: counting, estimating, preparing, then backing up,
 * restoring or deleting, plus cancel and resume. In CallLogSyncTask, prepareBackup and
 * prepareRestore stage the lists that backupData and restoreData then consume.
 */
package com.drarivik.cyrero.sdk.core;

public interface BackupTask {
    
    void resume();
    
    void cancel();
    
    void setEstimates(long[] estimates);
    
    long[] estimateBackupSize( boolean onlyNewChange );
    
    long[] getDeleteSizes( boolean onlyNewChange );
    
    long[] estimateRestoreSize();
    
    int backupData(String type, SyncResult result, boolean onlyNewChange);
    
    int restoreData(String type, SyncResult result);
    
    int deleteData();

    int countBackup(String[] type, boolean onlyNewChange);
    
    int countRestore(String[] type);
    
    int countDelete();

    int prepareBackup(String[] type, boolean onlyNewChange);
    
    int prepareRestore(String[] type);
    
    int getSuccessCount();
}
