/*
 * Holds the one KeyManager that getInstance returns, created when this class first loads.
 */
package ks.cm.antivirus.vault.util;

class KeyManagerHolder {
    public static final KeyManager INSTANCE = new KeyManager();
}
