package ks.cm.antivirus.antitheft.ui.backupresult;

/**
 * Where the user came from to the backup results.
 */
public enum EntrySource {
    FROM_ANITITHEFT_CHECK_FRAGMENT, FROM_CMS_MENU, FROM_STATUS_BAR, FROM_OTHER
}
