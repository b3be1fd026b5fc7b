/*
 * Callbacks the image pager adapter uses to report that its photo list has loaded and that a page
 * was tapped.
 */
package ks.cm.antivirus.vault.model;

public interface PhotoPageListener {
	public void onPhotosLoaded();
	public void onViewTapped();
}
