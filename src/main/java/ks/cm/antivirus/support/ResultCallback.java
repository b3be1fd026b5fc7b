/*
 * Receives text messages, a success signal, or the Exception of a failure.
 */
package ks.cm.antivirus.support;

public interface ResultCallback {

	public void onMessage(String msg);

	public void onSuccess();

	public void onError(Exception error);
	
}
