/*
 * Supplies keys by numeric type, and a preferred key paired with its type.
 */
package ks.cm.antivirus.vault.util;

import android.util.Pair;

import java.security.Key;

public interface KeyProvider {

    Key getKey(int keyType);
    
    Pair<Short, Key> getPreferredKey();
}
