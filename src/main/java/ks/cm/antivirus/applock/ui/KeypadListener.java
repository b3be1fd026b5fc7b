/*
 * Callbacks from AppLockKeypad reporting unlock, input changes, mismatch, and full input.
 */
package ks.cm.antivirus.applock.ui;

public interface KeypadListener {
	public void onUnlocked();

	public void onInputChanged(String input);

	public void onMismatch();

	public void onFull();
}
