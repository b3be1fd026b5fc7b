package ks.cm.antivirus.notification;

/**
 * Told by NotifyManager when its notification may show (and should be posted now) and when it
 * was taken away.
 */
public interface NotifyListener {
    void onDisplayed(int notifyId);

    void onDismissed(int notifyId);
}
