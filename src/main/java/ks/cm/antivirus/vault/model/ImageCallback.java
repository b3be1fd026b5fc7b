/*
 * Declares a single no-argument onComplete callback for signaling that some work has finished.
 */
package ks.cm.antivirus.vault.model;

public interface ImageCallback {
	public void onComplete();
}
