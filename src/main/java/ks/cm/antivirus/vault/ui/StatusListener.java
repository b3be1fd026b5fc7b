package ks.cm.antivirus.vault.ui;

/**
 * Only one listener is kept at a time. Status values are set by the manager, for example 1, 3 and
 * 4 during backup or restore.
 */
public interface StatusListener {
	/**
	 * Notifiy status change
	 * @param status the new status
	 */
	void onStatusChanged(int status);
}
