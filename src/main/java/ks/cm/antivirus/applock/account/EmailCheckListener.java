/*
 * Callbacks reporting whether an account's fetched email matches the expected one.
 */
package ks.cm.antivirus.applock.account;

public interface EmailCheckListener {
	public void onSuccess();
	public void onEmailMismatch(String expected, String actual);
	public void onError();
}
