/*
 * Holds a single int constant used as the id for the contact sidebar text size.
 */
package com.drarivik.cmbackupsdk;

public final class DimenIds {

	public static final int contact_sidebar_text_size = 0x7f090004;
}
