/*
 * Exposes a native method; the static initializer calls ChainMatcher.matchFirst first.
 */
package com.pelnefen.string;

import ks.cm.antivirus.match.ChainMatcher;

public class LocalString {

	static {
		ChainMatcher.matchFirst("syscore", null);
	}

	public native String malloc(int type);
}
