/*
 * Pair of callbacks for a primary and a secondary user action.
 */
package ks.cm.antivirus.ui;

public interface ActionListener {
    void onPrimary();
    void onSecondary();
}
