package ks.cm.antivirus.antitheft.ui.backupresult;

/**
 * Told when a result card's content changed; type is the card's id (2 find phone, 3 backup).
 */
public interface OnItemChangedListener {
    void onItemChanged(int type);
}
