package ks.cm.antivirus.antitheft.ui.backupresult;

/**
 * What a row's button does when tapped.
 */
public enum TaskType {
    BACKUP, RESTORE, SCAN
}
