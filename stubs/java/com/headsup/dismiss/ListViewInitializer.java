/*
 * Stand-in for the heads-up notification library's dismissal action (com.headsup.dismiss, an
 * outside library under the names the code gives it): how a heads-up notice went away.
 */
package com.headsup.dismiss;

public enum ListViewInitializer {
    /** The notice timed out by itself. */
    AUTO_DISMISS
}
