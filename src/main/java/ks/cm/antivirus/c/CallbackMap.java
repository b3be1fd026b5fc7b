package ks.cm.antivirus.c;

import java.util.LinkedHashMap;

/**
 * Callbacks under their caller's key, walked in the order they were added.
 */
public class CallbackMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
