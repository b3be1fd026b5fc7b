/*
 * Callback that VaultLoadingDialog and VaultLoadingLayout invoke when loading ends.
 */
package ks.cm.antivirus.vault.widgets;

public interface OnLoadingEndListener {

	public void onLoadingEnd();
	
}
